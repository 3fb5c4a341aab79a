package com.dortemex.mpos.charge.pos.utils;

import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

/**
 * The pay SDK's switches at start: monitoring uploads (open_monitor) keep their stored value, and are on at the
 * first start. The report retry period (retry_period) is read with its default where it is used.
 */
public class GetConfigs {
    public static void getConfigs() {
        WLSharedPreferencesMgr.setBoolean("open_monitor", WLSharedPreferencesMgr.getBoolean("open_monitor", true));
    }
}
