/*
 * get() keeps a single static instance that registers one ContentObserver on both the external and
 * internal image URIs. Each change runs on the main thread, queries the newest image by
 * DATE_ADDED, and reports its path only when the image is recent, not already reported and matches
 * a keyword. setOnScreenshotListener sets the callback and starts or stops the observer together.
 * The interface methods can also set the callback, start and stop separately.
 */
package com.dortemex.android.lib.monitor.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dortemex.android.lib.monitor.screenshot.manager.ScreenshotCallback;
import com.dortemex.android.lib.monitor.screenshot.manager.ScreenshotManager;

import java.util.Locale;

/**
 * Watches the media store for new images whose path or name marks them as screenshots (taken in the last
 * few seconds) and tells the one listener set; setting null stops watching.
 */
public class ScreenshotMonitor implements ScreenshotManager {
    /**
     * Matched as substrings of the lowercased path or name, so "Screenshot_1.png" and
     * "/Pictures/Screen Capture/a.jpg" both match.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};
    /**
     * DATE_ADDED is in seconds, so an image added more than 10 seconds before or after now is
     * ignored.
     */
    private static final long MAX_AGE_SECONDS = 10;
    private static ScreenshotMonitor instance;

    private final Context context;
    /**
     * The observer is built with this handler, so onChange and check run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ScreenshotCallback callback;
    /**
     * The last path reported; it stops repeat notifications when several change events arrive for
     * the same image.
     */
    private String lastPath;
    private final ContentObserver observer = new ContentObserver(main) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A null URI falls back to the whole external image collection.
            check(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
        }
    };
    /**
     * Stops the observer from being registered twice, or unregistered when it was never
     * registered.
     */
    private boolean listening;

    protected ScreenshotMonitor(Context context) {
        // Keeps the application context when there is one, so the long-lived instance does not
        // hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; every later call returns that same instance.
     */
    public static synchronized ScreenshotMonitor get(Context context) {
        if (instance == null) {
            instance = new ScreenshotMonitor(context);
        }
        return instance;
    }

    /** The listener to tell (replacing the previous one); null stops watching. */
    public void setOnScreenshotListener(ScreenshotCallback callback) {
        setManagerListenerCallback(callback);
        if (callback != null) {
            startListen();
        } else {
            stopListen();
        }
    }

    @Override
    public void setManagerListenerCallback(ScreenshotCallback managerListenerCallback) {
        this.callback = managerListenerCallback;
    }

    @Override
    public void startListen() {
        if (listening) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // notifyForDescendants is true, so changes to single image URIs under each collection also
        // reach the observer.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, observer);
        listening = true;
    }

    @Override
    public void stopListen() {
        if (listening) {
            // One unregister call removes the observer from both URIs it was registered on.
            context.getContentResolver().unregisterContentObserver(observer);
            listening = false;
        }
    }

    private void check(Uri uri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long added = cursor.getLong(2);
            // When DATA is null, the display name is matched instead.
            String target = path != null ? path : name;
            long now = System.currentTimeMillis() / 1000;
            // An image added at 1000 and seen when now is 1012 is 12 seconds old and skipped; seen
            // at 1008, it passes the age check.
            if (target == null || target.equals(lastPath) || Math.abs(now - added) > MAX_AGE_SECONDS || !isScreenshot(target)) {
                return;
            }
            lastPath = target;
            if (callback != null) {
                callback.notifyScreenshot(target);
            }
        } catch (RuntimeException e) {
            // Query failures, such as a SecurityException, are printed and that change is ignored.
            e.printStackTrace();
        }
    }

    static boolean isScreenshot(String path) {
        // Locale.ROOT makes the lowercasing independent of the device language, for example of the
        // Turkish dotless i.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
