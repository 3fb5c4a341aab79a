/*
 * Turns native calls into JavaScript text and runs it in a WebView. Each script tests that the
 * target object and function exist before calling them, so a page that lacks them just does
 * nothing. Values are turned into JavaScript literals by toJs, and run evaluates the script on the
 * main thread, posting it there from other threads.
 */
package cn.DorteMex.bridge.jsbridge;

import android.os.Handler;
import android.os.Looper;

import cn.DorteMex.bridge.jsbridge.handler.JBCallback;
import cn.DorteMex.bridge.jsbridge.handler.JsConvertible;
import cn.DorteMex.ew.util.JsonUtils2;

import com.tencent.smtt.sdk.WebView;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Native to page. Every call becomes script run in the page, on the main thread:
 * events go to window.&lt;protocol&gt;.onEvent(event, data), replies to a page callback to
 * window.&lt;protocol&gt;.onCallback(callbackId, [args]), and callJsMethod calls window.&lt;method&gt;(data).
 */
public class JsBridgeCaller {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void sendMessage(String event, WebView webView, String data) {
        String bridge = "window." + JsBridgeConfig.getInstance().getProtocol();
        // Example with protocol "JsBridge": sendMessage("ready", wv, null) runs
        // window.JsBridge&&window.JsBridge.onEvent&&window.JsBridge.onEvent("ready",""); data
        // always arrives as a quoted string.
        run(webView, bridge + "&&" + bridge + ".onEvent&&" + bridge + ".onEvent("
                + JSONObject.quote(event) + "," + JSONObject.quote(data == null ? "" : data) + ")");
    }

    public static void callJsMethod(String method, WebView webView, String data) {
        String function = "window." + method;
        // The method name is inserted unquoted, so a dotted name such as "a.b" is read as a
        // property path.
        run(webView, function + "&&" + function + "(" + JSONObject.quote(data == null ? "" : data) + ")");
    }

    static void callback(WebView webView, String callbackId, Object... args) {
        StringBuilder list = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                // Arguments ("ok", 1) give the list "ok",1, sent as ["ok",1].
                list.append(list.length() == 0 ? "" : ",").append(toJs(arg));
            }
        }
        String bridge = "window." + JsBridgeConfig.getInstance().getProtocol();
        run(webView, bridge + "&&" + bridge + ".onCallback&&" + bridge + ".onCallback("
                + JSONObject.quote(callbackId) + ",[" + list + "])");
    }

    /**
     * A value as a JavaScript literal: strings quoted, maps and lists as JSON, bridge values through
     * convertJS, any other object through Gson.
     */
    public static String toJs(Object value) {
        if (value == null || value instanceof JBCallback) {
            // Callbacks are sent as null because a native function cannot be passed to the page.
            return "null";
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof JsConvertible) {
            return ((JsConvertible) value).convertJS();
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value).toString();
        }
        return JsonUtils2.GsonString(value);
    }

    private static void run(final WebView webView, final String script) {
        if (webView == null) {
            return;
        }
        JsBridgeLogger.debug("JsBridgeCaller: " + script);
        // On the main thread the script runs at once; a null result callback drops whatever value
        // the script returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            MAIN.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
