// Stand-in for the BaijiaYun player SDK log (com.baijiayun.videoplayer.log), vendor SDK not served.
package com.baijiayun.videoplayer.log;

import android.util.Log;

public class BJLog {
    private static final String TAG = "BJLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
