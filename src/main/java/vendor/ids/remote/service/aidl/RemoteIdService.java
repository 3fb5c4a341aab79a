package vendor.ids.remote.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a vendor's remote id service (what aidl generates for it), used by PackageIdProvider.
 */
public interface RemoteIdService extends IInterface {
    String DESCRIPTOR = "vendor.ids.remote.service.aidl.RemoteIdService";

    String getId() throws RemoteException;

    void release() throws RemoteException;
}
