/*
 * Shows a web page whose config comes from the "H5Config" extra, or from a built-in support-home
 * config when that extra is missing. createView first picks the config and resolves h5Url for the
 * current environment. It then builds the title bar from isNeedBar and the config title; both
 * steps share the config field.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;

public class TechnicalSupportActivity extends BaseH5Activity {
    private H5Config config;

    @Override
    public void createView() {
        mWebView = (LanHuBridgeWebView) findViewById(R.id.wb);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        // An exception in either step is printed and swallowed. If the config step throws, the
        // title bar setup is skipped as well.
        try {
            sendCarInfoToWeb();
            showGuide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }

    private void sendCarInfoToWeb() {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, the fallback config is used.
        config = bundle != null ? (H5Config) bundle.get("H5Config") : null;
        if (config != null) {
            // isNeedBar follows the passed config here; the fallback branch does not assign it.
            isNeedBar = config.isNeedBar();

            buildCarInfoJson();
        } else {
            config = new H5Config();
            config.setNeedBar(false);
            // In the fallback, all three environment URLs use the same support-home path on the
            // host from AppConfig.getYuenHost().
            config.setReleaseUrl(AppConfig.getYuenHost() + "/subPackages/support/home/index");
            config.setWorkUrl(AppConfig.getYuenHost() + "/subPackages/support/home/index");
            config.setUtUrl(AppConfig.getYuenHost() + "/subPackages/support/home/index");
            config.setTitle("技术支持");
            buildCarInfoJson();

        }
    }

    protected void showGuide() {
        View viewTitle = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarHolder(viewTitle);
        // With the bar on, the title text comes from the config and the back area leaves through
        // backAndFinishActivity; with it off, the whole content area is hidden.
        if (isNeedBar) {
            mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);
            mTitleBarViewController.titleText.setText(config.getTitle());
            mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
            mTitleBarViewController.backLayout.setOnClickListener(v -> onBackClick(v));
        } else {
            mTitleBarViewController.contentLayout.setVisibility(View.GONE);
        }

        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    private void onBackClick(View view) {
        backAndFinishActivity();
    }


    private void buildCarInfoJson() {
        // Debug builds choose by apiEnvCode: 50 or above gives the ut URL, and 49 gives the work
        // URL. Non-debug builds always use the release URL.
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode >= 50) {
                h5Url = config.getUtUrl();
            } else {
                h5Url = config.getWorkUrl();
            }
        } else {
            h5Url = config.getReleaseUrl();
        }

    }
}
