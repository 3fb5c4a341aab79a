/*
 * Launches the system camera from a Fragment so that it writes the photo to a given file. It also
 * reports the screen width in pixels, caching it in a static field. getWidth fills the cache on
 * first use, and resetCacheWidth overwrites it.
 */
package com.android.tuhukefu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

public class KeFuSystemAPPUtil {


    /*
     * API 24 及以上通过FileProvider获取文件Uri，否则使用Uri.fromFile
     */
    public static void openCamera(Fragment fragment, File selectFile, int takePhotoRequestCode) {
        // Missing input returns silently, without a toast.
        if (fragment == null
                || selectFile == null
                || fragment.getContext() == null) {
            return;
        }
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A null resolveActivity means no installed app handles image capture, so the user
            // gets a toast instead of a crash.
            if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // FileProvider.getUriForFile needs the authority of a declared provider, built
                    // here as the package name plus ".fileprovider".
                    uri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".fileprovider", selectFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(selectFile);
                }

                // The capture app writes the photo to this Uri, and the result returns to the
                // fragment's onActivityResult under takePhotoRequestCode.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra("return-data", true);
                fragment.startActivityForResult(intent, takePhotoRequestCode);
            } else {
                KeFuCommonUtils.showShortToast(fragment.getContext(), "没找到摄像头");
            }
        } catch (Exception e) {
            KeFuCommonUtils.showShortToast(fragment.getContext(), "打开相机失败");
            e.printStackTrace();
        }
    }

    public static int getWidth(Context context) {
        // Zero means not yet measured. After that the cached value is reused, even if the display
        // width changes, until resetCacheWidth runs.
        if (width == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    private static int width;

    /**
     * Re-measures unconditionally and replaces the cached width that getWidth returns.
     */
    public static void resetCacheWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }
}
