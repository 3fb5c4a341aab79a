/*
 * An abstract fragment that hosts a CommonWebView, placed either alone or inside a subclass
 * layout, and starts loading the subclass URL once its view exists. onAttach keeps the host
 * activity. onCreateView creates the web view or reuses it, then places it. onViewCreated caches
 * the inner web view, its lifecycle object and settings, then loads. Resume, pause and destroy are
 * passed on to that lifecycle object. Permission and activity results are forwarded to listeners
 * that outside code sets.
 */
package cn.dortemex.webview.jsbridge.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.PageStartedCallback;
import cn.DorteMex.bridge.container.lifecycle.ActivityResultListener;
import cn.DorteMex.bridge.container.lifecycle.PermissionResultListener;
import cn.dortemex.webview.R;
import cn.dortemex.webview.jsbridge.container.lifecycle.THWebview;
import cn.dortemex.webview.jsbridge.container.lifecycle.WebViewLifecycle;
import cn.dortemex.webview.log.Logger;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;
import com.dortemex.android.platform.web.bridge.WebAppBridge;

public abstract class CommonWebViewFragment extends Fragment {
    /**
     * Set on the first onPause and never cleared, so its block runs once per fragment instance.
     */
    boolean pauseRecorded;

    protected View rootView;

    private CommonWebView commonWebView;

    private WebViewLifecycle webLifeCycle;
    private WebSettings webSettings;

    protected AppCompatActivity mContext;

    /**
     * 添加js回调监听
     *
     * @param ut
     */
    public final void addJavascriptObject(WebAppBridge ut) {
        // Needs commonWebView to exist, so it must not be called before onCreateView.
        commonWebView.getWebView().addBridgeCallbackListener(ut);
    }

    public THWebview getWebView() {
        // Null until onViewCreated, and null again after onDestroy when a layout was inflated.
        return loadedWebView;
    }

    public void setSettings(WebSettings settings) {
        // onViewCreated replaces this with the web view's own settings, so a value set earlier is
        // overwritten.
        this.webSettings = settings;
    }

    private THWebview loadedWebView;

    private long startTime;
    private long loadStartTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime() {
        this.endTime = System.currentTimeMillis();
    }

    private void initSettings() {
        // Relies on loadedWebView having just been assigned in onViewCreated.
        webSettings = loadedWebView.getSettings();

    }

    @Override
    public void onResume() {
        // The lifecycle object is assigned only in onViewCreated, so resuming before that does
        // nothing here.
        if (webLifeCycle != null) {
            webLifeCycle.onResume();
        }
        super.onResume();
    }

