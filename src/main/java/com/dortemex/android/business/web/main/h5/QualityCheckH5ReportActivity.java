/*
 * Shows a quality-check report page in a bridge web view and answers its native calls. onCreate
 * reads qualityCheckUrl from the intent, builds the title bar and binds views. It then loads the
 * page, registers the getToken, getData and viewPicture handlers, sets X5 video options, and may
 * open an evaluation dialog. Back navigation, from the title bar or the back key, first steps back
 * through the web history and finishes the activity only when none is left.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.storage.statusbar.StatusBarUtils;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.JsCallback;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenManager;
import com.dortemex.android.platform.network.token.listener.RefreshCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QualityCheckH5ReportActivity extends TuhuShopBaseActivity {

    /**
     * Read once in onCreate; it is also passed to setWebResourceUrl before the page loads.
     */
    private String            qualityCheckUrl;
    private LanHuBridgeWebView webView;
    private ProgressBar       progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_check_h5_report);
        try {
            // Missing extras throw here; the exception is printed and the URL stays null.
            qualityCheckUrl = getIntent().getExtras().getString("qualityCheckUrl", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTitleBar();
        // Must run before setupWebView, which uses webView and progressBar.
        bindViews();
        setupWebView();
        setupVideoParams();
        showGuide();
    }

    private void showGuide() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isShowCommentDialog = bundle.getBoolean("isShowCommentDialog", false);
            // The evaluation dialog appears only when the intent sets isShowCommentDialog to true.
            if (isShowCommentDialog) {
                THEvaluateDialog.newInstance(this, "JCZJ", null);
            }
        }
    }

    private void bindViews() {
        webView = (LanHuBridgeWebView) findViewById(R.id.wb);
        progressBar = (ProgressBar) findViewById(R.id.pb);
    }

    private void setupWebView() {
        webView.setWebResourceUrl(qualityCheckUrl);
        webView.loadUrl(qualityCheckUrl);

        // Expects data like {"params":{"isForceRefresh":true}}. When there is no params object, or
        // the data fails to parse, a non-forced token is requested instead.
        webView.registerHandler("getToken", (data, callback) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject params = jsonObject.optJSONObject("params");
                if (params != null) {
                    getH5Token(callback, params.optBoolean("isForceRefresh"));
                } else getH5Token(callback, false);
            } catch (Exception e) {
                getH5Token(callback, false);
                e.printStackTrace();
            }
        });
        webView.registerHandler("getData", (data, callback) -> {
            sendDataToH5(data, callback);
        });
        webView.registerHandler("viewPicture", (data, callback) -> {
            openPicturePreview(data, callback);
        });
        // Drives the progress bar from page progress; received titles are ignored.
        webView.setProgressAndTitle(new BridgeWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                progressBar.setProgress(progress);
                // Nothing in this class shows the bar again, so it stays hidden after the first
                // full load.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }
        });
    }

    /**
     * 给H5发送数据 getData
     */
    private void sendDataToH5(String data, JsCallback callback) {
        // The incoming data is not read; the reply is always the same parameter set.
        callback.onCallBack(buildH5Params());
    }

    /**
     * H5调用图片预览
     */
    private void openPicturePreview(String data, JsCallback callback) {
        // Expects imgs as a JSON array string and an optional index, which is 0 if absent; any
        // parse or cast failure is printed and no preview opens.
        try {
            JSONObject params = new JSONObject(data);
            String picArrayStr = params.optString("imgs");
            List<String> picList = JSON.parseArray(picArrayStr, String.class);
            IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
            if (businessWebService != null) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("picList", (ArrayList<String>) picList);
                bundle.putString("checkItemName", "检查项");
                bundle.putBoolean("isReadOnly", true);
                bundle.putString("baseUrl", "");
                bundle.putInt("index", params.optInt("index"));
                // Opens the preview read-only at the given index, with request code 0.
                businessWebService.goOnlineCheckAbnormalPicPreviewActivity(this, bundle, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建给H5的参数
     */
    private String buildH5Params() {
        // Uses the fastjson JSONObject, unlike the org.json one used to parse incoming data.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("apiVersion", AppConfig.apiVersion);
        jsonObject.put("channel", AppConfig.versionTag);
        // The token is read under the manager's lock, which unLockToken releases after logging.
        jsonObject.put("token", TokenManager.getInstance().getTokenValueWithLock());
        jsonObject.put("checkId", 0);
        LogUtil2.e("传给H5的参数：" + jsonObject.toJSONString());
        TokenManager.getInstance().unLockToken();
        return jsonObject.toJSONString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled and consumed; other keys reach the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishTransparent();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTitleBar() {
        View titleBarView = findViewById(R.id.view_title_bar_ref);
        // A local holder is used, since this activity keeps no title-bar field.
        TitleBarHolder mTitleBarViewController = new TitleBarHolder(titleBarView);
        mTitleBarViewController.titleText.setText("质检报告");
        mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
        mTitleBarViewController.backLayout.setOnClickListener(this::onBackClicked);
        StatusBarUtils.setTitleBarColor(this, mTitleBarViewController.statusBar, R.color.th_color_white, true);
    }

    private void onBackClicked(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishTransparent();
        }
    }

    private void setupVideoParams() {
        // Options are set only when the X5 extension is present; otherwise the web view keeps its
        // defaults.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            /**
             * true表示标准全屏，false表示X5全屏
             */
            data.putBoolean("standardFullScreen", false);
            /**
             * true表示X5全屏，同时支持小窗口播放；false,X5视频仅支持全屏播放
             */
            data.putBoolean("supportLiteWnd", true);
            /**
             * 设置视频为横屏，同时支持横竖切换
             */
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    public void getH5Token(JsCallback callBack, boolean isForce) {
        // A forced refresh is tagged with its own caller type; isForceRefresh true gives
        // TOKEN_CALLER_H5_FORCE.
        TokenCallerType typedValue = isForce ? TokenCallerType.TOKEN_CALLER_H5_FORCE : TokenCallerType.TOKEN_CALLER_H5;
        TokenLoader.getInstance().getToken(isForce, typedValue, new RefreshCallback() {
            @Override
            public void onSuccess(String token) {
                // The token string is passed to the page unchanged.
                callBack.onCallBack(token);
            }

            @Override
            public void onFailure(int errCode, String errData) {
                // On failure the page receives an empty string rather than an error.
                callBack.onCallBack("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the base activity's own teardown.
        if (webView != null) webView.onDestroy();
        super.onDestroy();
    }
}
