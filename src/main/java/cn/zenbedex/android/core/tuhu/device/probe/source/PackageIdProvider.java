/*
 * Binds to a remote id service chosen by an action limited to one package, keeps the bound
 * interface per instance, and reads a single id from it. After onServiceBound sets the field and
 * notifies the listener, getPrimaryId fetches the id and then calls release on the service.
 * isSupported performs that same fetch and reports whether a non-empty id came back, so every
 * support check also triggers a release. The secondary and tertiary getters always return null,
 * and getAlternateId runs a command through runCommand instead of using the service.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import vendor.ids.remote.service.aidl.RemoteIdService;
import vendor.ids.remote.service.aidl.RemoteIdServiceStub;

import cn.zenbedex.android.core.tuhu.device.probe.BindingProbe;
import cn.zenbedex.android.core.tuhu.device.probe.ProbeListener;

public class PackageIdProvider extends BindingProbe {
    /****************************** CONSTANTS ********************************/

    private static final String ACTION_KEY = decodeString4("", 70);

    private static final char[] HEX_UPPER = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final char[] HEX_LOWER = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /***************************** INSTANCE VARIABLES *************************/

    private RemoteIdService service;

    /******************************* METHODS ************************************/

    private RemoteIdService notifyListener(){
        // Returns the bound service, or null before onServiceBound has run.
        return service;
    }

    public PackageIdProvider(Context context, ProbeListener probeListener) {
        super(context, probeListener);
    }

    @Override
    protected Intent getServiceIntent() {
        // The action string and the target package are both decoded by decodeString4.
        Intent intent = new Intent(decodeString4("", 105));
        intent.setPackage(decodeString4("", 2));
        return intent;
    }

    @Override
    protected void onServiceBound(ComponentName componentName, IBinder iBinder) {
        service = RemoteIdServiceStub.asInterface(iBinder);
        listener.onProbeFinished(this);
    }

    @Override
    public String getPrimaryId() {
        RemoteIdService iBinder = notifyListener();
        if (iBinder != null) {
            try {
                // release runs only after getId succeeds; if getId throws, release is skipped and
                // null is returned.
                String id = iBinder.getId();
                iBinder.release();
                return id;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public String getSecondaryId() {
        // 当前参数不支持其他标识
        return null;
    }

    @Override
    public String getTertiaryId() {
        // 当前参数不支持其他标识
        return null;
    }

    @Override
    public String getAlternateId() {
        return loadUdid();
    }

    @Override
    public boolean isSupported() {
        // Support is decided by fetching the id: null or empty means unsupported.
        String id = getPrimaryId();
        return !TextUtils.isEmpty(id);
    }

    private String loadUdid() {
        return runCommand(decodeString4("", 30));
    }

    // Decodes a hex-encoded, XOR-chained string
    public static String decodeString4(String str, int key) {
        try {
            int len = str.length() / 2;
            char[] cs = str.toCharArray();
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) {
                b[i] = (byte) (("".indexOf(cs[i * 2]) << 4) | "".indexOf(cs[i * 2 + 1]));
            }
            // For key 105 the chain key is 105 ^ 92 = 53.
            byte k = (byte) (key ^ 92);
            int l = b.length;
            // The first byte is only XORed with a fixed constant; every later byte then depends on
            // its predecessor's encoded value.
            b[0] ^= 74;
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
