package com.dortemex.android.business.monitor;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

/**
 * The host app's shop gateway for the camera screens.
 */
@THServiceInterfaceDeclare
public interface IBusinessMonitorService {

    String getEnvShopHost();
}
