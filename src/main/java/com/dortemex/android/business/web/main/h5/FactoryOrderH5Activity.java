/*
 * Shows a web page chosen through an H5Config from the intent, inside a bridge web view created in
 * code and placed in a container. createView registers for EventBus first, then reads the config
 * and sets the URL for the build environment. It then builds the title bar and registers a goPage
 * handler that routes to native screens. A base event with code 500 is sent back to the web view's
 * pending callback as the selected product. onDestroy unregisters, empties the container and only
 * then calls super.
 */
package com.dortemex.android.business.web.main.h5;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.result.BaseResult;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.web.jsbridge.JsCallback;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FactoryOrderH5Activity extends CommonH5Activity {
    /**
     * Stays null when the intent has no H5Config extra.
     */
    protected H5Config h5Config2;

    FrameLayout container;

    @Override
    public void createView() {
        // 要给事件用
        EventBus.getDefault().register(this);
        container = findViewById(R.id.fl_container);
        mWebView = new LanHuBridgeWebView(FactoryOrderH5Activity.this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lp);
        container.addView(mWebView);
        mProgressBar = findViewById(R.id.pb);

        // These steps run in order inside one try, so an exception in one skips the rest; a
        // failure in title setup leaves goPage unregistered.
        try {
            showGuide();
            sendCarInfoToWeb();
            buildCarInfoJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildCarInfoJson() {

        // 注册 跳转
        mWebView.registerHandler("goPage", (data, callback) -> {
            routeByUrl(data, callback);
        });

    }

    /**
     * The payload is URL-decoded as UTF-8 and parsed as JSON, then params.url.Android is parsed as
     * a Uri and routed. A missing url object throws and is only printed, and the callback is never
     * answered.
     */
    private static void routeByUrl(final String data, final JsCallback callback) {
        try {
            String decode = URLDecoder.decode(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(decode);
            JSONObject params = jsonObject.optJSONObject("params");
            String url = params.getJSONObject("url").optString("Android");
            Logger.d("url" + url);
            Uri uri = Uri.parse(url);
            RouterLauncher.goActivityByRouter(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5_container;
    }

    @Override
    protected void showGuide() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            h5Config2 = (H5Config) extras.get("H5Config");
            if (h5Config2 != null) {
                isNeedBar = h5Config2.isNeedBar();
                registerJsHandlers();
            }

            // The knowledgeInfo extra is handed to the web view even when no H5Config is present.
            mWebView.knowledgeContent = (String) extras.get("knowledgeInfo");
        }
    }

    @Override
    protected void sendCarInfoToWeb() {
        // 标题
        mTitleBarViewController = new TitleBarHolder(findViewById(R.id.view_title_bar_ref));
        // Needs h5Config2; without it this line throws, and the try in createView catches it.
        mTitleBarViewController.titleText.setText(h5Config2.getTitle());
        mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
        mTitleBarViewController.backLayout.setOnClickListener(this::onTitleBackClick);

        if (isNeedBar) {
            mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);
            mTitleBarViewController.lineView.setVisibility(View.VISIBLE);
        } else {
            mTitleBarViewController.contentLayout.setVisibility(View.GONE);
            mTitleBarViewController.lineView.setVisibility(View.GONE);
        }

        // 设置标题状态栏颜色
        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);

    }

    private void onTitleBackClick(View view) {
        backAndFinishActivity();
    }

    private void registerJsHandlers() {
        // Debug builds with apiEnvCode 50 or above use the UT URL, e.g. code 60, and other debug
        // codes use the work URL; release builds use the release URL.
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode >= 50) {
                h5Url = h5Config2.getUtUrl();
            } else {
                h5Url = h5Config2.getWorkUrl();
            }
        } else {
            h5Url = h5Config2.getReleaseUrl();
        }
        Logger.e("Robin", h5Url);
    }

    @Override
    @Subscribe
    public void onBaseEvent(BaseResult res) {
        // Only code 500 is answered; the message becomes the selectProduct field, sent with a true
        // flag and an empty string.
        if (res.getCode() == 500) {
            if (mWebView != null) {
                String msg = res.getMsg();
                com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                json.put("selectProduct", msg);
                mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", json);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // The programmatically added web view is removed from the container before the base
        // teardown runs.
        if (container != null) {
            container.removeAllViews();
        }
        super.onDestroy();
    }

}
