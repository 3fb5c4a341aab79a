// Stand-in for zhongjh AlbumCameraRecorder (not served): the selection being built (under the name the caller uses).
// forResult opens the album (AlbumActivity) for the caller's request code; when no app on the device can pick files
// of those types, the main listener hears why and nothing opens.
package com.zhongjh.albumcamerarecorder.b;

import android.app.Activity;
import android.content.Intent;

import com.zhongjh.albumcamerarecorder.AlbumActivity;
import com.zhongjh.albumcamerarecorder.listener.OnMainListener;

import java.util.ArrayList;
import java.util.Set;

import gaode.zhongjh.com.common.engine.ImageEngine;
import gaode.zhongjh.com.common.entity.b_2;
import gaode.zhongjh.com.common.enums.MimeType;

/**
 * forResult gives the album one limit, the largest per-type count (images 9, videos 1, audios 1
 * gives 9). It does nothing once the activity is collected, and sends the strategy's public flag
 * and directory only when a strategy was set.
 */
public class e {
    private final g setting;
    private final Set<MimeType> mimeTypes;
    private c cameraSetting;
    private OnMainListener onMainListener;
    private b_2 strategy;
    private ImageEngine imageEngine;
    private int maxImages = 1;
    private int maxVideos = 1;
    private int maxAudios = 1;

    e(g setting, Set<MimeType> mimeTypes) {
        this.setting = setting;
        this.mimeTypes = mimeTypes;
    }

    public e cameraSetting(c cameraSetting) {
        this.cameraSetting = cameraSetting;
        return this;
    }

    public e setOnMainListener(OnMainListener listener) {
        this.onMainListener = listener;
        return this;
    }

    public e allStrategy(b_2 strategy) {
        this.strategy = strategy;
        return this;
    }

    public e imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public e maxSelectablePerMediaType(int images, int videos, int audios) {
        this.maxImages = images;
        this.maxVideos = videos;
        this.maxAudios = audios;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = setting.activity.get();
        if (activity == null) {
            return;
        }
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.getMimeTypeName());
        }
        Intent pick = AlbumActivity.pickIntent(types, Math.max(maxImages, Math.max(maxVideos, maxAudios)));
        if (pick.resolveActivity(activity.getPackageManager()) == null) {
            if (onMainListener != null) {
                onMainListener.onOpenFail("没有可以选择文件的应用");
            }
            return;
        }
        Intent album = new Intent(activity, AlbumActivity.class)
                .putStringArrayListExtra(AlbumActivity.EXTRA_MIME_TYPES, types)
                .putExtra(AlbumActivity.EXTRA_MAX, Math.max(maxImages, Math.max(maxVideos, maxAudios)));
        if (strategy != null) {
            album.putExtra(AlbumActivity.EXTRA_PUBLIC, strategy.isPublic).putExtra(AlbumActivity.EXTRA_DIRECTORY, strategy.directory);
        }
        activity.startActivityForResult(album, requestCode);
    }
}
