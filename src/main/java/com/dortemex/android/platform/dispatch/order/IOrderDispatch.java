package com.dortemex.android.platform.dispatch.order;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

/**
 * Order navigation entry point. The outcome comes only through the callback, never as a return
 * value.
 */
public interface IOrderDispatch {

    /**
     * @param orderId 订单号
     * @param scene 场景 订单状态
     * @param act 用于跳转的act
     * @param callback 返回true表示跳转页面成功，false说明跳转失败
     */
    void dispatchToOrder(Activity act, String orderId, String scene, IDispatchOneResultCallback<Boolean> callback);
}
