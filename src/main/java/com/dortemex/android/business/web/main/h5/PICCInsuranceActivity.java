/*
 * Opens an insurance web page after building its URL on the native side. createView reads the
 * intent extras and sets up the title bar, then asks the web view for the current shop. That
 * callback stores province and city and calls sendCarInfoToWeb, which posts for a token. On
 * success it builds h5Url from the chosen base URL plus query parameters and calls loadUrl. The
 * page is loaded only after both the shop lookup and the token request return; a failed token
 * request shows a toast and loads nothing.
 */
package com.dortemex.android.business.web.main.h5;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.ServerConfig;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.homepage.Shop;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.listener.ShopInfoListener;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.util.ParamsUtils;

/**
 * 车险h5
 */

public class PICCInsuranceActivity extends BaseH5Activity {

    private H5Config h5Config;
    private String   userPhone;
    private String    userCarNo;
    private String city     = "";
    private String province = "";
    //非组装后的url
    private String entryUrl = "https://insurance-admin.example/CarInsuranceShop/pages/carinsurance/bindex";
    //服务类
    private final IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_picc_insurance;
    }

    @Override
    public void createView() {
        // The URL is not known yet; the page is loaded explicitly from the token callback once
        // h5Url is assembled.
        autoLoad = false;
        isNeedBar = true;
        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.wb);
        // Runs before the shop lookup so that h5Config, userPhone and userCarNo are set by the
        // time the token callback reads them.
        readIntentExtras();
        showGuide();
        //调原生方法获取当前店铺省市地址信息
        mWebView.getShopInfo(new ShopInfoListener() {
            @Override
            public void loadShopInfo(Shop shop) {
                // A missing shop only shows a toast; the flow still continues with the empty
                // province and city defaults.
                if (shop != null) {
                    city = shop.getCity();
                    province = shop.getProvince();
                } else {
                    showToast("获取店铺地址信息出错");
                }
                sendCarInfoToWeb();
            }
        });
    }

    /**
     * 获取token组装url发送到网页
     */
    private void sendCarInfoToWeb() {
        JSONObject jsonObject = new JSONObject();
        if (businessWebService != null) {
            jsonObject.put("UserId", businessWebService.getShopId());
        }
        HttpRequest2
                .builder(this, getApi(ServerConfig.getNewShopBaseUrl(), R.string.API_InsuranceAuthToken))
                .loading(true)
                .loadingCanCancel(false)
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(final String token) {
                        // Uses buildCarInfoJson as the base, or entryUrl when it is empty, then
                        // appends escaped values. For example, province 广东, city 深圳, token t1 and
                        // no phone or plate give base?province=广东&city=深圳&token=t1. userPhone and
                        // userCarNo are added only when non-empty.
                        h5Url = (TextUtils.isEmpty(buildCarInfoJson()) ? entryUrl : buildCarInfoJson()) + "?province=" + query(province) + "&city=" + query(city) +
                                "&token=" + query(token) + (TextUtils.isEmpty(userPhone) ? "" : ("&userPhone=" + query(userPhone))) + (TextUtils.isEmpty(userCarNo) ? "" : ("&userCarNo=" + query(userCarNo)));
                        if (businessWebService != null) {
                            // Shop and login details are added only when the service is available;
                            // type is Technician for an employee login and Shop otherwise.
                            h5Url += "&shopId=" + businessWebService.getShopId() + "&type=" + (businessWebService.isEmployeeLogin() ? "Technician" : "Shop") +
                                    "&account=" + query(businessWebService.getLoginName()) + "&userName=" + query(businessWebService.getUserName())+"&accountId="+businessWebService.getAccountId();
                        }
                        //加载url到h5
                        loadUrl();
                    }

                    @Override
                    public void failed(int errType, String errMsg, String errData) {
                        showToast("获取token失败，" + errMsg);
                    }
                }).build().postBody(ParamsUtils.getExpandedParams(jsonObject, false));
    }

    /**
     * Escapes only what would split or end the query (%, space, &, #, =, +); other text, e.g. Chinese, is kept as
     * it is.
     */
    private static String query(String value) {
        // % is replaced first so that the %XX sequences added by later replacements are not
        // escaped again; for example, "a b&c" becomes "a%20b%26c". Null stays null.
        return value == null ? null : value.replace("%", "%25").replace(" ", "%20").replace("&", "%26")
                .replace("#", "%23").replace("=", "%3D").replace("+", "%2B");
    }

    /**
     * Picks the page base URL for the current build. Release builds use getReleaseUrl. Debug
     * builds use getUtUrl when apiEnvCode is 50 or more and getWorkUrl below that, so 30 gives the
     * work URL. Without an H5Config it returns an empty string, which makes the caller use
     * entryUrl.
     */
    private String buildCarInfoJson() {
        if (h5Config == null) {
            //url加载空白
            return "";
        }
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode >= 50) {
                return h5Config.getUtUrl();
            } else {
                return h5Config.getWorkUrl();
            }
        } else {
            return h5Config.getReleaseUrl();
        }
    }

    private void readIntentExtras() {
        // With no extras, h5Config stays null and the phone and plate stay null, so the URL uses
        // entryUrl and omits both.
        if (getIntent().getExtras() != null) {
            h5Config = (H5Config) getIntent().getExtras().get("H5Config");
            userPhone = getIntent().getExtras().getString("userPhone", "");
            userCarNo = getIntent().getExtras().getString("userCarNo", "");
        }
    }

    protected void showGuide() {
        View titleBarView = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarHolder(titleBarView);
        mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
        mTitleBarViewController.backLayout.setOnClickListener(this::onBackClicked);
        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    private void onBackClicked(View v) {
        backAndFinishActivity();
    }
}
