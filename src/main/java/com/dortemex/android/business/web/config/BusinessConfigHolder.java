/*
 * Keeps one BusinessConfig in a static field for the whole process. init sets it, and static
 * helpers read it, falling back to an empty suffix or to false while no config is set.
 */
package com.dortemex.android.business.web.config;

/**
 * 业务中心配置
 */
public class BusinessConfigHolder {

    public static BusinessConfig config;

    /**
     * A null argument is ignored, so any earlier config stays in place.
     */
    public static void init(BusinessConfig businessConfig) {
        if (null == businessConfig) {
            return;
        }
        config = businessConfig;
    }

    /**
     * The user-agent suffix of EW pages, "" until a config is set.
     */
    public static String getEwUserAgentSuffix() {
        return null != config && null != config.getEwUserAgentSuffix() ? config.getEwUserAgentSuffix() : "";
    }

    /**
     * 是否为朱雀云
     */
    public static boolean isZhuQueYUN() {
        // For a config whose type matches none of the three checks, all of them return false.
        if (null != config) {
            return config.getBusinessApplicationType() == 1;
        } else {
            return false;
        }
    }

    /**
     * 是否为亿星
     */
    public static boolean isYiXing() {
        if (null != config) {
            return config.getBusinessApplicationType() == 2;
        } else {
            return false;
        }
    }
    /**
     * 是否为蓝虎
     */
    public static boolean isLanHu() {
        if (null != config) {
            return config.getBusinessApplicationType() == 0;
        } else {
            return false;
        }
    }

}
