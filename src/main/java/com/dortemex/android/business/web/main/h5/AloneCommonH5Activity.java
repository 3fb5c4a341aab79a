/*
 * Hosts an H5 page whose bridge web view is built in code and whose URL comes from an H5Config in
 * the intent, and reacts to app-wide EventBus BaseResult events. createView registers with
 * EventBus, adds the web view, then reads extras, sets up the title bar and registers "goPage" in
 * that order, because the title and bar visibility come from the config. With no page history
 * left, back needs a second press within two seconds to exit the app.
 */
package com.dortemex.android.business.web.main.h5;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.result.BaseResult;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.SoftInputAssist;
import com.dortemex.android.lib.util.TimeUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.JsCallback;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AloneCommonH5Activity extends AloneBaseH5Activity {
    FrameLayout container;
    protected H5Config h5Config;
    long lastBackPressTime;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SoftInputAssist.assistActivity(this);
    }

    @Override
    public void createView() {
        // Undone in onDestroy; without that unregister the bus would keep delivering events to,
        // and holding, a destroyed activity.
        EventBus.getDefault().register(this);
        this.container = (FrameLayout) findViewById(R.id.fl_container);
        this.mWebView = new LanHuBridgeWebView(this);
        this.mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.container.addView(this.mWebView);
        this.mProgressBar = (ProgressBar) findViewById(R.id.pb);
        // All three setup steps share one try, so an exception while reading extras skips the
        // title bar and the goPage handler and is only printed.
        try {
            readIntentExtras();
            setupTitleBar();
            registerGoPageHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerGoPageHandler() {
        this.mWebView.registerHandler("goPage", (str, jsCallback) -> handleGoPage(str, jsCallback));
    }

    /**
     * Expects URL-encoded JSON shaped like {"params":{"url":{"Android":"..."}}}, takes
     * params.url.Android and hands it to the router as a Uri. A missing params or url object
     * throws and is only printed; a missing Android key yields an empty string.
     */
    private static void handleGoPage(String data, JsCallback jsCallback) {
        try {
            JSONObject params = new JSONObject(URLDecoder.decode(data, "UTF-8")).optJSONObject("params");
            String androidUrl = params.getJSONObject("url").optString("Android");
            Logger.LogUtil2.d("url" + androidUrl);
            RouterLauncher.goActivityByRouter(Uri.parse(androidUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5_container;
    }

    /**
     * Writes the debug flag and environment code into the global AppConfig before resolveUrl reads
     * them; getBoolean and getInt give false and 0 when those keys are absent, so such a launch
     * sets release mode app-wide.
     */
    protected void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            AppConfig.debug = extras.getBoolean("isDebug");
            AppConfig.apiEnvCode = extras.getInt("DebugType");
            this.h5Config = (H5Config) extras.get("H5Config");
            if (this.h5Config != null) {
                this.isNeedBar = this.h5Config.isNeedBar();
                resolveUrl();
            }
            // Copied to the web view even when no H5Config was passed.
            this.mWebView.knowledgeContent = (String) extras.get("knowledgeInfo");
        }
    }

    /**
     * The title is set only when a config exists, but the back button is always shown; when
     * isNeedBar is false, the bar content and its divider line are hidden while the status bar is
     * still tinted white.
     */
    protected void setupTitleBar() {
        this.mTitleBarViewController = new TitleBarHolder(findViewById(R.id.view_title_bar_ref));
        if (this.h5Config != null) {
            this.mTitleBarViewController.titleText.setText(this.h5Config.getTitle());
        }
        this.mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
        this.mTitleBarViewController.backLayout.setOnClickListener(view -> onTitleBarBackClick(view));
        if (this.isNeedBar) {
            this.mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);
            this.mTitleBarViewController.lineView.setVisibility(View.VISIBLE);
        } else {
            this.mTitleBarViewController.contentLayout.setVisibility(View.GONE);
            this.mTitleBarViewController.lineView.setVisibility(View.GONE);
        }
        setTitleBarColor(this.mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    private void onTitleBarBackClick(View view) {
        backAndFinishActivity();
    }

    /**
     * Release builds always take the release URL; in debug, environment codes of 50 or more take
     * the ut URL and lower codes the work URL, so code 49 gives getWorkUrl and code 50 getUtUrl.
     */
    private void resolveUrl() {
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode >= 50) {
                this.h5Url = this.h5Config.getUtUrl();
            } else {
                this.h5Url = this.h5Config.getWorkUrl();
            }
        } else {
            this.h5Url = this.h5Config.getReleaseUrl();
        }
        Logger.LogUtil2.e("Jordan", this.h5Url);
    }

    /**
     * Dispatches on the result code: 100 acts as back (page history first, then the double-press
     * exit), 200 reloads the page, 300 completes the web view's pending callback with an empty
     * string, and 400 forwards the message to the page after one second. Other codes are ignored.
     */
    @Subscribe
    public void onBaseEvent(BaseResult baseResult) {
        if (baseResult.getCode() == 100) {
            if (this.mWebView.canGoBack()) {
                this.mWebView.goBack();
            } else {
                handleBackPress();
            }
        } else if (baseResult.getCode() == 200) {
            this.mWebView.reload();
        } else if (baseResult.getCode() == 300) {
            this.mWebView.pendingCallback.onCallBack("");
        } else if (baseResult.getCode() == 400 && this.mWebView != null) {
            postDelayed(() -> sendMessagePostBack(baseResult), 1000);
        }
    }

    private void sendMessagePostBack(BaseResult baseResult) {
        if (this.mWebView != null) {
            this.mWebView.callHandler("messagePostBack", baseResult.getMsg(), str -> onMessagePostBackReply(str));
        }
    }

    // The page's reply is ignored.
    private static void onMessagePostBackReply(String str) {
    }

    /**
     * A first press, or one more than 2000 ms after the last prompt, only shows a toast and stamps
     * the time; a press within 2000 ms saves the shop id when the service is found, zeroes the
     * stored screen-off time, logs and exits the app. Presses at 0 and 1500 ms exit; at 0 and 2500
     * ms the second only prompts again.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
            showToast("再按一次退出程序");
            this.lastBackPressTime = System.currentTimeMillis();
            return;
        }
        IBusinessWebService iBusinessWebService = THServiceManager.get(IBusinessWebService.class);
        if (iBusinessWebService != null) {
            PreferenceStore.setString(this, "lastshopid", iBusinessWebService.getShopId());
        }
        PreferenceStore.setLong(this, "system_screen_off_time", 0L);
        Logger.LogUtil2.i("主动退出时间 " + TimeUtils.getNowSystemTime());
        BaseApplication.getInstance().exitApp();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the views are removed keeps events that arrive during teardown from
        // reaching the detached web view.
        EventBus.getDefault().unregister(this);
        this.container.removeAllViews();
        super.onDestroy();
    }
}
