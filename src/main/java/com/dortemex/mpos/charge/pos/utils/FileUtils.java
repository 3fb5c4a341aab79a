/*
 * Saves a picture of an activity's content view as a PNG file in the app's private files
 * directory.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /** The screen's content (below the status and title bars) as PNG in the app's files; the path, or null. */
    public static String saveScreenShotWithoutTitleBar(Activity activity, String name) {
        View content = activity.findViewById(android.R.id.content);
        // Returns null before layout, since createBitmap rejects a zero width or height.
        if (content == null || content.getWidth() == 0 || content.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        File dir = new File(activity.getFilesDir(), "screenshots");
        dir.mkdirs();
        // A file of the same name is overwritten.
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path after the compress, including a failed write, so the bitmap's
            // memory is always released.
            bitmap.recycle();
        }
    }
}
