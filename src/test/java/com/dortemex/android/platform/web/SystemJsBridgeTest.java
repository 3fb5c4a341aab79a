/*
 * Calls the page-facing bridge methods directly, each with a JSON request and a callback that
 * collects the JSON answer. The host is built as a dynamic proxy. Answers are appended in call
 * order, so the tests read them by index.
 */
package com.dortemex.android.platform.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.util.app.ContextHolder;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.bridge.WebAppBridge;
import com.dortemex.android.platform.web.thbridgejs.SystemJsBridge;
import com.dortemex.android.platform.web.thbridgejs.model.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemJsBridgeTest {

    /** The host the page's bridge answers for: only its app info is read here. */
    private static WebAppBridge host() {
        AppInfo info = new AppInfo("易行", "1.9.13", "62", "device-1");
        // The proxy returns the fixed app info for getAppInfo and null for every other host
        // method. The bridge calls used here must therefore need nothing else from the host.
        return (WebAppBridge) Proxy.newProxyInstance(WebAppBridge.class.getClassLoader(), new Class[]{WebAppBridge.class},
                (proxy, method, args) -> "getAppInfo".equals(method.getName()) ? info : null);
    }

    @Test
    public void aValueStoredByThePageComesBackAndIsGoneAfterRemoval() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The storage test initialises the shared context holder with the application before
        // building the bridge. The device information test does not.
        ContextHolder.init(page.getApplication());
        SystemJsBridge bridge = new SystemJsBridge(new THWebView(page), host());
        List<JSONObject> answers = new ArrayList<>();

        bridge.th_set_storage_for_key(new JSONObject("{\"key\":\"draft\",\"value\":\"order 42\"}"), answer -> answers.add((JSONObject) answer));
        bridge.th_get_storage_for_key(new JSONObject("{\"key\":\"draft\"}"), answer -> answers.add((JSONObject) answer));
        bridge.th_remove_storage_for_key(new JSONObject("{\"key\":\"draft\"}"), answer -> answers.add((JSONObject) answer));
        bridge.th_get_storage_for_key(new JSONObject("{\"key\":\"draft\"}"), answer -> answers.add((JSONObject) answer));
        // This set request has a key but no value.
        bridge.th_set_storage_for_key(new JSONObject("{\"key\":\"draft\"}"), answer -> answers.add((JSONObject) answer));

        // Index 1 is the first read, made after the set at index 0. Its answer holds the stored
        // value under "data" and the host's app version at the top level.
        assertEquals("order 42", answers.get(1).getJSONObject("data").getString("value"));
        assertEquals("1.9.13", answers.get(1).getString("appVersion"));
        // Index 3 is the read after removal. The key must answer with an empty string rather than
        // be absent, because getString throws on a missing name.
        assertEquals("", answers.get(3).getJSONObject("data").getString("value"));
        assertFalse("an empty value is refused", answers.get(4).getBoolean("success"));
    }

    @Test
    public void deviceInformationReachesThePage() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<JSONObject> answers = new ArrayList<>();

        new SystemJsBridge(new THWebView(page), host()).th_get_device_information(new JSONObject(), answer -> answers.add((JSONObject) answer));

        JSONObject data = answers.get(0).getJSONObject("data");
        assertEquals("device-1", data.getString("device_id"));
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, data.getInt("screen_width"));
    }
}
