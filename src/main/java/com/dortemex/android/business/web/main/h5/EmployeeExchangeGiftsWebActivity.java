/*
 * Hosts a brand gift-exchange H5 page alongside a native coupon-exchange flow. The launch extras
 * supply the brand (whose activity URL becomes h5Url), the coupon count, the point balance, the
 * user id and the coupon list. The coupon list backs an adapter shown in ExchangeCouponDialog,
 * which opens from a floating ExchangeCouponButton. Exchanging a coupon needs a platform user id.
 * Without one, the activity looks the user up, creates the user when needed and looks up again,
 * then posts the point consumption. After a successful exchange it reloads the coupon count and
 * then the balance into the dialog, and reloads the page.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.web.adapter.ShopBrandIntegralCouponAdapter;
import com.dortemex.android.business.web.common.model.BrandIntegralCoupon;
import com.dortemex.android.business.web.common.model.IntegralBrand;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.business.web.view.ExchangeCouponButton;
import com.dortemex.android.business.web.view.ExchangeCouponDialog;
import com.dortemex.android.business.web.view.RuleDescDialog;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployeeExchangeGiftsWebActivity extends BaseH5Activity {

    /**
     * Starts empty and is replaced, not appended to, when the CouponTypeList extra is present.
     * initAdapter uses whichever list this field holds when it runs.
     */
    private List<BrandIntegralCoupon> coupons = new ArrayList<>();
    private IntegralBrand brand;
    private int couponCount;
    private String balance;
    private ExchangeCouponButton exchangeButton;
    private ExchangeCouponDialog couponDialog;
    private RuleDescDialog ruleDialog;
    private ShopBrandIntegralCouponAdapter couponAdapter;
    /**
     * Empty means no platform user id is known yet; onConfirmExchange uses that to decide whether
     * a lookup must come first.
     */
    private String platformUserId = "";
    /**
     * The coupon chosen while the user id was unknown; buildCarInfoJson exchanges it once the
     * lookup returns an id.
     */
    private BrandIntegralCoupon pendingCoupon;
    /**
     * Resolved when the activity is constructed. Each use checks for null and leaves out the
     * related request parameters when the service is missing.
     */
    private final IBusinessWebService webService = THServiceManager.get(IBusinessWebService.class);

    @Override
    public void createView() {
        autoLoad = true;
        isNeedBar=false;
        // Order matters here. The extras must be read before initTitleBar uses brand for the title
        // and before initAdapter uses coupons. showGuide must create mWebView before the user
        // agent line below touches it.
        sendCarInfoToWeb();
        initTitleBar();
        showGuide();
        initAdapter();
        exchangeButton = new ExchangeCouponButton(this, () -> showCouponDialog());
        exchangeButton.show();
        //User-Agent替换
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString().replace("tuhuAndroid", "tuhuShopAndroid"));
    }

    /**
     * Creates the web view in code and sizes it to fill fl_container; mWebView stays null until
     * this runs.
     */
    private void showGuide() {
        FrameLayout flContainer = findViewById(R.id.fl_container);
        mWebView = new LanHuBridgeWebView(this);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContainer.addView(mWebView);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);

    }

    /**
     * h5Url becomes the brand's activity URL, or an empty string when the brand extra is absent or
     * empty. Missing values default to count 0, balance "0" and user id "". With no extras at all,
     * none of these fields is set.
     */
    private void sendCarInfoToWeb() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String brandStr = bundle.getString("brand");
            if (NullCheckUtils.checkNotNull(brandStr)) {
                brand = JSONObject.parseObject(brandStr, IntegralBrand.class);
            }
            h5Url = brand != null ? brand.getBrandActivityURL() : "";
            couponCount = getIntent().getExtras().getInt("CouponCount", 0);
            balance = getIntent().getExtras().getString("skillPoint", "0");
            platformUserId = getIntent().getExtras().getString("TuhuUserId", "");

            String couponListStr = bundle.getString("CouponTypeList");
            if (NullCheckUtils.checkNotNull(couponListStr)) {
                coupons = JSONObject.parseArray(couponListStr, BrandIntegralCoupon.class);
            }
        }
    }

    /**
     * Looks up the platform user by the service's mobile number. A non-empty response is stored as
     * the id, and the exchange of pendingCoupon goes ahead. An empty response, or failure code
     * 10006, calls addPlatformUser, whose success calls this lookup again. Any other failure only
     * shows its message.
     */
    private void buildCarInfoJson() {
        Map<String, String> param = new HashMap<>(1);
        if (webService != null){
            param.put("phoneNo", webService.getMobile());
        }
        HttpRequest2.
            builder(this, getApi(AppConfig.getShopGateWayHost(), R.string.is_tuhu_user_exist))
            .params(param)
            .loading(true)
            .loadingCanCancel(true)
            .response(new RequestCallback<String>() {
                @Override
                public void success(String t) {
                    platformUserId = t;
                    if (!TextUtils.isEmpty(platformUserId)) {
                        exchangePoints(pendingCoupon);
                    } else {
                        addPlatformUser();
                    }
                }

                @Override
                public void failed(int code, String msg, String requestId) {
                    if (code == 10006) {
                        addPlatformUser();
                    } else {
                        showToast(msg);
                    }
                }
            }).build().postBody();
    }

    /**
     * Posts a point consumption for the coupon, sending its brand id, template id and point price.
     * When the service exists it also sends the shop, tech id, creator and a channel of
     * shopId-versionTag; for example, shop 12 with tag T gives "12-T". The loading dialog cannot
     * be cancelled during this request.
     */
    private void exchangePoints(BrandIntegralCoupon coupon) {
        Map<String, String> param = new HashMap<>(9);
        if (webService != null){
            param.put("shopId", webService.getShopId());
            param.put("ownerId", String.valueOf(webService.getTechId()));
            param.put("channel", webService.getShopId() + "-" + AppConfig.versionTag);
            param.put("createdBy", webService.getUserName());
        }
        param.put("brandId", String.valueOf(coupon.getBrandID()));
        param.put("ownType", "Tech");
        param.put("tuhuUserID", platformUserId);
        param.put("ticketTemplateId", coupon.getTicketTemplateID());
        param.put("pay", String.valueOf(coupon.getPoint()));
        HttpRequest2.
            builder(this, getApi(AppConfig.getShopGateWayHost(), R.string.point_consumption))
            .params(param)
            .loading(true)
            .loadingCanCancel(false)
            .response(new RequestCallback<String>() {
                @Override
                public void success(String t) {
                    showToast("兑换成功");
                    // Waits 600 ms, then refreshAfterExchange reloads the coupon count (which goes
                    // on to load the balance) and reloads the page.
                    postDelayed(() -> refreshAfterExchange(), 600);
                }

                @Override
                public void failed(int code, String msg, String requestId) {
                    showToast(msg);
                }

                private void refreshAfterExchange() {
                    loadCouponCount();
                    mWebView.reload();
                }
            }).build().postBody();
    }

    /**
     * Asks for confirmation, naming the coupon rule and the brand's short name. Only the positive
     * button has a listener, which routes through onConfirmExchange.
     */
    private void confirmExchange(BrandIntegralCoupon coupon) {
        showMsgDialog(
            "确定要兑换1张" + coupon.getRuleName() + "优惠券吗？",
            "该优惠券仅适用于" + (brand != null ? brand.getBrandSimpleName() : "") + "礼品消费",
            "确定",
            "取消",
            (dialog, which) -> onConfirmExchange(coupon, dialog, which),
            null
        );
    }

    private void initAdapter() {
        // A coupon action inside the adapter comes back here as a confirmExchange call for that
        // coupon.
        couponAdapter = new ShopBrandIntegralCouponAdapter(coupons, true, this::confirmExchange);
    }

    /**
     * With no user id yet, the coupon is parked in pendingCoupon and the lookup chain starts;
     * otherwise the exchange runs at once. The dialog and which arguments are not used.
     */
    private void onConfirmExchange(BrandIntegralCoupon coupon, DialogInterface dialog, int which) {
        if (TextUtils.isEmpty(platformUserId)) {
            pendingCoupon = coupon;
            buildCarInfoJson();
        } else {
            exchangePoints(coupon);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_gifts_h5;
    }

    /**
     * Wires the custom title bar. Back finishes through backAndFinishActivity, the underlined text
     * closes through finishTransparent, and refresh reloads the page. The title is the brand's
     * short name plus a suffix, or the suffix alone when there is no brand.
     */
    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        ImageView ivBack = findViewById(R.id.back);
        TextView tvBackText = findViewById(R.id.tv_back_text);
        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivRefresh = findViewById(R.id.iv_refresh);

        ivBack.setOnClickListener(this::onBackClick);
        tvTitle.setText((brand != null ? brand.getBrandSimpleName() : "") + "礼品专区");
        tvBackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBackText.getPaint().setAntiAlias(true);
        tvBackText.setOnClickListener(this::onCloseClick);
        ivRefresh.setOnClickListener(this::onRefreshClick);
        setTitleBarColor(statusBar, R.color.th_color_white);
    }

    private void onBackClick(View view) {
        backAndFinishActivity();
    }

    private void onCloseClick(View view) {
        finishTransparent();
    }

    private void onRefreshClick(View view) {
        mWebView.reload();
    }


    /**
     * Registers a platform user from the service's name and mobile number, with gender "0". On
     * success it runs the lookup again so the new id is fetched. On failure it shows the message,
     * and pendingCoupon stays waiting.
     */
    private void addPlatformUser() {
        Map<String, String> param = new HashMap<>(3);
        if (webService != null){
            param.put("userName", webService.getUserName());
            param.put("cellphone", webService.getMobile());
        }
        param.put("gender", "0");
        HttpRequest2.
            builder(this, getApi(AppConfig.getShopGateWayHost(), R.string.add_tuhu_user))
            .params(param)
            .loading(true)
            .loadingCanCancel(false)
            .response(new RequestCallback<String>() {
                @Override
                public void success(String t) {
                    buildCarInfoJson();
                }

                @Override
                public void failed(int code, String msg, String requestId) {
                    showToast(msg);
                }
            }).build().postBody();
    }

    @Override
    protected void onDestroy() {
        // Releases the floating button before base teardown; it is null if createView stopped
        // before creating it.
        if (exchangeButton != null) {
            exchangeButton.destory();
        }
        super.onDestroy();
    }

    /**
     * Builds the dialog once and reuses it. setData runs after show, so each opening shows the
     * current balance and count.
     */
    private void showCouponDialog() {
        if (couponDialog == null) {
            couponDialog = new ExchangeCouponDialog(this, (view) -> onDialogClick(view), couponAdapter);
            couponDialog.setCanceledOnTouchOutside(false);
        }
        couponDialog.show();
        couponDialog.setData(balance, couponCount);
    }

    /**
     * The close icon dismisses the dialog. The can-use-coupon row opens the coupon list route with
     * the brand as JSON and then calls openTransparent. The operation description link fetches the
     * rules text.
     */
    private void onDialogClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_close_dialog) {
            couponDialog.dismiss();
        } else if (i == R.id.ll_can_use_coupon) {
            Bundle bundle = new Bundle();
            bundle.putString("brandInfo", JSON.toJSONString(brand));
            RouterLauncher.goActivityByRouterWithBundle("/businessEmployee/EmployeeCouponsList", bundle);
            openTransparent();
        } else if (i == R.id.tv_operate_desc) {
            showInstruction();
        }
    }

    /**
     * Updates the dialog only if it has been built. Before the first opening, the fields still
     * change and showCouponDialog applies them later.
     */
    private void showToastWithDuration(String balance, int couponCount) {
        if (couponDialog != null) {
            couponDialog.setData(balance, couponCount);
        }
    }

    /**
     * Fetches the instruction as JSON with title and message fields and shows it in the rule
     * dialog. A parse error is only printed.
     */
    private void showInstruction() {
        HttpRequest2.
            builder(this, getApi(AppConfig.getShopGateWayHost(), R.string.get_coupon_instruction))
            .loading(true)
            .loadingCanCancel(true)
            .response(new RequestCallback<String>() {
                @Override
                public void success(String t) {
                    try {
                        org.json.JSONObject result = new org.json.JSONObject(t);
                        String title = result.optString("title");
                        String msg = result.optString("message");
                        showRuleDialog(title, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(int code, String msg, String requestId) {
                    showToast(msg);
                }
            }).build().postBody();
    }

    /**
     * First step of the post-exchange refresh. The response body is parsed as the coupon count, or
     * the count becomes 0 on failure, and the balance is loaded next in both cases. A non-numeric
     * success body throws inside the try, which skips the balance step and leaves the count
     * unchanged.
     */
    private void loadCouponCount() {
        Map<String, String> param = new HashMap<>(2);
        if (webService != null){
            param.put("mobile", webService.getMobile());
        }
        param.put("brandId", brand != null ? brand.getBrandID() + "" : "");
        HttpRequest2.
            builder(this, getApi(AppConfig.getShopGateWayHost(), R.string.get_user_promotion_count))
            .params(param)
            .loading(true)
            .loadingCanCancel(true)
            .response(new RequestCallback<String>() {
                @Override
                public void success(String t) {
                    try {
                        couponCount = Integer.parseInt(t);
                        loadPointBalance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(int code, String msg, String requestId) {
                    couponCount = 0;
                    loadPointBalance();
                }
            }).build().postBody();
    }

    /**
     * Second step of the refresh. It reads balance from the JSON response and pushes it to the
     * dialog. On failure it shows the message and displays "--" with the count already stored.
     */
    private void loadPointBalance() {

        Map<String, String> param = new HashMap<>(3);
        param.put("brandId", brand != null ? String.valueOf(brand.getBrandID()) : "");
        param.put("ownType", "Tech");
        if (webService != null){
            param.put("ownerId", String.valueOf(webService.getTechId()));
        }
        HttpRequest2.
            builder(this, getApi(AppConfig.getShopGateWayHost(), R.string.get_point_balance_and_skill_info))
            .params(param)
            .loading(true)
            .loadingCanCancel(true)
            .response(new RequestCallback<String>() {
                @Override
                public void success(String t) {
                    try {
                        org.json.JSONObject result = new org.json.JSONObject(t);
                        balance = result.optString("balance");
                        showToastWithDuration(balance, couponCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(int code, String msg, String requestId) {
                    showToast(msg);
                    balance = "--";
                    showToastWithDuration(balance, couponCount);
                }
            }).build().postBody();
    }

    /**
     * Reuses one dialog, replaces its text on each call, and calls show only when the dialog is
     * not already visible.
     */
    private void showRuleDialog(String title, String msg) {
        if (ruleDialog == null) {
            ruleDialog = new RuleDescDialog(this, (view) -> onRuleDialogClick(view));
        }
        ruleDialog.setRule(title, msg);
        if (!ruleDialog.isShowing()) {
            ruleDialog.show();
        }
    }

    /**
     * Only the close icon is handled; any other click in the dialog does nothing here.
     */
    private void onRuleDialogClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_close_dialog) {
            ruleDialog.dismiss();

        }
    }

}
