package vendor.ids.device.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a vendor's device-id service (what aidl generates for it), used by AidlIdProvider.
 */
public interface DeviceIdService extends IInterface {
    String DESCRIPTOR = "vendor.ids.device.aidl.DeviceIdService";

    String getPrimaryId() throws RemoteException;

    String getSecondaryId(String packageName) throws RemoteException;

    String getTertiaryId(String packageName) throws RemoteException;

    boolean isSupported() throws RemoteException;
}
