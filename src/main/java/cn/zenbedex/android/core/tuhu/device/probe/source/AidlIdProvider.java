/*
 * Binds to an id service through the BindingProbe base, keeps the bound interface in a static
 * field, and answers id queries against it. getServiceIntent supplies the explicit component to
 * bind, and onServiceBound stores the converted binder and then tells the listener the probe is
 * finished, so the service-backed getters only return values after that callback. Each of them
 * returns null, or false for isSupported, while nothing is bound or when the remote call throws.
 * getAlternateId does not use the service; it runs a command through runCommand.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import vendor.ids.device.aidl.DeviceIdService;
import vendor.ids.device.aidl.DeviceIdServiceStub;

import cn.zenbedex.android.core.tuhu.device.probe.BindingProbe;
import cn.zenbedex.android.core.tuhu.device.probe.ProbeListener;

public class AidlIdProvider extends BindingProbe {
    /**
     * Static, so a binding made by one instance is seen by every instance of this class; it stays
     * null until onServiceBound runs.
     */
    private static DeviceIdService service;

    public AidlIdProvider(Context context, ProbeListener probeListener) {
        super(context, probeListener);
    }

    @Override
    protected Intent getServiceIntent() {
        Intent intent = new Intent();
        // Targets an explicit package and class, both produced by decodeString3 with different
        // keys.
        intent.setClassName(decodeString3("", 99), decodeString3("", 32));
        return intent;
    }

    @Override
    protected void onServiceBound(ComponentName componentName, IBinder iBinder) {
        service = DeviceIdServiceStub.asInterface(iBinder);
        // The listener is notified only after the field is set, so listener code can query ids at
        // once.
        listener.onProbeFinished(this);
    }

    @Override
    public String getPrimaryId() {
        if (service == null) {
            return null;
        }
        try {
            return service.getPrimaryId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getAlternateId() {
        return notifyListener();
    }

    @Override
    public boolean isSupported() {
        if (service == null) {
            return false;
        }
        try {
            return service.isSupported();
        } catch (Exception e) {
            return false;
        }
    }

    private String notifyListener() {
        return runCommand(decodeString3("", 3));
    }

    @Override
    public String getSecondaryId() {
        if (service == null) {
            return null;
        }
        try {
            // Passes the calling app's package name as the argument to the remote call.
            return service.getSecondaryId(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getTertiaryId() {
        if (service == null) {
            return null;
        }
        try {
            return service.getTertiaryId(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a hex-encoded, XOR-chained string
    public static String decodeString3(String str, int key) {
        try {
            // Every two input characters form one byte: the first character's index in the lookup
            // string gives the high nibble and the second's gives the low nibble; an odd trailing
            // character is ignored.
            int len = str.length() / 2;
            char[] cs = str.toCharArray();
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) {
                b[i] = (byte) (("".indexOf(cs[i * 2]) << 4) | "".indexOf(cs[i * 2 + 1]));
            }
            // The chain key mixes the caller's key with a fixed constant; for key 99 it is 99 ^ 42
            // = 73.
            byte k = (byte) (key ^ 42);
            int l = b.length;
            b[0] ^= 34;
            byte tempi = b[0];

            // Each byte after the first is XORed with the key and with the previous byte's encoded
            // value, which is why temp saves b[i] before it is overwritten.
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
