/*
 * Keeps one process-wide device identifier and builds a combined id from a caller's prefix, the
 * separator from decryptString and that identifier. initialize reuses the in-memory id first, then
 * an id stored through PreferenceUtil2 together with its save time, and only when neither exists
 * generates a random UUID and stores it with the current time. A stored id expires after seven
 * days, and reading an expired one clears both preference entries so that a fresh UUID replaces
 * it. getCombinedId returns null until initialize has run at least once.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.core.tuhu.device.PreferenceUtil2;

import java.util.UUID;

public class DeviceIdHolder {
    /**
     * Preference key for the id string; KEY_SAVE_TIME holds the epoch milliseconds of the last
     * save and is what the seven-day expiry compares against.
     */
    private static final String KEY_DEVICE_ID = DeviceIdHolder.decryptString("", 71);
    private static final String KEY_SAVE_TIME = DeviceIdHolder.decryptString("", 53);

    /**
     * Eagerly created single instance, so deviceId and combinedId are plain state shared by every
     * caller of getInstance.
     */
    private static final DeviceIdHolder INSTANCE = new DeviceIdHolder();

    /**
     * Once this is set, later initialize calls skip the preferences entirely, so the seven-day
     * expiry is checked at most once per process lifetime.
     */
    private String deviceId = null;

    private String combinedId = null;

    private DeviceIdHolder() {
    }

    public static DeviceIdHolder getInstance() {
        return INSTANCE;
    }

    public String getCombinedId() {
        return this.combinedId;
    }

    /**
     * prefix must be non-null because StringBuilder(String) rejects null; combinedId is rebuilt on
     * every call, so a second call with another prefix replaces it while keeping the same
     * deviceId.
     */
    public void initialize(Context context, String prefix) {
        if (TextUtils.isEmpty(this.deviceId)) {
            this.deviceId = readStoredDeviceId(context);
            if (TextUtils.isEmpty(this.deviceId)) {
                this.deviceId = UUID.randomUUID().toString();
                // Saving stamps the current time, which starts a new seven-day window for the next
                // process.
                saveDeviceId(context, this.deviceId);
            }
        }
        this.combinedId = new StringBuilder(prefix).append(decryptString("", 43)).append(this.deviceId).toString();
    }

    // Returns the stored id, or null if none is stored or it is older than seven days
    private static String readStoredDeviceId(Context context) {
        String str = "";

        // str is both the default for a missing entry and the value written back when clearing.
        String storedId = (String) PreferenceUtil2.getValue(context, KEY_DEVICE_ID, str);
        if (TextUtils.isEmpty(storedId)) {
            return null;
        }
        // 604800000 ms is 7 × 24 × 3600 × 1000. A missing save time reads as 0, so an id without a
        // timestamp always counts as expired; for example, an id saved at T and read at T plus 8
        // days gives 691200000, which exceeds the limit and clears it.
        if (System.currentTimeMillis() - ((Long) PreferenceUtil2.getValue(context, KEY_SAVE_TIME, 0L)) > 604800000L) {
            PreferenceUtil2.putString(context, KEY_DEVICE_ID, str);
            PreferenceUtil2.putLong(context, KEY_SAVE_TIME, 0L);
            return null;
        }
        return storedId;
    }

    /**
     * Reusing a stored id never calls this, so the timestamp is not refreshed and the window still
     * runs from the first save.
     */
    private static void saveDeviceId(Context context, String deviceId) {
        PreferenceUtil2.putString(context, KEY_DEVICE_ID, deviceId);
        PreferenceUtil2.putLong(context, KEY_SAVE_TIME, System.currentTimeMillis());
    }

    // Decodes a hex string and unmasks it with a chained XOR keyed by i
    public static String decryptString(String str, int i) {
        String str2 = "";

        try {
            // Two input characters make one byte: the first character's position in the lookup
            // table fills the high four bits, and the second's position fills the low four.
            int str_len = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[str_len];
            for (int i2 = 0; i2 < str_len; i2++) {
                bytes[i2] = (byte) (("".indexOf(chars[i2 * 2]) << 4) | "".indexOf(chars[(i2 * 2) + 1]));
            }
            // The key byte depends on i, so the same hex text yields different output for
            // different i.
            byte b = (byte) (i ^ 78);
            int length = bytes.length;
            bytes[0] = (byte) (bytes[0] ^ 68);
            byte b2 = bytes[0];
            // Each later byte is XORed with the previous input byte (b3 is saved before
            // overwriting) and with the key, so the chain uses encoded bytes rather than decoded
            // ones.
            for (int i3 = 1; i3 < length; i3++) {
                byte b3 = bytes[i3];
                bytes[i3] = (byte) (b2 ^ bytes[i3]);
                bytes[i3] = (byte) (bytes[i3] ^ b);
                b2 = b3;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            // Any exception is printed and str2 is returned instead of propagating to callers.
            e.printStackTrace();
            return str2;
        }
    }
}
