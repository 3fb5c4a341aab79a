// Stand-in for zhongjh AlbumCameraRecorder (not served): the album screen. It asks the system's picker for files of
// the chosen types (at most max of them), copies each into the save strategy's folder (the app's external files when
// public, else its internal files, then the directory) and answers their paths and kind as MultiMediaSetting reads them.
package com.zhongjh.albumcamerarecorder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.zhongjh.albumcamerarecorder.b.g;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreate opens the picker only on a fresh start, so a recreated screen does not ask twice.
 * onActivityResult takes the ClipData items, or the lone data Uri when there are none, keeps the
 * first max and copies each into an album_ temp file carrying the MIME map's extension. Kind stays
 * 0, 1 or 2 while every file agrees (no type counts as a picture), else 3; a failed copy or
 * cancelled pick answers RESULT_CANCELED.
 */
public class AlbumActivity extends Activity {
    public static final String EXTRA_MIME_TYPES = "album_mime_types";
    public static final String EXTRA_MAX = "album_max";
    public static final String EXTRA_PUBLIC = "album_public";
    public static final String EXTRA_DIRECTORY = "album_directory";

    /** The system picker's request for files of these MIME types. */
    public static Intent pickIntent(List<String> mimeTypes, int max) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
            startActivityForResult(pickIntent(types == null ? new ArrayList<>() : types, getIntent().getIntExtra(EXTRA_MAX, 1)), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            picked.add(clip.getItemAt(i).getUri());
        }
        if (picked.isEmpty() && data != null && data.getData() != null) {
            picked.add(data.getData());
        }
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        ArrayList<String> paths = new ArrayList<>();
        int kind = -1;
        try {
            for (Uri uri : picked.subList(0, Math.min(max, picked.size()))) {
                String type = getContentResolver().getType(uri);
                int fileKind = type == null || type.startsWith("image/") ? 0 : type.startsWith("video/") ? 1 : 2;
                kind = kind == -1 || kind == fileKind ? fileKind : 3;
                paths.add(copy(uri, type));
            }
        } catch (IOException e) {
            paths.clear();
        }
        if (resultCode != RESULT_OK || paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putStringArrayListExtra(g.EXTRA_RESULT_SELECTION_PATH, paths)
                    .putExtra(g.EXTRA_MULTIMEDIA_TYPES, kind));
        }
        finish();
    }

    private String copy(Uri uri, String type) throws IOException {
        File root = getIntent().getBooleanExtra(EXTRA_PUBLIC, false) ? getExternalFilesDir(null) : null;
        String directory = getIntent().getStringExtra(EXTRA_DIRECTORY);
        File folder = new File(root == null ? getFilesDir() : root, directory == null ? "" : directory);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = File.createTempFile("album_", extension == null ? "" : "." + extension, folder);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
