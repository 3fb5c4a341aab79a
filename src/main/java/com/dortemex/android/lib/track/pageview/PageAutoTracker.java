package com.dortemex.android.lib.track.pageview;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

/**
 * <p>描述：页面自动埋点接口
 */
public interface PageAutoTracker extends ScreenAutoTracker {

}
