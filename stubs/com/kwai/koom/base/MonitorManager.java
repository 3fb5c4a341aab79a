// Stand-in for KOOM's monitor manager (not served): holds the common config and the OOM monitor's config.
package com.kwai.koom.base;

import com.kwai.koom.javaoom.monitor.OOMMonitor;
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig;

public class MonitorManager {
    static CommonConfig commonConfig;

    public static void initCommonConfig(CommonConfig config) {
        commonConfig = config;
    }

    public static void onApplicationCreate() {
    }

    public static void addMonitorConfig(OOMMonitorConfig config) {
        OOMMonitor.INSTANCE.init(commonConfig == null ? null : commonConfig.application, config);
    }
}
