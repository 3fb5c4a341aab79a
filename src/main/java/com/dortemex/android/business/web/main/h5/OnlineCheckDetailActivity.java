/*
 * Shows an online-check report in the web view and drives the bottom buttons that finish, send,
 * confirm or submit it. createView injects and reads intent extras, sets up the title bar and
 * button state, then completes h5Url from reportUrl, checkId and receiveId. The page calls back
 * through two bridge handlers: getData returns request metadata, and hideOnlineCheckBottomView
 * toggles the bottom bar. The submit button's current text selects its action, so the text set in
 * showGuide and sendCarInfoToWeb acts as state. A customer confirmation started with request code
 * 1031 comes back through onActivityResult.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.checkcar.OnlineCheckAddModel;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.web.config.BusinessConfigHolder;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.ui.statusbar.StatusBarUtils;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.JsCallback;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.dialog.MultiCheckDialog;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;
import com.dortemex.android.platform.network.token.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上检报告页
 */
public class OnlineCheckDetailActivity extends BaseH5Activity {
    /**
     * Filled from intent extras by injection, with fallbacks to other extra keys in showGuide.
     * Read by the URL code, the requests and the outgoing bundles.
     */
    String receiveId;
    String checkId;
    String reportUrl;

    /**
     * Stays false when the intent has no extras, in which case the back button shows the
     * confirmation dialog. When extras exist, showGuide defaults it to true.
     */
    private boolean isNormal = false;
    /**
     * Set only in showGuide. It controls the title text, the add action, and whether the bottom
     * bar may appear.
     */
    private boolean isPreview;
    private View bottomView;
    private QMUIRoundButton backButton;
    private QMUIRoundButton submitButton;

    @Override
    public void createView() {
        // Runs first so any injected values are in place before showGuide and the URL code read
        // receiveId, checkId and reportUrl.
        com.dortemex.android.business.base.router.RouterLauncher.inject(this);
        bottomView = findViewById(R.id.view_bottom_btn);
        backButton = findViewById(R.id.bt_back);
        submitButton = findViewById(R.id.btn_submit);
        View ll_online_check_top = findViewById(R.id.ll_online_check_top);

        // Under this config, the header, the back button's text and stroke, and the submit
        // background take the configured primary color. The casts require QMUI round-button
        // backgrounds.
        if (BusinessConfigHolder.isZhuQueYUN()) {
            ll_online_check_top.setBackgroundResource(BusinessConfigHolder.config.getColorPrimary());

            ColorStateList colorState =
                    ContextCompat.getColorStateList(this, BusinessConfigHolder.config.getColorPrimary());
            backButton.setTextColor(colorState);
            QMUIRoundButtonDrawable rbd = ((QMUIRoundButtonDrawable) backButton.getBackground());
            rbd.setStrokeData(DimenUtils.dp2px(this, 1.0F), colorState);
            ((QMUIRoundButtonDrawable) submitButton.getBackground()).setBgData(colorState);
        }

        backButton.setOnClickListener(this::onBackButtonClick);
        mWebView = findViewById(R.id.wb);
        mProgressBar = findViewById(R.id.pb);
        // configureVideoParams needs mWebView, which is assigned just above.
        configureVideoParams();
        // showGuide calls this again once isPreview is known. This first pass uses the default
        // value false.
        initTitleBar();
        // Must come before the URL code, because it may fill receiveId and checkId from alternate
        // extras.
        showGuide();
        h5Url = reportUrl;
        // Examples with checkId C and recId R. An empty reportUrl gives the inspection report page
        // with ?checkId=C&recId=R. A URL ending "?recId=R" becomes "?recId=R&checkId=C". A URL
        // with no "?" and neither name gets "?checkId=C&recId=R". A URL that already holds both
        // names is left unchanged. Matching is by substring.
        if (TextUtils.isEmpty(h5Url)) {
            h5Url = getInspectionReportUrl()
                    + "?checkId=" + checkId + "&recId=" + receiveId;
        } else if (!h5Url.contains("checkId") && h5Url.contains("recId")) {
            h5Url += "&checkId=" + checkId;
        } else if (h5Url.contains("checkId") && !h5Url.contains("recId")) {
            h5Url += "&recId=" + receiveId;
        } else if (!h5Url.contains("checkId") && !h5Url.contains("recId") && !h5Url.contains("?")) {
            h5Url += "?checkId=" + checkId + "&recId=" + receiveId;
        } else if (!h5Url.contains("checkId") && !h5Url.contains("recId") && h5Url.contains("?")) {
            h5Url += "&checkId=" + checkId + "&recId=" + receiveId;
        }
    }

