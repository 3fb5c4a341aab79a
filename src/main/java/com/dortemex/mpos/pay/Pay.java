/*
 * Each app payment method implements this: three ways to start paying an order, and clear to drop
 * the order.
 */
package com.dortemex.mpos.pay;

import android.app.Activity;

import com.dortemex.mpos.model.PayInfo;

/** An app payment method. */
public interface Pay {
    void pay(Activity activity, PayInfo payInfo, boolean isH5);

    void pay(PayInfo payInfo, boolean isH5);

    void pay(Activity activity, PayInfo payInfo, String seName, boolean isH5);

    void clear();
}
