/*
 * Binds to an id service by explicit component and action, then queries three ids by sending the
 * app's package name, a hex digest of its first signing certificate and a per-id key through
 * IdServiceProxy. The bound stub, the package name and the digest live in static fields, so they
 * are shared across instances and each is computed once it is non-empty. Queries return null until
 * onServiceBound has stored the stub, and on any failure or empty reply. isSupported only checks
 * that the service package is installed with a version code of at least 1, regardless of binding.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

import cn.zenbedex.android.core.tuhu.device.probe.BindingProbe;
import cn.zenbedex.android.core.tuhu.device.probe.ProbeListener;

public class ServiceIdProvider extends BindingProbe {
    /**
     * Set by onServiceBound; queryProvider casts it to IdServiceProxy, and any other
     * implementation makes that cast throw, which is caught and yields null.
     */
    private static IdProbe serviceStub;
    /**
     * Starts empty so that the first query fills it from the context.
     */
    private static String cachedPackageName = "";
    private static String cachedSignature;
    public ServiceIdProvider(Context context, ProbeListener probeListener) {
        super(context, probeListener);
    }

    @Override
    protected Intent getServiceIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(IdProviderBase.SERVICE_CLASS, IdProviderBase.SERVICE_ACTION));
        // The same intent carries both an explicit component and an action.
        intent.setAction(IdProviderBase.UDID_KEY);
        return intent;
    }

    @Override
    protected void onServiceBound(ComponentName componentName, IBinder iBinder) {
        serviceStub = IdProbeStub.asInterface(iBinder);
        listener.onProbeFinished(this);
    }

    @Override
    public String getPrimaryId() {
        return queryService(context, IdProviderBase.OAID_KEY);
    }

    @Override
    public String getSecondaryId() {
        return queryService(context, IdProviderBase.VAID_KEY);
    }

    @Override
    public String getTertiaryId() {
        return queryService(context, IdProviderBase.AAID_KEY);
    }

    @Override
    public String getAlternateId() {
        return notifyListener();
    }

    @Override
    public boolean isSupported() {
        try {
            // Looks up the package named by SERVICE_CLASS, the same name used as the component's
            // package when binding.
            PackageInfo pi = context.getPackageManager().getPackageInfo(IdProviderBase.SERVICE_CLASS, 0);
            // getLongVersionCode exists from API 28; older releases read the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return pi != null && pi.getLongVersionCode() >= 1;
            } else {
                return pi != null && pi.versionCode >= 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package ends up here and reports false.
        return false;
    }

    private String notifyListener() {
        return runCommand(IdProviderBase.SIGNATURE_KEY);
    }

    static String queryProvider(Context context, String key) {
        String val;
        try {
            // Cached in a static field, so the first context's package name is used for every
            // later call.
            if (TextUtils.isEmpty(cachedPackageName)) {
                cachedPackageName = context.getPackageName();
            }
            if (TextUtils.isEmpty(cachedSignature)) {
                // Hex digest of the app's first signing certificate
                Signature[] signatures = context.getPackageManager().getPackageInfo(cachedPackageName, PackageManager.GET_SIGNATURES).signatures;
                if (signatures != null && signatures.length > 0) {
                    MessageDigest digest = MessageDigest.getInstance(decodeString2("", 108));
                    byte[] digestBytes = digest.digest(signatures[0].toByteArray());
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : digestBytes) {
                        // b & 255 | 256 gives a value from 256 to 511 whose three hex digits start
                        // with 1; dropping that digit keeps two lower-case digits, so byte 0x0A
                        // becomes 10a and then 0a.
                        stringBuilder.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
                    }
                    // Set only when at least one signature exists; otherwise the digest is retried
                    // on every call and a null signature is sent.
                    cachedSignature = stringBuilder.toString();
                }
            }
            val = ((IdServiceProxy) serviceStub).queryId(cachedPackageName, cachedSignature, key);
            // An empty reply becomes null so callers need only one check.
            if (TextUtils.isEmpty(val)) {
                val = null;
            }
        } catch (Exception e) {
            // Any failure in the package lookup, digest, cast or remote call is logged and yields
            // null.
            Log.e(decodeString2("", 13), decodeString2("", 68), e);
            val = null;
        }
        return val;
    }

    String queryService(Context context, String key) {
        // Queries made before binding return null without touching the package manager.
        if (serviceStub == null) {
            return null;
        }
        return queryProvider(context, key);
    }

    // Decodes a hex-encoded, XOR-chained string
    public static String decodeString2(String str, int key) {
        try {
            int len = str.length() / 2;
            char[] cs = str.toCharArray();
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) {
                b[i] = (byte) (("".indexOf(cs[i * 2]) << 4) | "".indexOf(cs[i * 2 + 1]));
            }
            // For key 108 the chain key is 108 ^ 80 = 60.
            byte k = (byte) (key ^ 80);
            int l = b.length;
            b[0] ^= 47;
            byte tempi = b[0];

            for (int i = 1; i < l; i++) {
                byte temp = b[i];
                b[i] = (byte) (tempi ^ b[i] ^ k);
                tempi = temp;
            }
            return new String(b, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
