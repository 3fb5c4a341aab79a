/*
 * Asks the customer-service dispatch, looked up through THServiceManager, to open its
 * customer-service-only screen on the application's top activity. The task argument is ignored,
 * and nothing happens when there is no top activity or no dispatch is registered.
 */
package com.dortemex.android.business.web.message.action;

import android.app.Activity;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.web.message.Task;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.qpl.IQplCustomerServiceDispatch;

public class OpenOnlyCustomerServiceTask<T> implements Task<T> {
    @Override
    public void task(T object) {
        final Activity activity = BaseApplication.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
            IQplCustomerServiceDispatch qplCustomerServiceDispatch = THServiceManager.get(IQplCustomerServiceDispatch.class);
            if (qplCustomerServiceDispatch != null) {
                qplCustomerServiceDispatch.openOnlyCustomerService(activity);
            }
    }
}
