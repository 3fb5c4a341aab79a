/*
 * Takes a full-page screenshot of an X5 WebView, saves it as a JPEG in the album, and reports the
 * saved path to a callback, or shows a toast when no callback is given. A static AtomicBoolean
 * allows only one capture in flight. The capture runs 500 ms after the request on a Handler, and
 * the flag is cleared in a finally block once saving finishes or fails.
 */
package cn.dortemex.easygo.webbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.ImageFileUtils;

import com.dortemex.android.lib.util.FileUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

public class WebScreenshot {

    /**
     * Static rather than per-instance, so the one-capture guard holds across every caller.
     */
    private final static AtomicBoolean capturing = new AtomicBoolean();

    private WebScreenshot() {
    }

    public static WebScreenshot getsInstance() {
        return WebScreenshot.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final WebScreenshot INSTANCE = new WebScreenshot();
    }

    /**
     * 截图未锐化
     *
     * @param context  上下文
     * @param webView  webView
     * @param cutHeight 减少截图的高度
     */
    public static void captureX5WebViewUnSharp(Context context, WebView webView,int cutHeight, CaptureCallback callback) {
        if (capturing.compareAndSet(false, true)) {
            new Handler().postDelayed(() -> {
                captureAndSave(context, webView,cutHeight, callback);
            }, 500);
        }
    }

    /**
     * Failures at any stage, including OutOfMemoryError, which is not an Exception and needs its
     * own catch, show the failure toast. The callback is not invoked for them.
     */
    private static void captureAndSave(Context context, WebView webView,int cutHeight, CaptureCallback callback) {
        try {
            String jpg = FileUtils2.generatePath(context, "other", ".jpg");
            if (!TextUtils.isEmpty(jpg)) {
                Bitmap webViewBitmap = createWebViewBitmap(webView,cutHeight);
                if (ImageFileUtils.saveBitmap(webViewBitmap, jpg)) {
                    FileUtils2.insertIntoAlbum(context, jpg);
                    if (callback != null) {
                        callback.capture(jpg);
                    } else {
                        ToastHelper.showInfo(context,"截图成功");
                    }
                } else {
                    ToastHelper.showInfo(context,"截图失败");
                }
                // The bitmap is recycled whether or not saving succeeded, because its pixels are
                // no longer needed after the write.
                if (webViewBitmap != null && !webViewBitmap.isRecycled()) {
                    webViewBitmap.recycle();
                }
            } else {
                ToastHelper.showInfo(context,"截图失败");
            }
        } catch (OutOfMemoryError e) {
            ToastHelper.showInfo(context,"截图失败");
            e.printStackTrace();
        } catch (Exception e) {
            ToastHelper.showInfo(context,"截图失败");
            e.printStackTrace();
        } finally {
            // Clearing the flag in finally lets the next capture run even after an exception.
            capturing.set(false);
        }
    }

    public interface CaptureCallback {
        void capture(String jpgPath);
    }

    /**
     * Returns null for a null view or on any exception. On the newer-SDK branch, a cutHeight equal
     * to or greater than the picture height makes createBitmap throw, which also yields null.
     */
    private static Bitmap createWebViewBitmap(WebView webView,int cutHeight) {
        if (webView == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Above API level P the page is drawn from capturePicture. Otherwise the X5
            // extension's snapshotWholePage draws into a bitmap sized from the content dimensions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Picture snapShot = webView.capturePicture();
                bitmap = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight() - cutHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                snapShot.draw(canvas);
            } else {
                int mContentHeight = webView.getContentHeight();
                // Trims only when the content is taller than cutHeight: content 2000 with cut 100
                // gives 1900, but cut 2500 leaves 2000 unchanged.
                if (mContentHeight > cutHeight) {
                    mContentHeight -= cutHeight;
                }
                bitmap = Bitmap.createBitmap(webView.getContentWidth() , mContentHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                webView.getX5WebViewExtension().snapshotWholePage(canvas, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

}
