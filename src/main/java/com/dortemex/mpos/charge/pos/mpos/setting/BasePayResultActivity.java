package com.dortemex.mpos.charge.pos.mpos.setting;

import com.dortemex.mpos.charge.pos.utils.CustomUtils;

/**
 * Result screen base of the settings flavour: the card flavour's result screen, with the amount as a number, the
 * order type and a fading exit.
 */
public abstract class BasePayResultActivity extends com.dortemex.mpos.charge.pos.BasePayResultActivity {
    public double amount;
    public String orderType;

    public void finishWithAlphaTransparent() {
        finish();
        CustomUtils.alphaFinishTransparent(this);
    }
}
