package cn.dortemex.easygo.impl;

import android.app.Activity;

import cn.dortemex.easygo.kefu.KeFuHelper;

import com.dortemex.android.platform.dispatch.qpl.IQplCustomerServiceDispatch;

/** The QPL (parts) customer-service chat of the app's KeFu SDK. */
public class IQplCustomerServiceDispatchImpl implements IQplCustomerServiceDispatch {

    @Override
    public void openOnlyCustomerService(Activity activity) {
        KeFuHelper.getInstance().startQplChart(activity);
    }
}
