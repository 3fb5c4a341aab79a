// Stand-in for zhongjh AlbumCameraRecorder (not served): the entry (under the name the caller uses): from(activity)
// .choose(types) builds a selection; the result Intent carries the chosen files' paths and their kind
// (0 pictures, 1 videos, 2 audio, 3 a mix).
package com.zhongjh.albumcamerarecorder.b;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import gaode.zhongjh.com.common.enums.MimeType;

public final class g {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MULTIMEDIA_TYPES = "extra_multimedia_types";

    final WeakReference<Activity> activity;

    private g(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static g from(Activity activity) {
        return new g(activity);
    }

    public e choose(Set<MimeType> mimeTypes) {
        return new e(this, mimeTypes);
    }

    /** The kind of the selection, -1 when the result holds none. */
    public static int obtainMultimediaType(Intent data) {
        return data == null ? -1 : data.getIntExtra(EXTRA_MULTIMEDIA_TYPES, -1);
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<>() : paths;
    }
}
