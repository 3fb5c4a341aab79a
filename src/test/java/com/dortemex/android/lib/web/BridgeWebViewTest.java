package com.dortemex.android.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    /** Keeps the scripts the bridge runs and its client, as the page would see them. */
    static class PageView extends BridgeWebView {
        /**
         * Every URL passed to loadUrl, in order, including the javascript: scripts the bridge
         * runs.
         */
        final List<String> scripts = new ArrayList<>();
        /**
         * Set during construction; the tests use it right after new PageView.
         */
        WebViewClient client;

        PageView(Context context) {
            super(context);
        }

        @Override
        public void setWebViewClient(WebViewClient client) {
            this.client = client;
            super.setWebViewClient(client);
        }

        @Override
        public void loadUrl(String url) {
            scripts.add(url);
            super.loadUrl(url);
        }
    }

    /** Keeps the last web-contents debugging switch. */
    @Implements(android.webkit.WebView.class)
    public static class DebuggingSwitch extends ShadowWebView {
        /**
         * Static, so a test can read it after the view is built. It holds the last value passed to
         * the switch, and stays false if the switch is never called.
         */
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }

    @Test
    public void aPageCallAnswersThroughTheYyProtocol() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageView view = new PageView(activity);
        view.setDebug(true);
        List<String> received = new ArrayList<>();
        view.registerHandler("getShop", (data, callback) -> {
            received.add(data);
            // The handler answers with a JSON string through the callback. Native is expected to
            // wrap it in a _handleMessageFromNative script that carries the message's callbackId,
            // which the last asserts look for.
            callback.onCallBack("{\"shopId\":7}");
        });
        assertNotNull(view.client);
        view.client.onPageFinished(view, "https://m.shop-cn.example/index");

        // the page's bridge signals a queued message; native asks for the queue
        view.client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        assertTrue(view.scripts.contains("javascript:WebViewJavascriptBridge._fetchQueue();"));
        // the page answers with its queue
        view.client.shouldOverrideUrlLoading(view,
                "yy://return/_fetchQueue/[{\"handlerName\":\"getShop\",\"data\":\"{\\\"id\\\":1}\",\"callbackId\":\"cb_1\"}]");

        // The handler receives the data field unescaped, as {"id":1}.
        assertEquals(1, received.size());
        assertEquals("{\"id\":1}", received.get(0));
        // The answer is the last script loaded, because handling the message ends with native
        // sending the callback result back.
        String answer = view.scripts.get(view.scripts.size() - 1);
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative('"));
        assertTrue(answer, answer.contains("cb_1") && answer.contains("shopId"));
    }

    @Test
    public void aNewTabLinkLoadsItsAddress() {
        PageView view = new PageView(Robolectric.buildActivity(Activity.class).setup().get());

        // Returning true means the client handled the link itself. The address after the newtab:
        // prefix must be the last thing loaded in this same view.
        assertTrue(view.client.shouldOverrideUrlLoading(view, "newtab:https://m.shop-cn.example/detail"));
        assertEquals("https://m.shop-cn.example/detail", view.scripts.get(view.scripts.size() - 1));
    }

    @Test
    public void aPaymentAppLinkWithoutTheAppLeavesThePageOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities(true), starting an intent that no activity resolves throws, which
        // stands for the app not being installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        PageView view = new PageView(activity);

        // Even when the payment app cannot be started, the client must report the URL as handled
        // (true).
        assertTrue(view.client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx1"));
    }

    @Test
    public void aDownloadNoAppCanOpenLeavesThePageOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).checkActivities(true);
        PageView view = new PageView(activity);

        // An unknown MIME type that no app resolves: the download must start no activity.
        view.onDownloadStart("https://m.shop-cn.example/files/report.xyz", "", "", "application/x-unknown", 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = DebuggingSwitch.class)
    public void aReleaseAppKeepsWebContentsDebuggingOff() {
        // Constructing the view is enough for any call to the switch to be recorded, and the last
        // value must be false.
        new PageView(Robolectric.buildActivity(Activity.class).setup().get());
        assertFalse(DebuggingSwitch.enabled);
    }

    @Test
    public void aMessageWithALinkKeepsThePageHandlersAnswering() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageView view = new PageView(activity);
        List<String> received = new ArrayList<>();
        view.registerHandler("getShop", (data, callback) -> received.add(data));
        view.client.onPageFinished(view, "https://m.shop-cn.example/index");

        // A native message containing a link is sent before the queue is fetched. The handler must
        // still receive the page's message afterwards.
        view.send("{\"link\":\"https://m.shop-cn.example/detail\"}");
        view.client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        view.client.shouldOverrideUrlLoading(view,
                "yy://return/_fetchQueue/[{\"handlerName\":\"getShop\",\"data\":\"{\\\"id\\\":1}\",\"callbackId\":\"cb_1\"}]");

        assertEquals(1, received.size());
    }
}
