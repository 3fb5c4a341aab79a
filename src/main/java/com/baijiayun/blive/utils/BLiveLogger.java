/*
 * Wraps the Logger library so debug, error, warning, info, verbose, assert and JSON output share
 * one switch and one pretty-printing setup. The static block runs once on class load and installs
 * the only adapter, which asks enable before each line, so the flag gates output in each wrapper
 * and inside the library.
 */
package com.baijiayun.blive.utils;

import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class BLiveLogger {
    private static final String TAG = "BLive";
    /**
     * Read on every call and in the adapter's isLoggable, so setting it false also silences Logger
     * calls made elsewhere in the process.
     */
    public static boolean enable = true;

    static {
        final PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(10)
                .tag("blive")
                .build();

        // Clearing first drops adapters registered by other code, so afterwards only this one
        // prints.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return enable;
            }
        });
    }


    public static void d(String message) {
        if (enable) {
            Logger.t(TAG).d(message);
        }
    }

    public static void d(String tag, String message) {
        // A null or empty tag falls back to "BLive"; for example d("", "x") logs under "BLive".
        tag = TextUtils.isEmpty(tag) ? TAG : tag;
        if (enable) {
            Logger.t(tag).d(message);
        }
    }

    public static void e(String message) {
        if (enable) {
            Logger.t(TAG).e(message);
        }
    }

    public static void e(String tag, String message) {
        tag = TextUtils.isEmpty(tag) ? TAG : tag;
        if (enable) {
            Logger.t(tag).e(message);
        }
    }

    public static void e(Exception exception) {
        if (enable) {
            // String.valueOf turns a null message into the text "null"; the exception itself must
            // not be null, since getMessage is called on it.
            Logger.t(TAG).e(exception, String.valueOf(exception.getMessage()));
        }
    }

    public static void e(String tag, Exception exception) {
        if (enable) {
            Logger.t(tag).e(exception, String.valueOf(exception.getMessage()));
        }
    }

    public static void w(String message) {
        if (enable) {
            Logger.t(TAG).w(message);
        }
    }

    public static void w(String tag, String message) {
        if (enable) {
            Logger.t(tag).w(message);
        }
    }


    public static void i(String message) {
        if (enable) {
            Logger.t(TAG).i(message);
        }
    }

    public static void v(String message) {
        if (enable) {
            Logger.t(TAG).v(message);
        }
    }

    public static void wtf(String message) {
        if (enable) {
            Logger.t(TAG).wtf(message);
        }
    }

    /**
     * Formats the json content and print it
     *
     * @param json the json content
     */
    public static void json(String tag, String json) {
        if (enable) {
            Logger.t(tag).json(json);
        }
    }

}
