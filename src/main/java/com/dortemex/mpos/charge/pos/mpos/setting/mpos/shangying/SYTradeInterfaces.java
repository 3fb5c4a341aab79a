/*
 * Listener types for reader trades on the settings screens: one is told a trade has finished, the
 * other whether the signature upload succeeded or failed.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import com.landicorp.android.basetran.shangying.LandiTransData;

/** Callbacks of the Shangying reader trades (settings screens). */
public interface SYTradeInterfaces {
    interface OnTradeCompleteListener {
        void onTradeComplete();
    }

    interface OnSignUploadListener {
        void onSignUploadSuccess();

        void onSignUploadFailed(String code, String message, LandiTransData data);
    }
}
