// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import android.os.Handler;
import android.os.HandlerThread;

/** The capture thread of a stream (no GL texture on this stand-in). */
public class SurfaceTextureHelper {
    private final HandlerThread thread;
    private final Handler handler;

    private SurfaceTextureHelper(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public Handler getHandler() {
        return handler;
    }

    public void dispose() {
        thread.quitSafely();
    }
}
