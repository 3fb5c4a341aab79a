/*
 * Crops a view's area out of the activity's decor view drawing cache, either writing it to a JPEG
 * file or returning it as a bitmap. Both capture methods enable and build the cache, cut out the
 * panel's rectangle with createBitmap, and destroy the cache afterwards. Failures are logged and
 * reported as false or null. getAbsolutePath turns a file or content URI into a file-system path.
 */
package com.dortemex.android.platform.takephoto.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.util.log.LogUtil2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 描述：截取生成照片预览图
 */
public class ImageUtil {
    /**
     * 生成预览图
     * 从getLocationInWindow获取panel的x、y坐标，截取DecorView的对应区域并保存
     *
     * @param path_str 图片保存路径
     * @return 是否保存成功
     */
    public static boolean saveImage(Activity activity, String path_str, View panel) {
        View decor = activity.getWindow().getDecorView();
        // The cache must be enabled and built before getDrawingCache returns the window's current
        // pixels; destroyDrawingCache later releases it.
        decor.setDrawingCacheEnabled(true);
        decor.buildDrawingCache();
        Bitmap b = decor.getDrawingCache();

        Rect frame = new Rect(); // 该对象用来存储整个Activity的坐标
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        // getLocationInWindow gives the panel's top-left corner in window coordinates, the decor
        // view's own space, so it indexes straight into the cached bitmap.
        panel.getLocationInWindow(location);

        LogUtil2.e("CameraUtil saveImage  path = " + path_str);

        try {
            // createBitmap throws IllegalArgumentException when the panel has zero width or
            // height, for example a panel not yet laid out, or when the rectangle runs past the
            // cache; that lands in the second catch.
            b = Bitmap.createBitmap(b, location[0], location[1], panel.getWidth(), panel.getHeight());
            //保存图片的路径
            FileOutputStream fis = new FileOutputStream(path_str);
            // Quality 100 keeps the JPEG at the highest setting. true is returned only when
            // compress succeeds and the stream closes cleanly.
            boolean saved;
            try {
                saved = b.compress(Bitmap.CompressFormat.JPEG, 100, fis);
            } finally {
                fis.close();
            }
            b.recycle();
            decor.destroyDrawingCache();

            return saved;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            decor.destroyDrawingCache();
            LogUtil2.e("生成预览图片失败：" + e);
        } catch (IllegalArgumentException e) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            decor.destroyDrawingCache();
            LogUtil2.e("width is <= 0, or height is <= 0");
        } catch (Exception e) {
            e.printStackTrace();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            try {
                decor.destroyDrawingCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            LogUtil2.e("Exception：" + e);
        }
        return false;
    }


    /**
     * 生成预览图
     *
     * @return 截取的图片，失败时为null
     */
    public static Bitmap getbitmap(Activity activity, View panel) {
        View decor = activity.getWindow().getDecorView();
        decor.setDrawingCacheEnabled(true);
        decor.buildDrawingCache();
        Bitmap b = decor.getDrawingCache();

        Rect frame = new Rect(); // 该对象用来存储整个Activity的坐标
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int[] location = new int[2];
        // Unlike saveImage, this takes the panel's screen coordinates from getLocationOnScreen.
        panel.getLocationOnScreen(location);

        try {
            // 刘海屏的x坐标需减去状态栏高度
            if (ScreenUtils2.hasNotchScreen(activity)) {
                b = Bitmap.createBitmap(b, location[0] - ScreenUtils2.getStatusHeight(activity), location[1], panel.getWidth(), panel.getHeight());
            } else {
                b = Bitmap.createBitmap(b, location[0], location[1], panel.getWidth(), panel.getHeight());
            }
            decor.destroyDrawingCache();
            return b;
        } catch (IllegalArgumentException e) {
            LogUtil2.e("width is <= 0, or height is <= 0");
        } catch (Exception e) {
            e.printStackTrace();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            try {
                decor.destroyDrawingCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            LogUtil2.e("Exception：" + e);
        }
        return null;
    }

    public static String getAbsolutePath(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                // Both the row and the column index are checked before getString, so an empty
                // cursor or a missing column leaves path null; the cursor is closed whenever the
                // query returned one.
                boolean hasRow = cursor.moveToFirst();
                int index =
                        cursor.getColumnIndex(proj[0]);
                if (hasRow && index != -1) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }
}
