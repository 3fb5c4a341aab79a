/*
 * Wraps a raw binder and performs one hand-written transaction that asks the remote service for an
 * id, writing the interface token, package name, signature and key in a fixed order and reading
 * back one string.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IdServiceProxy implements IdProbe {
    public IBinder remote;

    IdServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    String queryId(String packageName, String signature, String key) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IdProviderBase.SERVICE_PACKAGE);
            data.writeString(packageName);
            data.writeString(signature);
            data.writeString(key);
            // Transaction code 1 with flags 0 is a blocking two-way call; readException rethrows
            // any error the service reported before the result is read.
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
