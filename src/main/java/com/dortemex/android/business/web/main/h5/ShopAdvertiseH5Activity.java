/*
 * Shows a shop advertisement H5 page whose URL comes from an H5Config intent extra. Debug builds
 * with apiEnvCode of 50 or more use the UT URL, other debug builds use the work URL, and release
 * builds use the release URL. Without the extra, it loads getShopAdvertiseUrl() and hides the
 * title bar. createView reads the config before binding views, because the title-bar setup depends
 * on it.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.View;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;

public class ShopAdvertiseH5Activity extends BaseH5Activity {
    private H5Config h5Config;

    @Override
    public void createView() {
        // Must run first: showGuide reads the isNeedBar and h5Config values set here.
        buildCarInfoJson();
        mWebView = findViewById(R.id.wb);
        mProgressBar = findViewById(R.id.pb);
        sendCarInfoToWeb();
        showGuide();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_advertise_h5;
    }




    private void sendCarInfoToWeb() {
        // X5 video playback settings
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 2);
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    protected void showGuide() {
        View mTitleHolderView = findViewById(R.id.view_title_bar_ref);
        this.mTitleBarViewController = new TitleBarHolder(mTitleHolderView);
        // The visible-bar branch dereferences h5Config for the title. buildCarInfoJson clears
        // isNeedBar when the config is missing, which avoids reading a null config.
        if (isNeedBar) {
            this.mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);
            this.mTitleBarViewController.titleText.setText(h5Config.getTitle());
            this.mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
            this.mTitleBarViewController.backLayout.setOnClickListener(view -> onBackClick(view));
        } else {
            this.mTitleBarViewController.contentLayout.setVisibility(View.GONE);
        }

        // The status bar is colored white whether or not the title content is shown.
        setTitleBarColor(this.mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    private void onBackClick(View view) {
        backAndFinishActivity();
    }

    private void buildCarInfoJson() {
        if (getIntent().getExtras() != null) {
            // Read from the "H5Config" extra and cast. A missing extra leaves the field null and
            // selects the fallback below.
            this.h5Config = (H5Config) getIntent().getExtras().get("H5Config");
        }
        if (h5Config != null) {
            if (AppConfig.debug) {
                if (AppConfig.apiEnvCode >= 50) {
                    h5Url = h5Config.getUtUrl();
                } else {
                    h5Url = h5Config.getWorkUrl();
                }
            } else {
                h5Url = h5Config.getReleaseUrl();
            }
        }else {
            isNeedBar = false;
            h5Url = getShopAdvertiseUrl();

        }
    }
}
