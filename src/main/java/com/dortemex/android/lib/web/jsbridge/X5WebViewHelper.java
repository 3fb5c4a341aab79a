/*
 * Saves screenshots of an X5 WebView to a file and the photo album, and sets X5 video parameters.
 * captureX5WebViewUnSharp claims the static capturing flag and waits 500 ms. saveScreenshot then
 * generates a path, draws the page through captureBitmap, saves and registers the image, and
 * clears the flag in finally. Because the flag is static, only one capture can be pending at a
 * time, and requests made meanwhile are dropped without notice.
 */
package com.dortemex.android.lib.web.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class X5WebViewHelper {
    private static final AtomicBoolean capturing = new AtomicBoolean();

    public static X5WebViewHelper getsInstance() {
        return SingletonHolder.instance;
    }

    public void enableX5FullscreenFunc(BridgeWebView webView) {
        // Nothing is sent when the view has no X5 extension.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 1);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    public static void captureX5WebViewUnSharp(Context context, WebView view, int offsetHeight, ScreenshotCallback callback) {
        // Only a caller that flips the flag from false to true schedules a capture. The Handler is
        // bound to the calling thread's Looper, so saveScreenshot later runs on that thread.
        if (capturing.compareAndSet(false, true)) {
            Handler handler = new Handler();
            handler.postDelayed(() -> saveScreenshot(context, view, offsetHeight, callback), 500);
        }
    }

    private static void saveScreenshot(Context context, WebView webView, int offsetHeight, ScreenshotCallback callback) {
        try {
            String filename = FileUtils2.generatePath(context, "other", ".jpg");
            if (TextUtils.isEmpty(filename)) {
                ToastHelper.showInfo(context, "截图失败");
            } else {
                Bitmap bmp = captureBitmap(webView, offsetHeight);
                boolean ret = ImageFileUtils.saveBitmap(bmp, filename);
                if (ret) {
                    FileUtils2.insertIntoAlbum(context, filename);
                    if (callback != null) {
                        callback.capture(filename);
                    } else {
                        ToastHelper.showInfo(context, "截图成功");
                    }
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        } catch (OutOfMemoryError error) {
            ToastHelper.showInfo(context, "截图失败");
            error.printStackTrace();
        } catch (Exception t) {
            ToastHelper.showInfo(context, "截图失败");
            t.printStackTrace();
        } finally {
            // Clearing the flag on every outcome lets the next capture request through.
            capturing.set(false);
        }

    }

    private static Bitmap captureBitmap(WebView webView, int offsetHeight) {
        Bitmap bmp = null;
        if (webView == null)
            return bmp;
        try {
            Picture snapShot = webView.capturePicture();
            // offsetHeight is cut from the bottom: a 1080x3000 picture with offset 200 gives a
            // 1080x2800 bitmap, and drawing from the top leaves out the last 200 rows. An offset
            // at or above the height makes createBitmap throw, so null is returned.
            bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight() - offsetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);
        } catch (Exception t) {
            t.printStackTrace();
            return null;
        }
        return bmp;

    }

    private X5WebViewHelper() {
    }

    /**
     * The instance is created on the first getsInstance call, when this holder class is loaded.
     */
    private static class SingletonHolder {
        private static final X5WebViewHelper instance = new X5WebViewHelper();
    }

    public interface ScreenshotCallback {
        void capture(String absPath);
    }
}
