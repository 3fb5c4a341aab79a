/*
 * Shows an H5 page with a bottom "place order" button that starts a maintenance order for the car,
 * customer, recId and mileage passed in the intent. createView binds the layout's web view, shows
 * the button, reads extras and builds the title bar. The button fetches the order entrances for
 * recId, picks the "baoyang" channel and either opens the new-maintenance screen through
 * IBusinessWebService or explains in a dialog why it cannot. Several dialog paths close this page,
 * one with result code 200.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.adaptation.CreateOrderDisableReasonsModel;
import com.dortemex.android.business.base.model.adaptation.OrderChannelTypeListModel;
import com.dortemex.android.business.base.model.customer.CustomerModel;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ArriveShopBYAdviseActivity extends BaseH5Activity {

    /**
     * Stays 0 unless the intent carries "mileage", and is passed unchanged to the order screen.
     */
    private int mileage;
    private H5Config h5Config;

    /**
     * These fields keep their null or empty defaults when the matching extra is absent, and are
     * forwarded as they are.
     */
    private CarBrandModel carBrandModel = null;

    private CustomerModel customerModel = null;

    private String pageTitle = "";

    private String recId = "";

    @Override
    public void createView() {
        this.mWebView = (LanHuBridgeWebView) findViewById(R.id.wb);
        this.mProgressBar = (ProgressBar) findViewById(R.id.pb);
        findViewById(R.id.fl_bottom).setVisibility(View.VISIBLE);
        ButtonBgUi buttonBgUi = (ButtonBgUi) findViewById(R.id.bt_bottom);
        buttonBgUi.setText("去下单");
        buttonBgUi.setOnClickListener(view -> onBottomButtonClick(view));
        readIntentExtras();
        setupTitleBar();
    }

    private void onBottomButtonClick(View view) {
        requestOrderEntrance();
    }

    // Looks up the "baoyang" order channel and opens the order page if it is enabled.
    private void requestOrderEntrance() {
        // A GET to the shop gateway host plus the path string resource, with recId as the only
        // query parameter; recId is sent even when it is the empty default.
        HashMap params = new HashMap();
        params.put("recId", this.recId);
        HttpRequest2.builder(this, AppConfig.getShopGateWayHost() + getResources().getString(R.string.get_order_entrance_for_app)).response(new RequestCallback<List<OrderChannelTypeListModel>>() {
            @Override
            public void success(List<OrderChannelTypeListModel> list) {
                OrderChannelTypeListModel orderChannelTypeListModel;
                if (list != null) {
                    // Leaves orderChannelTypeListModel as the first entry whose channel type
                    // equals "baoyang", or null when none matches or the list is empty; for types
                    // ["a","baoyang","baoyang"] it stops at the second entry.
                    Iterator<OrderChannelTypeListModel> iterator = list.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            orderChannelTypeListModel = null;
                            break;
                        }
                        orderChannelTypeListModel = iterator.next();
                        if (TextUtils.equals(orderChannelTypeListModel.getChannelType(), "baoyang")) {
                            break;
                        }
                    }
                    if (orderChannelTypeListModel == null) {
                        ArriveShopBYAdviseActivity.this.showToast("去下单出错，请退出重试");
                    } else if (!orderChannelTypeListModel.isEnable()) {
                        if (orderChannelTypeListModel.getDisableReasons() != null && !orderChannelTypeListModel.getDisableReasons().isEmpty()) {
                            CreateOrderDisableReasonsModel createOrderDisableReasonsModel = orderChannelTypeListModel.getDisableReasons().get(0);
                            if (TextUtils.equals(createOrderDisableReasonsModel.getCode(), "CompleteCarInfo")) {
                                DialogHelper.showDialog(ArriveShopBYAdviseActivity.this, "提示", createOrderDisableReasonsModel.getDisplayName(), "重新编辑", dialog -> onReEditConfirm(dialog), "取消", BaseDialog::dismiss);
                                return;
                            } else {
                                DialogHelper.showOneButtonDialog(ArriveShopBYAdviseActivity.this, "提示", createOrderDisableReasonsModel.getDisplayName(), "确定", false, dialog -> onOneButtonConfirm(dialog));
                                return;
                            }
                        }
                        DialogHelper.showOneButtonDialog(ArriveShopBYAdviseActivity.this, "提示", "新建订单出错，请重试。", "确定", false, dialog -> onDialogDismissConfirm(dialog));
                    } else {
                        // For an enabled channel the customer is attached only when the shop is
                        // not a normal-verify shop, and nothing opens if the service lookup
                        // returns null. The chosen channel is passed as a JSON string.
                        Bundle bundle = new Bundle();
                        IBusinessWebService iBusinessWebService = THServiceManager.get(IBusinessWebService.class);
                        if (iBusinessWebService != null && !iBusinessWebService.isNormalVerifyShop()) {
                            bundle.putSerializable("user", ArriveShopBYAdviseActivity.this.customerModel);
                        }
                        if (iBusinessWebService != null) {
                            bundle.putSerializable("car", ArriveShopBYAdviseActivity.this.carBrandModel);
                            bundle.putString("recId", ArriveShopBYAdviseActivity.this.recId);
                            bundle.putString("orderChannel", JSON.toJSONString(orderChannelTypeListModel));
                            bundle.putInt("mileage", ArriveShopBYAdviseActivity.this.mileage);
                            iBusinessWebService.goNewCarMaintenance(ArriveShopBYAdviseActivity.this, bundle);
                        }
                    }
                } else {
                    ArriveShopBYAdviseActivity.this.showToast("去下单出错，请退出重试");
                }
            }

            // Sets result code 200 before closing, which separates the re-edit choice from the
            // other dialog paths that close without setting a result.
            private void onReEditConfirm(BaseDialog baseDialog) {
                baseDialog.dismiss();
                ArriveShopBYAdviseActivity.this.setResult(200);
                ArriveShopBYAdviseActivity.this.finishTransparent();
            }

            private void onOneButtonConfirm(BaseDialog baseDialog) {
                baseDialog.dismiss();
                ArriveShopBYAdviseActivity.this.finishTransparent();
            }

            private void onDialogDismissConfirm(BaseDialog baseDialog) {
                baseDialog.dismiss();
                ArriveShopBYAdviseActivity.this.finishTransparent();
            }

            // Shows the server message as a toast and leaves the page open.
            @Override
            public void failed(int code, String message, String requestId) {
                ArriveShopBYAdviseActivity.this.showToast(message);
            }
        }).build().get(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }

    /**
     * The URL is resolved only when a config is present, and each other field is read only when
     * its key exists, so missing keys keep the field defaults. getString with an empty default
     * also covers a recId key stored as null.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.h5Config = (H5Config) extras.get("H5Config");
            if (this.h5Config != null) {
                this.isNeedBar = this.h5Config.isNeedBar();
                resolveH5Url();
            }
            if (getIntent().hasExtra("car")) {
                this.carBrandModel = (CarBrandModel) getIntent().getExtras().get("car");
            }
            if (getIntent().hasExtra("user")) {
                this.customerModel = (CustomerModel) getIntent().getExtras().get("user");
            }
            if (getIntent().hasExtra("recId")) {
                this.recId = getIntent().getExtras().getString("recId", "");
            }
            if (getIntent().hasExtra("mileage")) {
                this.mileage = getIntent().getExtras().getInt("mileage");
            }
        }
    }

    /**
     * Title, back button and bar content appear only when isNeedBar is true; otherwise only the
     * white status bar tint is applied.
     */
    protected void setupTitleBar() {
        this.mTitleBarViewController = new TitleBarHolder(findViewById(R.id.view_title_bar_ref));
        if (this.isNeedBar) {
            this.mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);
            this.mTitleBarViewController.titleText.setText(this.h5Config.getTitle());
            this.mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
            this.mTitleBarViewController.backLayout.setOnClickListener(view -> onTitleBarBackClick(view));
        } else {
            this.mTitleBarViewController.contentLayout.setVisibility(View.GONE);
        }
        setTitleBarColor(this.mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    private void onTitleBarBackClick(View view) {
        backAndFinishActivity();
    }

    /**
     * With no config, a message dialog is shown and h5Url is left as it was. Otherwise release
     * builds take the release URL, and debug builds take the ut URL for environment codes of 50 or
     * more and the work URL below that, so code 10 gives getWorkUrl.
     */
    private void resolveH5Url() {
        if (this.h5Config == null) {
            showMsgDialog("提示", "加载H5网页出错，请重新登录后重试。");
            return;
        }
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode >= 50) {
                this.h5Url = this.h5Config.getUtUrl();
            } else {
                this.h5Url = this.h5Config.getWorkUrl();
            }
        } else {
            this.h5Url = this.h5Config.getReleaseUrl();
        }
    }
}