    private void onBackButtonClick(View v) {
        // In normal mode the back button simply finishes with result type 3. Otherwise the user
        // must first choose in a two-button dialog, and only "back_receive" finishes the page.
        if (isNormal) {
            buildCarInfoJson();
        } else {
            List<MultiCheckButtonModel> buttons = new ArrayList<>();
            buttons.add(new MultiCheckButtonModel("back_receive", "保存结果并返回", true));
            buttons.add(new MultiCheckButtonModel("cancel", "取消", false));
            DialogHelper.showMultiCheckDialog(this, "提示",
                    "客户不签字不影响三检和施工的完成，可让用户稍后签字或进入交车单统一签字确认",
                    buttons, false, new MultiCheckDialog.MultiCheckSelectListener() {
                        @Override
                        public <T extends MultiCheckButtonModel> void onSelect(BaseDialog dialog, T checkButtonModel) {
                            dialog.dismissAllowingStateLoss();
                            switch (checkButtonModel.getButtonCode()) {
                                case "back_receive":
                                    buildCarInfoJson();
                                    break;
                                case "cancel":

                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    public void initWebView() {
        super.initWebView();
        // The handlers are registered after the base setup, which is where the bridge is prepared.
        mWebView.registerHandler("getData", (s, c) -> replyCheckData(s, c));
        mWebView.registerHandler("hideOnlineCheckBottomView", (s, c) -> setBottomViewVisibility(s, c));
        mWebView.setProgressAndTitle(new BridgeWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // At full progress, the bottom bar shows only in preview mode and the submit
                // listener is attached. The listener is set again on every load that reaches 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    if (isPreview) {
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        bottomView.setVisibility(View.GONE);
                    }
                    submitButton.setOnClickListener(this::onSubmitClick);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            private void onSubmitClick(View v) {
                // The button's text decides the action. "客户确认并提交" starts customer confirmation,
                // and "发送报告至客户" sends the report through the service. Any other text, such as
                // "提交检测报告", opens a confirmation dialog before submitCheck.
                if (submitButton.getText().toString().equals("客户确认并提交")) {
                    goCustomerConfirm();
                } else if (submitButton.getText().toString().equals("发送报告至客户")) {
                    IBusinessWebService serviceproxy = THServiceManager.get(IBusinessWebService.class);
                    if (serviceproxy != null) {
                        serviceproxy.carCheckHelperSendReportToCustomer(OnlineCheckDetailActivity.this, checkId,serviceproxy.getOnlineCheckCode());
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OnlineCheckDetailActivity.this);
                    builder.setTitle("提示").setMessage("确定提交上线检查吗？提交后，无法撤回，请确认检测数据后操作。").setPositiveButton("确定", this::onConfirmClick).setNegativeButton("取消", null).show();
                }
            }

            private void onConfirmClick(DialogInterface dialog, int which) {
                submitCheck();
            }
        });
    }

    /**
     * Answers the page's getData call with buildCheckData. Without a callback nothing is sent.
     */
    private void replyCheckData(String params, JsCallback callback) {
        if (callback != null) {
            callback.onCallBack(buildCheckData());
        }
    }

    /**
     * Expects params like {"params":{"visibility":true}}. True shows the bar only in preview mode,
     * while false, a missing object or a missing flag hides it. Nothing happens without a
     * callback, and malformed JSON only prints the stack trace.
     */
    private void setBottomViewVisibility(String params, JsCallback callback) {
        if (callback != null) {
            try {
                JSONObject paramsObject = new JSONObject(params);
                JSONObject innerParams = paramsObject.optJSONObject("params");
                if (innerParams != null && innerParams.optBoolean("visibility")) {
                    if (isPreview) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String buildCheckData() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("apiVersion", AppConfig.apiVersion);
        json.put("channel", AppConfig.versionTag);
        // The token is added only when the loaded page is on the H5 host. It is read under the
        // token lock, and the lock is released straight after.
        if (isH5HostPage()) {
            json.put("token", TokenManager.getInstance().getTokenValueWithLock());
            TokenManager.getInstance().unLockToken();
        }
        json.put("checkId", checkId);
        return json.toJSONString();
    }

    private boolean isH5HostPage() {
        // Hosts are compared ignoring case, but the scheme must match exactly. The same host in
        // upper case passes, while the same host over http instead of https fails. A null or empty
        // page URL, or a parsed H5 host without a host part, gives false.
        String pageUrl = mWebView != null ? mWebView.getUrl() : null;
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri h5Uri = Uri.parse(getH5Host());
        Uri pageUri = Uri.parse(pageUrl);
        return h5Uri.getHost() != null
                && h5Uri.getHost().equalsIgnoreCase(pageUri.getHost())
                && TextUtils.equals(h5Uri.getScheme(), pageUri.getScheme());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_check_detail_web;
    }

    private String getInspectionReportUrl() {

        return getH5Host() + "/h5/sale2/#/shopRecord/inspectionReport";

    }

    /**
     * Posts checkId with channel "app". On success it toasts the response's top-level message if
     * present and closes the page. A parse failure is swallowed and leaves the page open. A
     * request failure toasts the error.
     */
    private void submitCheck() {
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("checkId", checkId);
        params.put("channel", "app");
        com.dortemex.android.platform.HttpRequest2.builder(this, com.dortemex.android.business.base.AppConfig.getShopGateWayHost() + getString(R.string.submit_check_second))
                .needOnlyData(false)
                .response(new com.dortemex.android.platform.RequestCallback<String>() {
                    @Override
                    public void failed(int errorCode, String errorMessage, String originResult) {
                        showToast(errorMessage);
                    }

                    @Override
                    public void success(String data) {
                        try {
                            String message = com.alibaba.fastjson.JSONObject.parseObject(data).getString("message");
                            if (NullCheckUtils.checkNotNull(message)) {
                                showToast(message);
                            }
                            finish();
                        } catch (Exception e) {

                        }
                    }
                }).build().postBody(params);
    }

    /**
     * Asks the gateway which follow-up the report needs, sending checkId and way REPORT, with no
     * loading indicator.
     */
    private void requestSuggestPackage() {
        Map<String, String> params = new HashMap<>();
        params.put("checkId", checkId);
        params.put("way", "REPORT");
        com.dortemex.android.platform.HttpRequest2.builder(this, com.dortemex.android.business.base.AppConfig.getShopGateWayHost() + getString(R.string.suggest_package))
                .needOnlyData(false).loading(false)
                .response(new com.dortemex.android.platform.RequestCallback<String>() {
                    @Override
                    public void failed(int errorCode, String errorMessage, String originResult) {
                        showToast(errorMessage);
                    }

                    @Override
                    public void success(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The "data" field is parsed into the model, and its code picks the
                            // route. SUGGEST opens the append page with the ids and any non-null
                            // item lists as JSON strings. GO opens the online check page with
                            // recId. MESSAGE toasts the top-level message. Other codes and parse
                            // errors do nothing.
                            OnlineCheckAddModel suggest = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.optString("data"), OnlineCheckAddModel.class);
                            if (suggest != null) {
                                if (TextUtils.equals(suggest.getCode(), "SUGGEST")) {
                                    RouterNavigation appendNavigation = new RouterNavigation(OnlineCheckDetailActivity.this, "/receiveCheck/onlineCheckAppend");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("recId", receiveId);
                                    bundle.putString("checkId", checkId);
                                    bundle.putBoolean("needRefuse", false);
                                    if (NullCheckUtils.checkNotNull(suggest.getOtherItems())) {
                                        bundle.putString("others", com.alibaba.fastjson.JSONObject.toJSONString(suggest.getOtherItems()));
                                    }
                                    if (NullCheckUtils.checkNotNull(suggest.getSuggestItems())) {
                                        bundle.putString("suggests", com.alibaba.fastjson.JSONObject.toJSONString(suggest.getSuggestItems()));
                                    }
                                    appendNavigation.setBundle(bundle);
                                    appendNavigation.openRouter();
                                } else if (TextUtils.equals(suggest.getCode(), "GO")) {
                                    RouterNavigation onlineNavigation = new RouterNavigation(OnlineCheckDetailActivity.this, "/receiveCheck/onlineCheck");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("recId", receiveId);
                                    onlineNavigation.setBundle(bundle);
                                    onlineNavigation.openRouter();
                                } else if (TextUtils.equals(suggest.getCode(), "MESSAGE")) {
                                    showToast(jsonObject.optString("message"));
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                }).build().get(params);
    }

    /**
     * Starts customer confirmation with request code 1031, which onActivityResult matches. Without
     * the service nothing happens.
     */
    private void goCustomerConfirm() {
        IBusinessWebService serviceProxy = THServiceManager.get(IBusinessWebService.class);
        if (serviceProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("receiveId", receiveId);
            bundle.putString("checkId", checkId);
            bundle.putString("reportUrl", reportUrl);
            bundle.putString("checkType", serviceProxy.getOnlineCheckCode());
            bundle.putInt("confirmType", serviceProxy.getFirstCheckConfirmNum());
            serviceProxy.goCarCheckCustomerConfirmActivity(this, bundle, 1031);
        }
    }

    private void initTitleBar() {
        StatusBarUtils.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
        findViewById(R.id.back).setOnClickListener(this::onBackIconClick);
        TextView title = findViewById(R.id.tv_title);
        title.setText(isPreview ? "上检报告预览" : "上检报告");
        TextView add = findViewById(R.id.tv_add);
        // Under this config the add action is always hidden. Otherwise it shows outside preview
        // mode and starts requestSuggestPackage.
        if (BusinessConfigHolder.isZhuQueYUN()){
            add.setVisibility(View.GONE);
        }else{
            add.setVisibility(isPreview ? View.GONE : View.VISIBLE);
            add.setOnClickListener(this::onSuggestClick);
        }


    }

    private void onBackIconClick(View v) {
        backAndFinishActivity();
    }

    private void onSuggestClick(View v) {
        requestSuggestPackage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only RESULT_OK for request 1031. Type 3 closes this page with the same type, and
        // type 2 forwards the returned signUrl to be saved. Missing data leaves the type at 0, so
        // the type 2 branch always has non-null data.
        if (resultCode == RESULT_OK && requestCode == 1031) {
            int type = 0;
            if (data != null) {
                type = data.getIntExtra("type", 0);
            }
            if (type == 3) {
                buildCarInfoJson();
            } else if (type == 2) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String signatureUrl = extras.getString("signUrl");
                    showToastWithDuration(signatureUrl, 2);
                }
            }

        }
    }

    /**
     * Despite the name, this posts the signature URL, the type and checkId to the save endpoint.
     * On success it switches the buttons to the submit-report state and reloads the page.
     */
    private void showToastWithDuration(String signatureUrl, int type) {
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("type", type);
        param.put("signatureUrl", signatureUrl);
        param.put("checkId", checkId);
        com.dortemex.android.platform.HttpRequest2.builder(this, com.dortemex.android.business.base.AppConfig.getShopGateWayHost() + getString(R.string.save_signature))
                .response(new com.dortemex.android.platform.RequestCallback<String>() {
                    @Override
                    public void failed(int errorCode, String errorMessage, String originResult) {
                        showToast(errorMessage);
                    }

                    @Override
                    public void success(String data) {
                        sendCarInfoToWeb();
                        mWebView.reload();
                    }
                }).build().postBody(param);
    }
    /**
     * Returns RESULT_OK with type 3 and closes the page. Type 3 is also the value onActivityResult
     * treats as finished.
     */
    private void buildCarInfoJson() {
        Intent data = new Intent();
        data.putExtra("type", 3);
        setResult(RESULT_OK, data);
        finishTransparent();
    }

    // 设置X5内核的视频播放参数
    private void configureVideoParams() {
        // Skipped when the X5 extension is null. The bundle keys are passed to the extension
        // exactly as written.
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 2);
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    /**
     * Mode flags are read only when the intent has extras. Without extras, isNormal and isPreview
     * stay false and no button text is set here. Example: isNormal false with isNeedCusSign false
     * ends with the back button hidden and the text "提交检测报告", which routes submit through the
     * confirmation dialog.
     */
    private void showGuide() {
        if (getIntent().getExtras() != null) {
            boolean needCustomerSign = getIntent().getExtras().getBoolean("isNeedCusSign");
            isNormal = getIntent().getBooleanExtra("isNormal", true);
            isPreview = getIntent().getExtras().getBoolean("isPreview");
            // Falls back to the "receiveId" and "CheckId" extra keys when injection left the
            // fields empty.
            if (TextUtils.isEmpty(receiveId)) {
                receiveId = getIntent().getStringExtra("receiveId");
            }
            if (NullCheckUtils.checkNull(checkId)) {
                checkId = getIntent().getExtras().getString("CheckId");
            }
            initTitleBar();
            if (isNormal) {
                backButton.setText("返回");
                submitButton.setText("发送报告至客户");
            } else {
                submitButton.setText("客户确认并提交");
                if (needCustomerSign) {
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    sendCarInfoToWeb();
                }
            }
        }
    }

    /**
     * Switches to the direct-submit state: the back button is hidden, and the new text routes
     * onSubmitClick to the confirmation dialog.
     */
    private void sendCarInfoToWeb() {
        backButton.setVisibility(View.GONE);
        submitButton.setText("提交检测报告");
    }
}
