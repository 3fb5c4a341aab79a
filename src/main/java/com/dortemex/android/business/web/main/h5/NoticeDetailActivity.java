/*
 * Shows a notice detail page in a LanHuBridgeWebView that is created in code and added to the
 * container layout. On creation it reads the PKID and Url extras, sets up the title bar, and asks
 * the business web service to mark the notice read. The back icon and the hardware back key both
 * step back through the web history first. Once no history is left, they return RESULT_OK with the
 * PKID and close the page.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.JsCallback;

/**
 * 公告详情页
 */
public class NoticeDetailActivity extends BaseH5Activity {

    private String pkId;

    @Override
    public int getLayoutId() {
        return  R.layout.activity_common_h5_container;
    }

    @Override
    public void createView() {

        FrameLayout fl_container = findViewById(R.id.fl_container);
        mWebView = new LanHuBridgeWebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        fl_container.addView(mWebView);
        mProgressBar = findViewById(R.id.pb);
        mWebView.checkItemName = "公告图片";
        pkId = getIntent().getStringExtra("PKID");
        h5Url = getIntent().getStringExtra("Url");
        // The parameter is appended with "&", so the passed Url is expected to already carry a
        // query string.
        h5Url += "&readStatus=1";
        sendCarInfoToWeb();
        showGuide();
    }

    private void showGuide() {
        if (mWebView != null) {
            mWebView.setDrawingCacheEnabled(true);
        }
        // Marks the notice read as soon as the page is created, before any load result. Nothing
        // happens if no service is registered.
        confirmNoticeRead(null);
    }

    private void confirmNoticeRead(JsCallback callBack) {
        IBusinessWebService service = THServiceManager.get(IBusinessWebService.class);
        if (service != null) {
            service.makeSureReadNotice(pkId, 0, this, false, false, null);
        }
    }

    /**
     * Despite the name, this only builds the title bar and gives it a visible back area.
     */
    private void sendCarInfoToWeb() {
        View mTitleView = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarHolder(mTitleView);
        mTitleBarViewController.titleText.setText("公告详情");
        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);
        mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
        mTitleBarViewController.backLayout.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        buildCarInfoJson();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event so the superclass handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            buildCarInfoJson();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Despite the name, this handles going back. If the user followed a link inside the notice,
     * the first press returns to the notice and a second press closes the page with the PKID
     * result.
     */
    private void buildCarInfoJson() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            Intent data = new Intent();
            data.putExtra("PKID", pkId);
            setResult(RESULT_OK, data);
            finishTransparent();
        }
    }

}
