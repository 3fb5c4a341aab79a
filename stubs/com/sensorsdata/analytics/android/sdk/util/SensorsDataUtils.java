// Stand-in for the SensorsData analytics SDK (not served): the Android ID helper.
package com.sensorsdata.analytics.android.sdk.util;

import android.content.Context;
import android.provider.Settings;

public class SensorsDataUtils {
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
