/*
 * Listener types for reader trades at the cashier: one receives progress text, the other, used by
 * SYPayUtil.uploadSign, hears whether the signature upload succeeded.
 */
package com.dortemex.mpos.charge.pos.mpos.shangying;

import com.landicorp.android.basetran.shangying.LandiTransData;

/** Callbacks of the Shangying reader trades (cashier flavour). */
public interface SYTradeInterfaces {
    interface OnTradeProgressListener {
        void onTradeProgress(String progress);
    }

    interface OnSignUploadListener {
        void onSignUploadSuccess();

        void onSignUploadFailed(String code, String message, LandiTransData data);
    }
}
