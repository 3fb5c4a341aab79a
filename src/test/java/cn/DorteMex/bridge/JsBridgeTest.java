/*
 * Robolectric tests that drive native bridge modules through a pooled THWebview, taken from
 * WebViewCachePool once the local ShopGateway and EwTestSupport are ready. Each call builds the
 * page's JSON request, hands it to the registered CommonJsInterface, waits for the onCallback
 * script and parses its arguments. Other tests call the web view client and the chrome client
 * directly for link routing and for prompt-based requests.
 */
package cn.DorteMex.bridge;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.container.CommonWebViewClient;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.handler.CommonJsInterface;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.ew.EwTestSupport;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import gateway.EwRoutes;
import gateway.ShopGateway;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls native modules the way a page does: the JSON request to window.CommonJsInterface, the
 * reply read from the script native runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private ShopGateway gateway;
    /**
     * A fresh pooled view for each test, taken from an activity that has gone through the full
     * setup lifecycle.
     */
    private THWebview webView;

    @Before
    public void setUp() throws Exception {
        gateway = ShopGateway.start(0);
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", true)::isPrepareFinished);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = WebViewCachePool.getInstance(activity).getWebView(activity);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /** Sends module.method(params, callback) as the page does and returns the callback's argument. */
    private JSONObject call(String module, String method, String params) throws Exception {
        // Takes the callback's first argument, which these methods send as a JSON string, and
        // parses it as an object.
        return new JSONObject(reply(module, method, params).getString(0));
    }

    /** Sends module.method(params, callback) as the page does and returns the callback's arguments. */
    private JSONArray reply(String module, String method, String params) throws Exception {
        // Example request:
        // {"id":7,"module":"native","method":"getAppData","parameters":[{"type":2,"value":"{...}"},{"type":4,"value":"cb7"}]};
        // the second entry names the callback that the reply is addressed to.
        JSONObject request = new JSONObject().put("id", 7).put("module", module).put("method", method)
                .put("parameters", new JSONArray()
                        .put(new JSONObject().put("type", 2).put("value", params))
                        .put(new JSONObject().put("type", 4).put("value", "cb7")));
        WebView view = (WebView) webView.getView();
        ((CommonJsInterface) shadowOf(view).getJavascriptInterface("CommonJsInterface"))
                .commonJsInterfaceMethod(request.toString());
        String prefix = "window.THBridge.onCallback(\"cb7\",";
        // Replies such as networkRequest come back later, so this polls the last evaluated script
        // until the cb7 callback shows up.
        EwTestSupport.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains(prefix));
        String script = shadowOf(view).getLastEvaluatedJavascript();
        // Cuts out what follows the prefix and drops the last character, the call's closing
        // parenthesis; example: window.THBridge.onCallback("cb7",["{\"success\":true}"]) leaves
        // ["{\"success\":true}"].
        String args = script.substring(script.indexOf(prefix) + prefix.length(), script.length() - 1);
        return new JSONArray(args);
    }

    @Test
    public void pageRequestIsProxiedToTheGatewayAndAnswered() throws Exception {
        // A POST to the gateway's config route through native networking; the reply wraps the HTTP
        // status and the parsed body under result.
        JSONObject reply = call("native", "networkRequest", new JSONObject()
                .put("url", gateway.baseUrl() + EwRoutes.CONFIG_PATH).put("flag", 1).put("method", "POST").toString());

        assertTrue(reply.getBoolean("success"));
        assertEquals(200, reply.getInt("status"));
        assertEquals("public", reply.getJSONObject("result").getJSONObject("data").getJSONObject("ew")
                .getJSONObject("public").getString("name"));
    }

    @Test
    public void postWithHeadersAndNoParametersSendsTheHeaders() throws Exception {
        call("native", "networkRequest", new JSONObject().put("url", gateway.baseUrl() + EwRoutes.CONFIG_PATH)
                .put("flag", 1).put("method", "POST").put("headers", new JSONObject().put("X-Shop", "8801")).toString());

        // The gateway records each request, so the latest one must be this POST, and it must carry
        // the header although no parameters were sent.
        List<ShopGateway.Request> received = gateway.received();
        assertEquals("8801", received.get(received.size() - 1).header("X-Shop"));
    }

    @Test
    public void eventWithMetadataIsTracked() throws Exception {
        assertTrue(call("native", "trackSA", "{\"eventName\":\"shop_open\",\"metadata\":\"m1\",\"url\":\"a.html\"}")
                .getBoolean("success"));

        // EwTestSupport.tracked collects tracked events, and its text also serves as the failure
        // message.
        assertTrue(EwTestSupport.tracked.toString(), EwTestSupport.tracked.toString().contains("shop_open"));
    }

    @Test
    public void storageKeepsAValue() throws Exception {
        assertTrue(call("native", "setAppData", "{\"key\":\"shop\",\"data\":\"8801\"}").getBoolean("success"));

        // Reads the value back after the set and lists the single key; after removal the count
        // drops to 0.
        assertEquals("8801", call("native", "getAppData", "{\"key\":\"shop\"}").getString("result"));
        assertEquals("[\"shop\"]", call("native", "getDataKeys", "{}").getJSONArray("result").toString());
        call("native", "removeAppData", "{\"key\":\"shop\"}");
        assertEquals(0, call("native", "getDataCount", "{}").getInt("result"));
    }

    @Test
    public void missingParameterAndUnknownMethodAreAnsweredAsFailures() throws Exception {
        JSONObject missing = call("native", "setAppData", "{\"key\":\"shop\"}");
        assertFalse(missing.getBoolean("success"));
        // The error message has to name the missing "data" parameter, and for an unknown method it
        // has to name the method.
        assertTrue(missing.getString("errorMessage"), missing.getString("errorMessage").contains("data"));

        JSONObject unknown = call("native", "scanCode", "{}");
        assertFalse(unknown.getBoolean("success"));
        assertTrue(unknown.getString("errorMessage").contains("scanCode"));
    }

    @Test
    public void appCheckWithoutAPackageNameIsAnsweredAsOtherError() throws Exception {
        // Here the callback's first argument is a bare string rather than JSON, so reply is used
        // instead of call.
        assertEquals("3", reply("native", "checkThirdApp", "{}").getString(0));
    }

    @Test
    public void tuhuLinkRoutesToNativeScreen() {
        CommonWebViewClient client = (CommonWebViewClient) webView.getWebViewClient();

        // A link with the custom scheme is taken from the web view and recorded by
        // EwTestSupport.routed with the activity and URL, while an https link is left to the web
        // view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tuhu:///shop/detail?id=8801"));
        assertEquals("[FragmentActivity tuhu:///shop/detail?id=8801]", EwTestSupport.routed.toString());
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://shop.store.example/a.html"));
    }

    @Test
    public void promptCarryingTheProtocolIsTakenByTheBridge() {
        // A one-element array lets the anonymous result record the value passed to confirm.
        final String[] confirmed = new String[1];
        JsPromptResult result = new JsPromptResult() {
            @Override
            public void confirm(String value) {
                confirmed[0] = value;
            }

            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
            }
        };
        CommonWebChromeClient chrome = new CommonWebChromeClient(webView.getJsBridge());
        String request = "{\"id\":3,\"module\":\"native\",\"method\":\"getNetWorkStatus\","
                + "\"parameters\":[{\"type\":4,\"value\":\"cb3\"}]}";

        // Only prompt text starting with "THBridge:" is claimed: it is answered with an empty
        // confirm and its reply arrives as a guarded onCallback script, while the same request
        // without the prefix is declined.
        assertTrue(chrome.onJsPrompt(webView, "file:///", "THBridge:" + request, "", result));
        assertEquals("", confirmed[0]);
        assertTrue(shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript()
                .startsWith("window.THBridge&&window.THBridge.onCallback&&window.THBridge.onCallback(\"cb3\",[\""));
        assertFalse(chrome.onJsPrompt(webView, "file:///", request, "", result));
    }
}
