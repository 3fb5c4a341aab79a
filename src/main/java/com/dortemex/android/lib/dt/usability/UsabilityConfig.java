/*
 * Usability thresholds; loadConfig fills every field except lastTime, which stays zero.
 */
package com.dortemex.android.lib.dt.usability;

public class UsabilityConfig {

    public boolean isOn; //是否打开统计
    public long lengthOfStay; //页面停留时间
    public int repeatCount; //重复操作的上限次数
    public long lastTime; //一轮重复操作允许的最大时间间隔(毫秒)
}
