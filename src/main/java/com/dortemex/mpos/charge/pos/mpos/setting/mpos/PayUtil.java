/*
 * Gives the settings screens one entry point to the readers. It makes the AllinPay and Shangying
 * helpers lazily and passes a login listener on to them. Its reader picker saves the choice and
 * routes it to the BoolthInterface callback whose name pattern matches. The AllinPay helper gets
 * the listener whether it is made before or after setLoginlistener; the Shangying helper gets it
 * through a static setter.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.app.Activity;

import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.AllinPayUtil;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying.SYPayUtil;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;

/**
 * The settings screens' reader helper: choosing the reader, and the vendor helpers that sign it in and take test
 * payments.
 */
public class PayUtil {
    public interface BoolthInterface {
        void onTongLianChecked(String deviceName);

        void onShangYingChecked(String deviceName);

        void onYiPosChecked(String deviceName);
    }

    private final Activity activity;
    private final BoolthInterface boolthInterface;
    private DeviceLoginListener loginlistener;
    private AllinPayUtil allinpayutil;
    private SYPayUtil sypay;

    public PayUtil(Activity activity, BoolthInterface boolthInterface) {
        this.activity = activity;
        this.boolthInterface = boolthInterface;
    }

    public AllinPayUtil getAllinpayutil() {
        // Made on first use; a login listener already set is attached now, so setLoginlistener may
        // come before or after this call.
        if (allinpayutil == null) {
            allinpayutil = new AllinPayUtil(activity);
            if (loginlistener != null) allinpayutil.setDeviceLoginListener(loginlistener);
        }
        return allinpayutil;
    }

    public SYPayUtil getSypay() {
        if (sypay == null) sypay = new SYPayUtil(activity);
        return sypay;
    }

    public void setLoginlistener(DeviceLoginListener loginlistener) {
        this.loginlistener = loginlistener;
        if (allinpayutil != null) allinpayutil.setDeviceLoginListener(loginlistener);
        // Set statically, so this runs even when no Shangying helper has been made yet.
        SYPayUtil.setLoginlistener(loginlistener);
    }

    /** Lets the user pick a reader; the choice is saved as the default and its vendor's callback runs. */
    public void showBlueToothDialog() {
        new BluetoothDialog(activity, R.style.AlertDialogStyle, deviceInfo -> {
            // A pick with no name is ignored: nothing is saved and no callback runs.
            if (deviceInfo == null || deviceInfo.getName() == null || deviceInfo.getName().isEmpty()) return;
            String name = deviceInfo.getName();
            // Saved under default_device, the key SwipeActivity reads on each pay click to choose
            // the vendor.
            PreferenceUtil.setString(activity, "default_device", name);
            AipSharedPreferences.getInstance(activity).setDeviceInfo(deviceInfo);
            if (boolthInterface == null) return;
            // Patterns are tried in this order, so a name matching more than one goes to the
            // first; a name matching none is still saved but runs no callback.
            if (MposConfig.pattern_tonglian.matcher(name).matches()) {
                // Cleared each time an AllinPay-pattern reader is chosen, before its callback
                // runs.
                AipGlobalParams.TERMLOGINFLAG = 0;
                boolthInterface.onTongLianChecked(name);
            } else if (MposConfig.pattern_shangying.matcher(name).matches()) {
                boolthInterface.onShangYingChecked(name);
            } else if (MposConfig.pattern_yipos.matcher(name).matches() || MposConfig.pattern_yipos2.matcher(name).matches()) {
                boolthInterface.onYiPosChecked(name);
            }
        }).show();
    }
}
