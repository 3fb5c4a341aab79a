package cn.dortemex.easygo.web;

import android.os.Looper;
import android.webkit.WebView;

import com.dortemex.android.lib.web.thbridge.THWebView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls the app's JS bridge the way a page does and reads what comes back to the page. */
final class WebTestSupport {
    private WebTestSupport() {
    }

    /** window._thbridge.call(name, {data, callbackId}) as the page sends it; the answer the page receives. */
    static JSONObject call(THWebView webView, String name, String data) throws Exception {
        return reply(webView, send(webView, name, data));
    }

    /** Sends the call and returns its callback id, for answers that come after other steps. */
    static String send(THWebView webView, String name, String data) throws Exception {
        Object bridge = shadowOf((WebView) webView.getView()).getJavascriptInterface("_thbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String callbackId = "cb" + System.nanoTime();
        call.invoke(bridge, name, new JSONObject().put("data", new JSONObject(data)).put("callbackId", callbackId).toString());
        return callbackId;
    }

    /** The answer the page receives for the call. */
    static JSONObject reply(THWebView webView, String callbackId) throws Exception {
        WebView view = (WebView) webView.getView();
        String prefix = "window._thbridgeReturn&&window._thbridgeReturn(\"" + callbackId + "\",";
        await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).startsWith(prefix));
        String script = shadowOf(view).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    /** Runs the main looper until the condition holds (background work such as OkHttp calls included). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
