/*
 * Gives probes a way to get their IDs by binding to a Service. collect calls startBinding, which
 * binds with the subclass's intent and a new ProbeConnection, and the subclass reads its IDs in
 * onServiceBound once the system connects. The listener learns that the probe is done through
 * notifyListener. That happens here when bindService refuses, or from ProbeConnection when
 * onServiceBound throws.
 */
package cn.zenbedex.android.core.tuhu.device.probe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * A probe that obtains its IDs from a Service it binds to.
 */
public abstract class BindingProbe extends ProbeBase {
    private static final String TAG = decodeLabel("", 15);

    /**
     * Replaced on each startBinding call, so the object given to bindService is the same one later
     * given to unbindService.
     */
    private ServiceConnection mServiceConnection;

    /**
     * @param context  the context used to bind to the target Service.
     * @param listener the listener called after probe operations are done.
     */
    public BindingProbe(Context context, ProbeListener listener) {
        super(context, listener);
    }

    protected ServiceConnection createConnection() {
        return new ProbeConnection(this);
    }

    /**
     * Call this every time the final state is determined.
     */
    void notifyListener() {
        if (listener != null)
            listener.onProbeFinished(this);
    }

    protected abstract Intent getServiceIntent();

    protected abstract void onServiceBound(ComponentName name, IBinder service);

    protected void startBinding() {
        Intent service = getServiceIntent();
        mServiceConnection = createConnection();
        // A refused bind means no onServiceConnected will follow, so the connection is released
        // and the listener is told here, and collect still ends with a callback.
        if (!context.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            Log.d(TAG, decodeLabel("", 93));
            context.unbindService(mServiceConnection);
            notifyListener();
        }
    }

    @Override
    public void collect() {
        startBinding();
    }

    /**
     * Each pair of input characters becomes one byte, built from the two characters' positions in
     * a lookup string as high and low nibble. The first byte is XORed with 0x2b. Byte 1 is XORed
     * with that unmasked first byte and with seed XOR 0x42; each later byte is XORed with the
     * previous input byte and the same seed byte. The bytes are then read with a named charset,
     * and any exception is printed and an empty string returned.
     */
    public static String decodeLabel(String input, int seed) {
        try {
            int length = input.length();
            byte[] data = new byte[length / 2];
            char[] chars = input.toCharArray();
            for (int i = 0; i < length / 2; i++) {
                data[i] = (byte) (("".indexOf(chars[2 * i]) << 4) | "".indexOf(chars[2 * i + 1]));
            }
            // Only the low 8 bits count, e.g. seed 15 is 0x0F and gives 0x0F ^ 0x42 = 0x4D.
            byte seedByte = (byte) (seed ^ 0x42);
            int dataLen = data.length;
            data[0] = (byte) (data[0] ^ 0x2b);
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
