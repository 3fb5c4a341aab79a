/*
 * Returns one id per install, cached in memory and persisted under a preference key. On first use
 * it derives a name-based UUID from ANDROID_ID, or a random UUID when ANDROID_ID is empty, and
 * saves it, so later calls and restarts return the same string.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortemex.android.lib.util.app.ContextHolder;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id kept for the install: made once from ANDROID_ID (random when there is none) and stored.
 */
public class DeviceUuidUtil {
    private static final String KEY = "device_uuid";
    private static String uuid;

    public static synchronized String getDeviceUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        Context context = ContextHolder.getContext();
        String stored = PreferenceStore.getString(context, KEY, "");
        if (TextUtils.isEmpty(stored)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The same ANDROID_ID always maps to the same UUID, so clearing the stored value gives
            // the identical id again unless ANDROID_ID is empty.
            stored = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            PreferenceStore.setString(context, KEY, stored);
        }
        uuid = stored;
        return uuid;
    }
}
