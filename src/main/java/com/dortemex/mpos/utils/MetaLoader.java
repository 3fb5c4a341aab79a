/*
 * Reads the WX_APP_ID string from the app's manifest meta-data once and keeps it in a static
 * instance. init(Context) must run before getInstance(), which returns null until then; each init
 * call replaces the instance.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaLoader {
    private String wx_app_id;
    private static final String WX_APP_ID = "WX_APP_ID";
    static MetaLoader mInstance;

    public String getWx_app_id() {
        return this.wx_app_id;
    }

    private MetaLoader(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            this.wx_app_id = info.metaData.getString(WX_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        mInstance = new MetaLoader(context);
    }

    public static MetaLoader getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        return null;
    }
}
