/*
 * Shows the knowledge-base suggestion page in the inherited web view. createView injects the
 * intent extras, builds h5Url from an environment-dependent base address plus optional query
 * parameters, and then sets up a title bar with its content row hidden.
 */
package com.dortemex.android.business.web.main.h5;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.lib.util.log.LogUtil2;

/**
 * 知识库提交建议页
 */
public class KnowledgeSuggestActivity extends BaseH5Activity {


    public String mValue;
    public String sourceFromCode;


    @Override
    public void createView() {
        mWebView = findViewById(R.id.wb);
        mProgressBar = findViewById(R.id.pb);
        // Injection must come before sendCarInfoToWeb, which reads mValue and sourceFromCode.
        ARouter.getInstance().inject(this);
        sendCarInfoToWeb();
        showGuide();
    }

    /**
     * Despite the name, this composes the page URL. With mValue "a" and sourceFromCode "s" the
     * result is base?value=a&sourceFromCode=s. With only sourceFromCode it is
     * base?sourceFromCode=s, because none of the base addresses contains "?".
     */
    private void sendCarInfoToWeb() {
        StringBuilder url = new StringBuilder();
        url.append(buildCarInfoJson());
        if (!TextUtils.isEmpty(mValue)) {
            url.append("?value=").append(mValue);
        }
        if (!TextUtils.isEmpty(sourceFromCode)) {
            if (url.toString().contains("?")) {
                url.append("&sourceFromCode=");
            } else {
                url.append("?sourceFromCode=");
            }
            url.append(sourceFromCode);
        }
        h5Url = url.toString();
        // showGuide reads this flag, so it must run after this method.
        isNeedBar = false;

        LogUtil2.error("KnowledgeSuggestActivity1 url = " + h5Url);
    }

    protected void showGuide() {
        View mTitleView = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarHolder(mTitleView);
        // With isNeedBar false, the title row and divider are hidden and only the status bar strip
        // remains, colored white.
        if (!isNeedBar) {
            mTitleBarViewController.contentLayout.setVisibility(View.GONE);
            mTitleBarViewController.lineView.setVisibility(View.GONE);
        }
        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }

    // 按当前环境选择页面地址
    private String buildCarInfoJson() {

        // Non-debug builds always get the production address. In debug builds, apiEnvCode 49 picks
        // one host, 50 and above picks another, and any other value picks a third.
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode == 49) {
                return "https://docs-qa.example/h5/#/submitSuggest";
            } else if (AppConfig.apiEnvCode >= 50) {
                return "https://docs-staging.example/h5/#/submitSuggest";
            } else {
                return "https://docs-dev.example/h5/#/submitSuggest";
            }
        } else {
            return "https://docs.example/h5/#/submitSuggest";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also hands the permission result to the base class's requestPermission.
        requestPermission(requestCode, permissions, grantResults);
    }

}