    protected abstract String getPageUrl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation time; a reload later resets it.
        startTime = System.currentTimeMillis();
        Logger.i("JsBridgeDebug onCreate pageUrl：" + getPageUrl() + " startTime：" + startTime);


    }

    protected abstract int getLayoutResource();

    private View contentView;

    public CommonWebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (commonWebView == null) {
            // mContext comes from onAttach. The web view is created only once and survives view
            // recreation, keeping its loaded page.
            commonWebView = new CommonWebView(mContext);
            commonWebView.setJSMakeUiCallback(getUICallback());
        }
        // A new reload listener replaces the old one each time the view is created.
        commonWebView.getWebView().setReloadListener(new THWebview.ReloadListener() {
            @Override
            public void onReload() {
                startTime = System.currentTimeMillis();
                loadStartTime = System.currentTimeMillis();
                Logger.i("JsBridgeDebug onReload pageUrl：" + getPageUrl() + " startTime：" + startTime);

            }
        });
        // A layout resource of zero or less means no wrapper layout; the web view becomes the
        // fragment's view.
        if (getLayoutResource() > 0) {
            contentView = inflater.inflate(getLayoutResource(), container, false);
            // If the layout has no ll_content, the inflated layout is dropped and the bare web
            // view is returned, but contentView stays non-null, which onDestroy checks.
            FrameLayout fl_content = contentView.findViewById(R.id.ll_content);
            if (fl_content != null) {
                fl_content.removeAllViewsInLayout();
                // A view can have only one parent. On view recreation the reused web view is still
                // in the old container, and addView would throw IllegalStateException.
                if (commonWebView.getParent() != null) {
                    ((ViewGroup) commonWebView.getParent()).removeView(commonWebView);
                }
                fl_content.addView(commonWebView);

                return contentView;
            } else {
                return commonWebView;
            }
        } else {
            return commonWebView;
        }
    }

    protected abstract String getUrl();

    protected void onPageReady() {
        Log.d(tag, "onPageReady");
        // Dereferences webLifeCycle unchecked, so it may only run after onViewCreated has set a
        // non-null lifecycle.
        webLifeCycle.onCreate();
    }

    final String tag = "CommonWebViewFragment";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("JsBridgeDebug trackForWeb pageUrl：/enhancedWebView step：onViewCreated");
        rootView = view;
        loadedWebView = commonWebView.getWebView();
        webLifeCycle = commonWebView.getWebLifeCycle();
        initSettings();


        // Without a lifecycle object the URL is never loaded.
        if (webLifeCycle != null) {
            loadStartTime = System.currentTimeMillis();

            // Only a BridgeWebViewClient receives the load start time and page-started callback;
            // other clients are left as they are.
            WebViewClient client = getWebView().getWebViewClient();
            if (client instanceof BridgeWebViewClient) {
                BridgeWebViewClient commonWebViewClient = (BridgeWebViewClient) client;
                commonWebViewClient.setStartTime(loadStartTime);
                commonWebViewClient.setPageStartedCallback(new PageStartedCallback() {
                    @Override
                    public void onPageStarted() {
                        getArguments().getString("h5Url");
                    }
                });
            }


            commonWebView.loadUrl(getUrl());
        }


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is an AppCompatActivity.
        mContext = (AppCompatActivity) context;
    }

    @Override
    public void onPause() {
        if (webLifeCycle != null) {
            webLifeCycle.onPause();
        }
        if (!pauseRecorded) {
            pauseRecorded = true;
            System.currentTimeMillis();
        }
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The lifecycle is told first, then the web view itself is destroyed.
        if (webLifeCycle != null) {
            webLifeCycle.onDestroy();
        }
        // The web view is destroyed here only when a layout was inflated; with no layout resource
        // it is left as is.
        if (contentView != null) {
            Logger.i("JsBridgeDebug:  commonWebView.removeView");
            commonWebView.destroyWebView(commonWebView.getWebView());
            loadedWebView = null;
        }
        super.onDestroy();
    }


    /**
     * Only the request code reaches the listener; the permission array is not passed on, and
     * nothing happens without a listener.
     */
    public void permissionAllowed(int requestCode, String[] permission) {
        if (this.getPermissionRequestCallback() != null) {
            this.getPermissionRequestCallback().onSucceed(requestCode);
        }
    }


    public void permissionDenied(int requestCode, String[] permission) {
        if (this.getPermissionRequestCallback() != null) {
            this.getPermissionRequestCallback().onFailed(requestCode);
        }
    }

    private ActivityResultListener activityResultCallback;
    private PermissionResultListener permissionRequestCallback;

    public ActivityResultListener getActivityResultCallback() {
        return activityResultCallback;
    }

    public void setActivityResultCallback(ActivityResultListener activityResultCallback) {
        this.activityResultCallback = activityResultCallback;
    }

    public PermissionResultListener getPermissionRequestCallback() {
        return permissionRequestCallback;
    }

    public void setPermissionRequestCallback(PermissionResultListener permissionRequestCallback) {
        this.permissionRequestCallback = permissionRequestCallback;
    }

    public BridgeWebViewClient getCommonWebViewClient() {
        // Throws ClassCastException if the installed client is not a BridgeWebViewClient; returns
        // null before onViewCreated or after destruction.
        return loadedWebView != null ? (BridgeWebViewClient) loadedWebView.getWebViewClient() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivityResultCallback() != null) {
            // For example, -1 (RESULT_OK) or 1004 calls onSuccess with the data, while 0
            // (RESULT_CANCELED) calls onFailure. Super runs in every case.
            if (resultCode == Activity.RESULT_OK || resultCode == 1004) {
                getActivityResultCallback().onSuccess(requestCode, data);
            } else {
                getActivityResultCallback().onFailure();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asked once, when the CommonWebView is first created.
     */
    protected abstract JSMakeUICallback getUICallback();

    /**
     * Not a framework Fragment callback; the host must route key events here itself.
     */
    public abstract boolean onKeyDown(KeyEvent event);

}
