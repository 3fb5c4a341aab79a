/*
 * Shows a construction-order H5 page in the layout's own LanHuBridgeWebView, with a bottom sign
 * button that is visible only when the needSign extra is true. createView reads the H5Config
 * through sendCarInfoToWeb, which sets isNeedBar and resolves h5Url. showGuide then builds the
 * title bar from those values, so these two calls must run in that order. The sign button opens
 * the signing screen through IBusinessWebService with request code 10001. A successful result for
 * that code is handed on to this activity's caller, the button is hidden and the page reloads.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

public class ConstructionOrderH5Activity extends BaseH5Activity {

    /**
     * configBean
     */
    private H5Config h5Config;
    private IBusinessWebService webService;
    private ButtonBgUi signButton;

    @Override
    public void createView() {
        mWebView = (LanHuBridgeWebView) findViewById(R.id.wb);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        //底部签字
        findViewById(R.id.fl_bottom).setVisibility(View.VISIBLE);
        webService = THServiceManager.get(IBusinessWebService.class);
        signButton = findViewById(R.id.bt_bottom);
        signButton.setText("技师签字");
        signButton.setOnClickListener(this::onSignClick);

        boolean needSign = getIntent().getBooleanExtra("needSign", false);
        signButton.setVisibility(needSign ? View.VISIBLE : View.GONE);

        sendCarInfoToWeb();
        showGuide();
    }

    /**
     * Does nothing when the service is unavailable. It sends the intent's workProcessId (null if
     * the extra is missing) and uses 10001, the request code that onActivityResult checks for.
     */
    private void onSignClick(View view) {
        if (webService != null){
            Intent intent = getIntent();
            if (intent != null){
                Bundle bundle = new Bundle();
                bundle.putString("workProcessId", intent.getStringExtra("workProcessId"));
                webService.goConstructionSignActivity(this, bundle, 10001);
            }
        }
    }

    /**
     * With no H5Config extra, h5Url is not set and isNeedBar keeps its previous value.
     * buildCarInfoJson runs only when a config exists.
     */
    private void sendCarInfoToWeb() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            h5Config = (H5Config) bundle.get("H5Config");
            if (h5Config != null) {
                isNeedBar = h5Config.isNeedBar();
                buildCarInfoJson();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }

    /**
     * h5Config.getTitle is read only when isNeedBar is true, and sendCarInfoToWeb sets that flag
     * only after finding a config. When isNeedBar is false the back button is not wired here.
     */
    protected void showGuide() {
        View view = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarHolder(view);
        if (isNeedBar){
            mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);
            mTitleBarViewController.titleText.setText(h5Config.getTitle());
            mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
            mTitleBarViewController.backLayout.setOnClickListener(this::onTitleBackClick);
        }else {
            mTitleBarViewController.contentLayout.setVisibility(View.GONE);
        }
        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    private void onTitleBackClick(View view) {
        backAndFinishActivity();
    }


    /**
     * The null branch shows an error dialog; on the sendCarInfoToWeb path it is not reached
     * because the caller checks first. The URL rule matches the other activity: release builds use
     * the release URL, and debug builds use the UT URL when apiEnvCode is 50 or more and the work
     * URL otherwise.
     */
    private void buildCarInfoJson() {
        if (h5Config == null) {
            showMsgDialog("提示", "加载H5网页出错，请重新登录后重试。");
            return;
        }
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode >= 50) {
                h5Url = h5Config.getUtUrl();
            } else {
                h5Url = h5Config.getWorkUrl();
            }
        } else {
            h5Url = h5Config.getReleaseUrl();
        }
    }

    /**
     * Only RESULT_OK with request 10001 counts as a finished signature. The data becomes this
     * activity's own result, the button is hidden so it cannot be pressed again, and the page
     * reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //施工签字成功
        if (resultCode == Activity.RESULT_OK && requestCode == 10001){
            setResult(Activity.RESULT_OK, data);
            signButton.setVisibility(View.GONE);
            mWebView.reload();
        }
    }
}
