// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the reader factory and the Bluetooth search.
// One simulated reader stands for the paired device; the readers the phone is paired with are what a search finds.
package com.landicorp.mpos.allinpay.reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class AIPReaderFactoryManager {
    public interface DeviceSearchListener {
        void discoverOneDevice(AIPDeviceInfo info);

        void discoverComplete();
    }

    public static class AIPReaderFactory {
        public AIPReaderInterface getAIPReaderInstance() {
            return StandInReader.DEVICE;
        }
    }

    private static final AIPReaderFactory FACTORY = new AIPReaderFactory();

    public static AIPReaderFactory getFactory(String deviceName) {
        return FACTORY;
    }

    /** Reports the paired Bluetooth devices, then completes; the time limit is not waited for. */
    @SuppressWarnings("MissingPermission")
    public static void searchDevice(int timeoutMs, Context context, DeviceSearchListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice d : adapter.getBondedDevices()) {
                listener.discoverOneDevice(new AIPDeviceInfo(d.getAddress(), d.getName(),
                        AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH));
            }
        }
        listener.discoverComplete();
    }
}
