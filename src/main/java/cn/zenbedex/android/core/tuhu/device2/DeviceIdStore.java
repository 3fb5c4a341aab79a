/*
 * Keeps one process-wide device id in memory, backed by a preference entry under STORAGE_KEY.
 * getDeviceId loads that entry lazily and caches it, and setDeviceId replaces the cached value
 * without writing it anywhere. persistAsync hands the store to a DeviceIdPersistTask on a new
 * named thread. writeStoredId and writeToExternal are the package-level write paths for the
 * preference entry and for external storage through the native helper.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenbedex.android.core.tuhu.device.PermissionUtil;
import cn.zenbedex.android.core.tuhu.device.PreferenceUtil2;
import cn.zenbedex.android.shell.tuhu.common.HelperJNI;

public class DeviceIdStore {
    private static final DeviceIdStore INSTANCE       = new DeviceIdStore();
    private static final String        STORAGE_KEY    = decodeString("", 34);

    /**
     * Null means nothing is cached yet. It also stays null after a load that found no stored
     * value, so the next getDeviceId call reads preferences again.
     */
    String cachedId = null;

    private DeviceIdStore() {
    }

    public static DeviceIdStore getInstance() {
        return INSTANCE;
    }

    /**
     * A null context returns null without touching the cache. Otherwise only the first call that
     * finds no cached value reads preferences, and later calls return the cached id.
     */
    public String getDeviceId(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (cachedId == null) {
            cachedId = loadId(ctx);
        }
        return cachedId;
    }

    /**
     * Null or empty ids are ignored, so this method can never clear an existing cached id. A new
     * id stays in memory until persistAsync runs.
     */
    public void setDeviceId(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        cachedId = id; // 缓存id
    }

    /**
     * Returns without starting a thread when nothing is cached, so calling this before any id is
     * loaded or set writes nothing.
     */
    public void persistAsync(final Context ctx) {
        if (TextUtils.isEmpty(cachedId)) {
            return;
        }
        Thread t = new Thread(new DeviceIdPersistTask(this, ctx));
        t.setName(decodeString("", 46));
        t.start();
    }

    private String loadId(Context ctx) {
        return readStoredId(ctx);
    }

    private static String readStoredId(Context context) {
        String value = (String) PreferenceUtil2.getValue(context, STORAGE_KEY, "");
        // A stored empty string and a missing key both come back as the "" default, and both map
        // to null, so callers see a single "no id" result.
        return value.equals("") ? null : value;
    }

    static void writeStoredId(Context context, String value) {
        PreferenceUtil2.putString(context, STORAGE_KEY, value);
    }

    /*
     * Writes the id to external storage through the native helper when the write permission is granted.
     */
    static void writeToExternal(Context ctx, String deviceId) {
        String state = Environment.getExternalStorageState();
        String path  = decodeString("", 66);
        // The fallback path is kept when external storage is not mounted. The permission check
        // below still runs, so the native write can target that fallback path.
        if ("mounted".equals(state)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (PermissionUtil.hasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            HelperJNI.tdwrite(path, 15, 0, deviceId);
        }
    }

    // Decodes a hex string whose bytes are chained with XOR.
    public static String decodeString(String hex, int prime) {
        try {
            // Two hex characters make one byte, so an odd trailing character is dropped.
            int totalLen  = hex.length() / 2;
            char[] chars  = hex.toCharArray();
            byte[] result = new byte[totalLen];
            for (int i = 0; i < totalLen; i++) {
                result[i] = (byte) ("".indexOf(chars[i * 2 + 1]) | ("".indexOf(chars[i * 2]) << 4));
            }
            // Every byte after the first is XORed with the previous encoded byte and with this key
            // derived from prime. The first byte uses only the fixed 119.
            byte q = (byte) (prime ^ 0x23);
            int length = result.length;
            int offset = 0;
            int first = result[offset] ^ 119;
            byte prev = (byte) first;
            result[0] = (byte) first;
            while (true) {
                int index = offset + 1;
                if (index >= length) {
                    return new String(result, "utf-8");
                }
                byte current = result[index];
                result[index] = (byte) ((result[index] ^ prev) ^ q);
                // prev keeps the byte before it is decoded, so each step undoes the chain against
                // the encoded stream, not the decoded one.
                prev = current;
                offset = index;
            }
        } catch (Exception e) {
            // Any failure, including input shorter than two characters reaching result[0], prints
            // the trace and returns an empty string.
            e.printStackTrace();
            return "";
        }
    }
}
