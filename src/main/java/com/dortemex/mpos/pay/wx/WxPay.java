package com.dortemex.mpos.pay.wx;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.PayImpl;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.callback.PayResponse;
import com.dortemex.mpos.utils.MetaLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends the pay request to WeChat; the outcome comes back to the app's WXPayEntryActivity, not here, so a request
 * WeChat refuses is reported as a failure at once.
 */
public class WxPay extends PayImpl {
    public WxPay(PayType payType, PayResponse response) {
        super(payType, response);
    }

    private static IWXAPI api() {
        IWXAPI api = WXAPIFactory.createWXAPI(PayInit.getContext(), MetaLoader.getInstance().getWx_app_id(), true);
        api.registerApp(MetaLoader.getInstance().getWx_app_id());
        return api;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return api().isWXAppInstalled();
    }

    @Override
    public void pay(PayInfo payInfo, boolean isH5) {
        super.pay(payInfo, isH5);
        if (!api().sendReq(payInfo.payReq) && response != null) response.onFailure(payType, isH5);
    }
}
