/*
 * Receives bridge calls from page JavaScript and hands each raw JSON params string to the owning
 * THWebview's JS bridge on the main thread. The two-argument entry first logs how long the call
 * took to reach native code, tagged with the bridge method name read from params, then delegates
 * to the one-argument entry.
 */
package cn.DorteMex.bridge.jsbridge.handler;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.ew.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface {
    private String interfaceName = "CommonJsInterface";
    private THWebview webView;
    /**
     * Static and bound to the main looper, so every instance posts its dispatch onto the UI
     * thread.
     */
    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public CommonJsInterface(THWebview webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void commonJsInterfaceMethod(final String params, long startTime) {
        reportJsDuration(params, startTime);
        commonJsInterfaceMethod(params);
    }

    @JavascriptInterface
    public void commonJsInterfaceMethod(final String params) {
        Logger.d("JsBridgeDebug commonJsInterfaceMethod " + params);
        // JavascriptInterface methods are not called on the UI thread, so the call is posted; the
        // bridge is looked up and null-checked only when the runnable runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView.getJsBridge() != null) {
                    webView.getJsBridge().callJsInterface(params);
                }
            }
        });
    }

    /**
     * js 到原生耗时
     *
     * @param startTime 初始
     */
    private void reportJsDuration(String params, long startTime) {
        long endTime = System.currentTimeMillis();
        JSONObject object = new JSONObject();

        try {
            JSONObject innerObject = new JSONObject(params);

            String jsbridgeMethod = innerObject.optString("method");

            object.put("method", jsbridgeMethod);
            // Duration is wall-clock milliseconds as a string, e.g. start 1000 and end 1045 gives
            // "45"; if params is not valid JSON the logged object stays empty.
            object.put("duration", String.valueOf(endTime - startTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("js到原生耗时信息：" + object.toString());
    }
}
