/*
 * Caches the device's ANDROID_ID in one process-wide instance after the first lookup.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's ANDROID_ID, read once.
 */
public class AndroidIdHolder {
    private static final AndroidIdHolder INSTANCE = new AndroidIdHolder();
    private String androidId;

    public static AndroidIdHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls read Settings only once. A null result is not
     * cached, so the next call asks again.
     */
    public synchronized String getAndroidId(Context context) {
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
}
