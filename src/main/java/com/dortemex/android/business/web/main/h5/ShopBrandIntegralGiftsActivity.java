/*
 * Hosts a brand's shop web page inside a screen where the user can spend that brand's points on
 * coupons through a dialog. Startup reads the brand from the intent extras and asks the business
 * service for a token string. That string is loaded as a URL, and once that page finishes the shop
 * page is loaded. Tapping the floating button starts a chain of requests: point balance, then
 * promotion count, then coupon rules, and only then does the points dialog open. The fields
 * pointBalance, ticketCount, brand, coupons and brands carry state across these callbacks, and a
 * successful exchange updates them locally.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.web.adapter.IntegralBrandPopouWindowAdapter;
import com.dortemex.android.business.web.adapter.ShopBrandIntegralCouponAdapter;
import com.dortemex.android.business.web.common.model.BrandIntegralCoupon;
import com.dortemex.android.business.web.common.model.IntegralBrand;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.business.web.view.ExchangeCouponButton;
import com.dortemex.android.business.web.view.ShopExchangeCouponDialog;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopBrandIntegralGiftsActivity extends BaseH5Activity{
    /**
     * Loaded from the progress listener after the token page reaches 100%, guarded by
     * pendingUrlLoad.
     */
    private String tradershopUrl="https://shop.example/Wx/pages/home/tradershop?traderid=TRADER_ID&_tab=0";
    private final IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
    /**
     * Last balance from the balance query; after each successful exchange it is lowered locally
     * rather than fetched again.
     */
    private int pointBalance;
    /**
     * Coupon count shown in the dialog, taken from the promotion-count call and incremented after
     * each exchange.
     */
    private int ticketCount;
    /**
     * Set when the token URL starts loading and cleared once the shop page load starts, so each
     * token triggers one shop page load.
     */
    private boolean pendingUrlLoad;
    /**
     * Backing list of couponAdapter; every coupon-rules response clears it and refills it in
     * place.
     */
    private ArrayList<BrandIntegralCoupon> coupons;
    private IntegralBrand brand;
    /**
     * Becomes true after any successful exchange; onCloseClick then returns RESULT_OK to the
     * caller.
     */
    private boolean hasExchanged;
    private ShopExchangeCouponDialog pointsDialog;
    /**
     * Null until the first brand-list request succeeds, then cached and reused by later title
     * taps.
     */
    private List<IntegralBrand> brands;
    private ExchangeCouponButton couponButton;
    private ShopBrandIntegralCouponAdapter couponAdapter;
    @Override
    public void createView() {
        super.autoLoad = false;
        super.isNeedBar = false;
        // The "brand" extra is a JSON string parsed with fastjson. getQiPeiLongToken runs last
        // because its callback loads into the web view that initViews creates.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String dataString = bundle.getString("brand");
            if (NullCheckUtils.checkNotNull(dataString)) {
                brand = JSONObject.parseObject(dataString,IntegralBrand.class);
            }
        }
        initTitleBar();
        //初始化WebView
        initViews();
        getQiPeiLongToken();
    }



    private void initViews() {
        FrameLayout flContainer =  findViewById(R.id.fl_container);
        mWebView = new LanHuBridgeWebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        flContainer.addView(mWebView);
        mProgressBar = findViewById(R.id.pb);
        coupons=new ArrayList<>();
        // Tapping a coupon in this adapter calls confirmExchange with that coupon.
        couponAdapter=new ShopBrandIntegralCouponAdapter(coupons, true, this::confirmExchange);
        // The floating button's click runs showGuide, which starts the balance, count and
        // coupon-rule chain.
        couponButton=new ExchangeCouponButton(this,this::showGuide);
        couponButton.show();
    }

    private void confirmExchange(BrandIntegralCoupon coupon){
        // With a balance of 500 and a 200-point coupon the confirm dialog opens; with a balance of
        // 150 only the toast is shown and no request is made.
        if(pointBalance>=coupon.getPoint()){
            showMsgDialog("确定要兑换1张"+coupon.getRuleName()+"优惠券吗？","该优惠券仅适用于"+brand.getBrandSimpleName()+"礼品消费", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The exchange runs only from the positive button; the negative button has no
                    // listener.
                    exchangeCoupon(coupon);
                }
            }, null);
        }else {showToast("你的当前积分不够");}
    }

    @Override
    public void initWebView() {
        super.initWebView();
        //监听进度
        mWebView.setProgressAndTitle(new BridgeWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                mProgressBar.setProgress(i);
                if (i == 100) {
                    //进度加载完成隐藏进度条
                    mProgressBar.setVisibility(View.GONE);
                    // Trace: the token page reaches 100 with the flag set, so the shop URL is
                    // loaded and the flag is cleared. When the shop page itself reaches 100 the
                    // flag is false, so loading stops there.
                    if (pendingUrlLoad) {
                        mWebView.loadUrl(tradershopUrl);
                        pendingUrlLoad = false;
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_gifts_h5;
    }

    private void initTitleBar() {

        View statusBar =  findViewById(R.id.status_bar);
        ImageView ivRefresh =  findViewById(R.id.iv_refresh);
        ImageView ivBack =  findViewById(R.id.back);
        TextView tvBackText =  findViewById(R.id.tv_back_text);
        // The back icon and the hardware back key both leave without a result; only the underlined
        // close text can return RESULT_OK.
        ivBack.setOnClickListener(v -> onBackClick(v));
        tvBackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBackText.getPaint().setAntiAlias(true);
        tvBackText.setOnClickListener(v -> onCloseClick(v));
        ivRefresh.setOnClickListener(v -> onRefreshClick(v));
        setTitleBarColor(statusBar, R.color.th_color_white);
    }

    private void onBackClick(View view) {
        backAndFinishActivity();
    }

    private void onCloseClick(View view) {
        if(this.hasExchanged) {
            setResult(RESULT_OK);
        }
        finishTransparent();
    }

    private void onRefreshClick(View view) {
        mWebView.reload();
    }
    //获取鉴权token
    public void getQiPeiLongToken(){
        if (businessWebService != null) {
            // The callback receives a string that queryVinInfo loads as a URL; when the service is
            // unavailable nothing is loaded.
            businessWebService.getQiPeiLongToken(this, true, true, this::queryVinInfo);
        }
    }

    //收到token后加载返回的地址
    private void queryVinInfo(String token) {
        // A null or empty token leaves the web view blank and pendingUrlLoad false, so the shop
        // page is not loaded either.
        if (!TextUtils.isEmpty(token)) {
            pendingUrlLoad = true;
            mWebView.loadUrl(token);
        }
    }

    /**
     * Posts the brand and the owner (technician id for employee logins, shop id otherwise) to
     * fetch the point balance. On success it continues with sendCarInfoToWeb even if the body
     * fails to parse, in which case pointBalance keeps its old value; optInt gives 0 when
     * "balance" is absent. A failed request ends the chain and the dialog does not open.
     */
    protected void showGuide() {

        Map<String, String> params = new HashMap<>(3);
        params.put("brandId",String.valueOf(brand.getBrandID()));
        if (businessWebService != null) {
            params.put("ownType",businessWebService.isEmployeeLogin() ? "Tech" : "Shop");
            params.put("ownerId", businessWebService.isEmployeeLogin()?""+businessWebService.getTechId():businessWebService.getShopId());
        }
        HttpRequest2.builder(this, this.getApi(AppConfig.getShopGateWayHost(), R.string.get_point_balance_and_skill_info))
                .params(params).loading(true).loadingCanCancel(true).response(new RequestCallback<String>() {
                    @Override
                    public void success(String s) {
                        try {
                            org.json.JSONObject bFromTHService = new org.json.JSONObject(s);
                            pointBalance = bFromTHService.optInt("balance");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendCarInfoToWeb();
                    }

                    @Override
                    public void failed(int code, String errorMsg, String requestId) {
                        showToast("获取token失败，" + errorMsg);
                    }
                }).build().postBody();
    }
    protected void sendCarInfoToWeb() {
        if (businessWebService != null) {
            // Asks for the brand's exchange promotion count; the result reaches onPromotionCount
            // as a success flag and a message string.
            businessWebService.getShopPromotionCount(brand.getBrandID(), "0", "exchange", this, true, false, this::onPromotionCount);
        }
    }

    private void onPromotionCount(Boolean success, String msg) {
        if (success) {
            try {
                // The message must be a plain integer such as "3". Anything else throws, the
                // exception is printed and buildCarInfoJson is skipped, so the dialog does not
                // open.
                ticketCount = Integer.parseInt(msg);
                buildCarInfoJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("获取token失败，" + msg);
        }
    }

    /**
     * Fetches the brand's coupon rules by brand, shop id and owner type. This is the last step
     * before the points dialog is shown.
     */
    protected void buildCarInfoJson() {
        Map<String, String> params = new HashMap<>(3);
        params.put("brandId",String.valueOf(brand.getBrandID()));
        if (businessWebService != null) {
            params.put("shopId",businessWebService.getShopId());
            params.put("ownType", businessWebService.isEmployeeLogin() ? "Tech" : "Shop");
        }
        HttpRequest2.builder(this, this.getApi(AppConfig.getShopGateWayHost(), R.string.get_all_point_ticket_rule))
                .params(params).loading(true).loadingCanCancel(true).response(new RequestCallback<List<BrandIntegralCoupon>>() {
                    @Override
                    public void success(List<BrandIntegralCoupon> list) {
                        // Because the list is cleared first, a null or empty response shows an
                        // empty coupon list rather than the previous brand's coupons.
                        if(coupons!=null) coupons.clear();
                        if(list!=null&&list.size()>0){
                            if(coupons==null) coupons=new ArrayList<>();
                            coupons.addAll(list);
                        }
                        couponAdapter.notifyDataSetChanged();
                        showPointsDialog();
                    }
                    @Override
                    public void failed(int code, String errorMsg, String requestId) {
                        showToast(errorMsg);
                    }
                }).build().postBody();
    }

    /**
     * Sends the coupon template and its point price as pay. ownerId and createdBy both use the
     * technician id for employee logins and the shop id otherwise.
     */
    protected void exchangeCoupon(BrandIntegralCoupon coupon){
        //调服务兑换优惠券
        Map<String, String> params = new HashMap<>(8);
        params.put("brandId",String.valueOf(brand.getBrandID()));
        params.put("ticketTemplateId",coupon.getTicketTemplateID());
        params.put("tuhuUserID","");
        params.put("pay",String.valueOf(coupon.getPoint()));
        if (businessWebService != null) {
            params.put("ownType",businessWebService.isEmployeeLogin() ? "Tech" : "Shop");
            params.put("ownerId", businessWebService.isEmployeeLogin()?""+businessWebService.getTechId():businessWebService.getShopId());
            params.put("shopId",businessWebService.getShopId());
            params.put("createdBy", businessWebService.isEmployeeLogin()?""+businessWebService.getTechId():businessWebService.getShopId());
        }
        HttpRequest2.builder(this, this.getApi(AppConfig.getShopGateWayHost(), R.string.point_consumption))
                .params(params).loading(true).loadingCanCancel(false).response(new RequestCallback<String>() {
                    @Override public void success(String msg) {
                        // State is updated locally instead of fetched again. With a balance of 500
                        // and a 200-point coupon, pointBalance becomes 300, ticketCount grows by
                        // one, and the dialog is refreshed with these values.
                        hasExchanged=true;
                        ticketCount++;
                        pointBalance=pointBalance-coupon.getPoint();
                        pointsDialog.setData(brand.getBrandSimpleName(),pointBalance,ticketCount);
                        showToast("兑换成功");
                        mWebView.reload();
                    }
                    @Override public void failed(int code, String errorMsg, String requestId) {showToast(errorMsg);}}).build().postBody();

    }

    /**
     * Requests every points brand. On success the list is cached in brands and shown, and
     * brandListShown is set so the next title tap hides it.
     */
    protected void loadBrands(){
        HttpRequest2.builder(this, this.getApi(AppConfig.getShopGateWayHost(), R.string.get_all_point_brand))
                .loading(true).loadingCanCancel(false).response(new RequestCallback<List<IntegralBrand>>() {
                    @Override public void success(List<IntegralBrand> list) {
                        brands=list;
                        brandListShown = true;
                        showBrandList();
                    }
                    @Override public void failed(int code, String errorMsg, String requestId) {showToast(errorMsg);}}).build().postBody();
    }

    /**
     * Tracks whether the brand list is open in the dialog; the title tap toggles on it.
     */
    private boolean brandListShown;
    private void showBrandList(){
        if(brands!=null&&brands.size()>0){
            IntegralBrandPopouWindowAdapter adapter=new IntegralBrandPopouWindowAdapter(brands);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    pointsDialog.hideBrands();
                    // Choosing a brand switches this screen's brand and reruns the balance, count
                    // and coupon chain for it. That chain ends in showPointsDialog, which
                    // refreshes the same dialog with the new data.
                    brand=brands.get(i);
                    showGuide();
                }
            });
            adapter.setBrand(brand);
            pointsDialog.showBrands(adapter);
            LogUtil2.i("弹出品牌列表");
        }
    }

    @Override
    protected void onDestroy() {
        // The floating button is released before the base teardown.
        if (couponButton!=null){
            couponButton.destory();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Consumes the back key so it leaves the same way as the back icon, without setting a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            backAndFinishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void showPointsDialog() {
        // The dialog is built once and reused; later calls only show it and refresh its brand
        // name, balance and count.
        if (pointsDialog == null) {
            pointsDialog = new ShopExchangeCouponDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                    if (viewId == R.id.iv_close_dialog) {
                        pointsDialog.dismiss();
                    } else if (viewId == R.id.ll_dialog_title) {
                        // The title toggles the list. If it is open, it is hidden; on the first
                        // open, brands are requested; otherwise the cached list is shown again.
                        if(brandListShown){
                            try {
                                pointsDialog.hideBrands();
                                brandListShown=false;
                            }catch (Exception e){e.printStackTrace();}
                        } else if (brands == null) {
                            loadBrands();
                        } else {
                            brandListShown = true;
                            showBrandList();
                        }
                    } else if (viewId == R.id.ll_available_coupons) {
                        Bundle bundle=new Bundle();
                        // The coupon list page gets the current brand in the same JSON form this
                        // screen reads from its own "brand" extra.
                        bundle.putString("brand",JSON.toJSONString(brand));
                        RouterLauncher.goActivityByRouterWithBundle("/businessEmployee/ShopCouponsList",bundle);
                    }
                }
            }, couponAdapter);
            // Touches outside the dialog do not dismiss it; the close icon does.
            pointsDialog.setCanceledOnTouchOutside(false);
        }
        pointsDialog.show();
        pointsDialog.setData(brand.getBrandSimpleName(),pointBalance,ticketCount);
    }


}
