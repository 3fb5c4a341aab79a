/*
 * Logs debug and error messages under the JsBridgeDebug tag, only when the JsBridgeConfig
 * singleton, read once at class load, reports debug mode.
 */
package cn.DorteMex.bridge.jsbridge;

import android.util.Log;

class JsBridgeLogger {
    private static JsBridgeConfig config = JsBridgeConfig.getInstance();

    public static void debug(String message) {
        if (config.isDebug()) {
            Log.d("JsBridgeDebug", message);
        }
    }

    public static void error(String message, Throwable e) {
        if (config.isDebug()) {
            Log.e("JsBridgeDebug", message, e);
        }
    }
}
