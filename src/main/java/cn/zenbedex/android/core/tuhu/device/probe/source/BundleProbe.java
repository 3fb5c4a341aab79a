/*
 * Reads IDs by calling named methods on a ContentProvider at a fixed URI and taking a string from
 * the returned Bundle. collect asks the provider once whether the feature can be used, stores the
 * answer in available and then calls the listener synchronously. After that, each getter returns
 * null unless the answer was true, and otherwise makes a fresh provider call. The secondary and
 * tertiary lookups pass this app's package name as the argument. Exceptions from the calls go to
 * the log rather than out to callers.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenbedex.android.core.tuhu.device.probe.ProbeBase;
import cn.zenbedex.android.core.tuhu.device.probe.ProbeListener;

/**
 * Probe that returns device ID values using the Bundle returned by ContentResolver.call.
 */
public class BundleProbe extends ProbeBase {
    /**
     * Parsed once at class load and shared by every call.
     */
    private static final Uri PROVIDER_URI = Uri.parse(decodeBundleKey("", 96));
    /**
     * False until collect runs, and set only there.
     */
    private boolean available;

    public BundleProbe(Context context, ProbeListener listener) {
        super(context, listener);
    }

    /**
     * Handle issuing calls to the ContentProvider and processing the response.
     */
    private String callProvider(String method, String key, String arg) {
        // Returns the Bundle's string under key only when the status int is 0. A missing status
        // counts as -1. A null Bundle, a nonzero status, a null client or any exception gives
        // null.
        String ret = null;
        try {
            Bundle result = null;

            // On API 17 and up an unstable client is used, so a provider process that dies
            // surfaces as an exception caught below instead of taking this process with it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Available in API Level 17+
                ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(PROVIDER_URI);
                // A null client leaves result null, so the method returns null.
                if (client != null) {
                    result = client.call(method, arg, null);
                    // Release/close were not added in the same API level :/
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                result = context.getContentResolver().call(PROVIDER_URI, method, arg, null);
            }

            // Examples: status 0 with key present gives that string; status 0 with key absent
            // gives null from getString; no status entry gives -1 and null.
            if (result != null && result.getInt(decodeBundleKey("", 112), -1) == 0) {
                ret = result.getString(key);
            }
        } catch (Exception e) {
            logException(e);
        }

        return ret;
    }

    /**
     * Asks the ContentProvider whether this probe can be used.
     *
     * @return true if the requested {@link Bundle} reports success.
     */
    private boolean queryFlag() {
        // Uses the same call pattern as callProvider but passes no argument.
        String method = decodeBundleKey("", 71);
        String key = decodeBundleKey("", 91);
        boolean ret = false;

        try {
            Bundle result = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Available in API Level 17+
                ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(PROVIDER_URI);
                if (client != null) {
                    result = client.call(method, null, null);
                    // Release/close were not added in the same API level :/
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                result = context.getContentResolver().call(PROVIDER_URI, method, null, null);
            }


            // Status must be exactly 0; a missing status reads as -1 and yields false.
            if (result != null && result.getInt(decodeBundleKey("", 22), -1) == 0) {
                // getBoolean defaults to true, so status 0 with no flag entry counts as supported,
                // and only an explicit false turns it off.
                if (result.getBoolean(key, true)) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            logException(e);
        }
        return ret;
    }

    /**
     * Prefers the package name from ApplicationInfo and falls back to getPackageName when that
     * info is null or its name is empty.
     */
    private String resolvePackageName() {
        ApplicationInfo ai = context.getApplicationInfo();
        if (ai != null && !TextUtils.isEmpty(ai.packageName)) {
            return ai.packageName;
        }

        return context.getPackageName();
    }

    @Override
    public String getPrimaryId() {
        // No provider call is made before collect has found the feature supported.
        if (!available) {
            return null;
        }

        return callProvider(decodeBundleKey("", 28), decodeBundleKey("", 22), null);
    }

    @Override
    public String getSecondaryId() {
        if (!available) {
            return null;
        }

        return callProvider(decodeBundleKey("", 76), decodeBundleKey("", 42), resolvePackageName());
    }

    @Override
    public String getTertiaryId() {
        if (!available) {
            return null;
        }

        return callProvider(decodeBundleKey("", 19), decodeBundleKey("", 39), resolvePackageName());
    }

    @Override
    public boolean isSupported() {
        // Asks the provider on every call; only collect keeps the answer.
        return queryFlag();
    }

    @Override
    public void collect() {
        // available is set before the listener runs, so getters called inside the callback already
        // see the result. The listener is called without a null check, so it must be non-null
        // here.
        available = isSupported();
        listener.onProbeFinished(this);
    }

    /**
     * Same scheme as the other decoders, with 0x0d for the first byte and seed XOR 0x6d for the
     * rest, e.g. seed 96 is 0x60 and gives 0x0D.
     */
    public static String decodeBundleKey(String input, int seed) {
        try {
            int length = input.length();
            byte[] data = new byte[length / 2];
            char[] chars = input.toCharArray();
            for (int i = 0; i < length / 2; i++) {
                data[i] = (byte) (("".indexOf(chars[2 * i]) << 4) | "".indexOf(chars[2 * i + 1]));
            }
            byte seedByte = (byte) (seed ^ 0x6d);
            int dataLen = data.length;
            data[0] = (byte) (data[0] ^ 0x0d);
            byte prev = data[0];
            for (int i = 1; i < dataLen; i++) {
                byte cur = data[i];
                data[i] = (byte) (prev ^ data[i] ^ seedByte);
                prev = cur;
            }
            return new String(data, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
