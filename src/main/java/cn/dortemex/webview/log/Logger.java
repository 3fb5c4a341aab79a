/*
 * Thin static wrappers over android.util.Log that send every message under the single tag EXAMPLE,
 * with each level offered with and without a Throwable, so filtering logcat by that tag shows
 * every message logged through this class.
 */
package cn.dortemex.webview.log;

import android.util.Log;

public class Logger {

    public static void e(String message) {
        Log.e("EXAMPLE", message);
    }

    public static void e(String message, Throwable t) {
        Log.e("EXAMPLE", message, t);
    }

    public static void w(String message) {
        Log.w("EXAMPLE", message);
    }

    public static void w(String message, Throwable t) {
        Log.w("EXAMPLE", message, t);
    }

    public static void i(String message) {
        Log.i("EXAMPLE", message);
    }

    public static void i(String message, Throwable t) {
        Log.i("EXAMPLE", message, t);
    }

    public static void d(String message) {
        Log.d("EXAMPLE", message);
    }

    public static void d(String message, Throwable t) {
        Log.d("EXAMPLE", message, t);
    }

}
