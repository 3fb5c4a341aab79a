/*
 * Receives messages from page JavaScript and hands each one to the JsBridge through the
 * TaskExecutor, so the calling thread returns at once. A second overload also logs how long the
 * message took to arrive.
 */
package cn.dortemex.webview.jsbridge.jsinterface;

import android.webkit.JavascriptInterface;

import cn.DorteMex.bridge.jsbridge.JsBridge;

import com.dortemex.android.lib.uikit.toast.TaskExecutor;
import cn.dortemex.webview.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface {

    private final JsBridge bridge;
    private final String interfaceName = "CommonJsInterface";

    public CommonJsInterface(JsBridge bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void commonJsInterfaceMethod(final String message, long start) {
        // start is in milliseconds from the page; if the page sent 1000 and the clock here reads
        // 1045, the logged duration is "45".
        logTiming(message, start);
        commonJsInterfaceMethod(message);
    }

    @JavascriptInterface
    public void commonJsInterfaceMethod(final String message) {

        Logger.d("JsBridgeDebug commonJsInterfaceMethod " + message);
        TaskExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                if (bridge != null) {
                    bridge.callJsInterface(message);
                }
            }
        });

    }

    private void logTiming(String message, long start) {
        long end = System.currentTimeMillis();
        JSONObject logData = new JSONObject();
        try {
            JSONObject json = new JSONObject(message);
            String method = json.optString("method");
            logData.put("method", method);
            logData.put("duration", String.valueOf(end - start));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // data: {duration:'',method:''}
        Logger.d("js到原生耗时信息：" + logData);
    }
}
