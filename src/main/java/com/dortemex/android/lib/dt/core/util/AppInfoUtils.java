package com.dortemex.android.lib.dt.core.util;

/**
 * App version, version code and process helpers: the same as logbest's AppUtils.
 */
public class AppInfoUtils extends com.dortemex.android.lib.logbest.AppUtils {
}
