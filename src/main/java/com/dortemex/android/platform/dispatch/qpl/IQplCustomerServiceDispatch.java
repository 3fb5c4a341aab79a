package com.dortemex.android.platform.dispatch.qpl;

import android.app.Activity;

/**
 * Opens the QPL customer-service chat; the host app implements it and registers it in THServiceManager.
 */
public interface IQplCustomerServiceDispatch {

    void openOnlyCustomerService(Activity activity);
}
