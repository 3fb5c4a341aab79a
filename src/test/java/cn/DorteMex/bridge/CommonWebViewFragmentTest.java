/*
 * Robolectric tests of the web container fragment against a local ShopGateway. Pages are opened in
 * fresh activities through open(), which passes the SDK's EW config as arguments. The tests check
 * which pooled THWebview each page receives, what URL it loads and which events reach the page's
 * script. The pool's private preLoadingWebViews list is read by reflection to get the warm view
 * prepared after a page closes, and a page-load notice is fed to it through its CommonJsInterface
 * as the page itself would send it.
 */
package cn.DorteMex.bridge;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.container.CommonWebViewFragment;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.handler.CommonJsInterface;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.EwTestSupport;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.manage.FolderRenameManager;

import gateway.ShopGateway;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewFragmentTest {
    private ShopGateway gateway;

    /** A container page as the app's EW fragment sets it up: the local entry page of the package. */
    public static class PageFragment extends CommonWebViewFragment {
        @Override
        protected String getPageUrl() {
            return "/common/enhancedWebView";
        }

        @Override
        protected int getLayoutResource() {
            // Returns 0 here; LaidOutPageFragment supplies a real layout to test where the web
            // view is placed.
            return 0;
        }

        @Override
        protected String getUrl() {
            // Read lazily from the arguments that open() stores under "WebViewPlusConfig", so it
            // works even when configEntity has not been set yet.
            if (configEntity == null) {
                configEntity = (WebViewPlusConfigEntity) getArguments().getSerializable("WebViewPlusConfig");
            }
            // The first test expects this to be the package's public/index.html under
            // EwTestSupport.ewDir().
            return "file://" + configEntity.getLocalPathUrl();
        }

        @Override
        protected JSMakeUICallback getUICallback() {
            return (action, info, share) -> { };
        }

        @Override
        protected String getPageTrackUrl() {
            return "/common/enhancedWebView";
        }

        @Override
        public void onParentViewCreated() {
        }

        @Override
        public boolean onKeyDown(KeyEvent event) {
            return false;
        }

        @Override
        public void pageCreated(long startTime) {
        }

        @Override
        public void pageLoadCompleted(long loadTime) {
        }

        @Override
        public void pageLoadCanceled(long canceledTime) {
        }
    }

    /** A container page laid out as the app's EW fragment is: the web view inside the layout's ll_content. */
    public static class LaidOutPageFragment extends PageFragment {
        @Override
        protected int getLayoutResource() {
            return cn.dortemex.easygo.R.layout.fragment_ew_view_container;
        }
    }

    @Before
    public void setUp() throws Exception {
        gateway = ShopGateway.start(0);
        // Blocks until EwTestSupport reports that its preparation has finished, so no test opens a
        // page while preparation is still running.
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", true)::isPrepareFinished);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private PageFragment open(FragmentActivity activity, String product) {
        return open(activity, product, new PageFragment());
    }

    /**
     * Sets the product as both the config's H5 URL and the "h5Url" argument, then adds the
     * fragment with commitNow so its view and web view exist when this returns.
     */
    private PageFragment open(FragmentActivity activity, String product, PageFragment fragment) {
        WebViewPlusConfigEntity config = EwSdk.getInstance().getEWConfig();
        config.setH5Url(product);
        Bundle args = new Bundle();
        args.putString("h5Url", product);
        args.putSerializable("WebViewPlusConfig", config);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String lastScript(THWebview webView) {
        // Reads the last script the shadow web view was asked to evaluate, which is how
        // native-to-page events are observed.
        return shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void pageOpensInPooledWebViewAndNextOpeningReusesThePreloadedOne() throws Exception {
        // Left at started rather than resumed, so the load URL can be checked before resuming
        // fires the show event.
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).create().start();
        PageFragment page = open(first.get(), "workbench");
        THWebview webView = page.commonWebView.getWebView();
        String entry = "file://" + EwTestSupport.ewDir() + "public/index.html";
        assertEquals(entry, shadowOf((WebView) webView.getView()).getLastLoadedUrl());
        first.resume();
        assertTrue(lastScript(webView).contains("onEvent(\"thappshow\""));

        // Destroying the first activity should leave the pool with a freshly preloaded view; idle
        // lets that work finish.
        first.pause().stop().destroy();
        EwTestSupport.idle();
        Field preloading = WebViewCachePool.class.getDeclaredField("preLoadingWebViews");
        preloading.setAccessible(true);
        THWebview warm = ((List<THWebview>) preloading.get(WebViewCachePool.getInstance(first.get()))).get(0);
        assertEquals(entry, shadowOf((WebView) warm.getView()).getLastLoadedUrl());
        ((CommonJsInterface) shadowOf((WebView) warm.getView()).getJavascriptInterface("CommonJsInterface"))
                .commonJsInterfaceMethod("{\"id\":1,\"module\":\"native\",\"method\":\"onH5Load\",\"parameters\":[{\"type\":2,\"value\":\"{}\"}]}");
        // The onH5Load call above is fed through the bridge as the page script would send it;
        // idling the main looper runs what it posted.
        shadowOf(Looper.getMainLooper()).idle();

        PageFragment next = open(Robolectric.buildActivity(FragmentActivity.class).create().start().get(), "workbench");
        // The second page must receive the very view that was preloaded, and that page is then
        // told of its data through an ewDataReceiver event.
        assertSame(warm, next.commonWebView.getWebView());
        assertTrue(lastScript(warm).contains("onEvent(\"ewDataReceiver\""));
    }

    @Test
    public void pageWhoseViewIsRecreatedShowsItsWebViewAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        PageFragment page = open(activity, "workbench", new LaidOutPageFragment());

        // Detaching and re-attaching destroys and recreates the fragment's view while the fragment
        // and its web view live on.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();

        // The container's parent's parent must be the recreated root view, not the one from before
        // detaching.
        assertSame(page.getView(), page.commonWebView.getParent().getParent());
    }

    @Test
    public void preloadEndingAfterTheAppWentToBackgroundIsHandedToOnePageOnly() throws Exception {
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).create().start();
        open(first.get(), "workbench");
        first.pause().stop().destroy();
        EwTestSupport.idle();
        WebViewCachePool pool = WebViewCachePool.getInstance(first.get());
        Field preloading = WebViewCachePool.class.getDeclaredField("preLoadingWebViews");
        preloading.setAccessible(true);
        THWebview warm = ((List<THWebview>) preloading.get(pool)).get(0);

        // The app goes to the background before the warm view reports its load, the case in which
        // the preload must still be handed out only once.
        pool.enterBackground();
        ((CommonJsInterface) shadowOf((WebView) warm.getView()).getJavascriptInterface("CommonJsInterface"))
                .commonJsInterfaceMethod("{\"id\":1,\"module\":\"native\",\"method\":\"onH5Load\",\"parameters\":[{\"type\":2,\"value\":\"{}\"}]}");
        shadowOf(Looper.getMainLooper()).idle();

        PageFragment one = open(Robolectric.buildActivity(FragmentActivity.class).create().start().get(), "workbench");
        PageFragment two = open(Robolectric.buildActivity(FragmentActivity.class).create().start().get(), "workbench");
        // Only the first of the two pages may take the warm view; the second must get another one.
        assertNotSame(one.commonWebView.getWebView(), two.commonWebView.getWebView());
    }

    @Test
    public void pagesOpenedDuringAPublicRenameAllLoadWhenItEnds() throws Exception {
        // While the public folder is marked as being renamed, pages opened now are expected to
        // wait before loading.
        FolderRenameManager.getInstance().setPubOnRename(true);
        PageFragment one = open(Robolectric.buildActivity(FragmentActivity.class).create().start().get(), "workbench");
        open(Robolectric.buildActivity(FragmentActivity.class).create().start().get(), "workbench");

        // Ending the rename, here with a source folder that does not exist, is what the open pages
        // wait for; after it the first page must have loaded the entry page.
        FolderRenameManager.getInstance().renameFile("public", EwTestSupport.ewDir() + "missing", EwTestSupport.ewDir() + "renamed/", null);

        assertEquals("file://" + EwTestSupport.ewDir() + "public/index.html", shadowOf((WebView) one.commonWebView.getWebView().getView()).getLastLoadedUrl());
    }
}
