/*
 * Reports the AppConfig shop host as the environment host for the monitor service.
 */
package cn.dortemex.easygo.impl;

import cn.dortemex.easygo.basicinfo.AppConfig;

import com.dortemex.android.business.monitor.IBusinessMonitorService;

public class IBusinessMonitorServiceImpl implements IBusinessMonitorService {
    @Override
    public String getEnvShopHost() {
        return AppConfig.getShopHost();
    }
}
