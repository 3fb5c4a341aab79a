/*
 * Wraps a binder for the device-id service: asInterface returns the in-process implementation when
 * the binder has one. Otherwise it returns a Proxy that writes the interface token and an optional
 * string argument into a Parcel, transacts with the matching code, rethrows any exception the
 * service reported and reads back the answer.
 */
package vendor.ids.device.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of DeviceIdService: the local object, or a proxy that calls the service through its binder.
 */
public final class DeviceIdServiceStub {
    /**
     * These codes select the method on the service side, so their order has to match the service's
     * own numbering.
     */
    static final int TRANSACTION_getPrimaryId = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getSecondaryId = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getTertiaryId = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_isSupported = IBinder.FIRST_CALL_TRANSACTION + 3;

    public static DeviceIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface finds an object only when the service lives in this process, and
        // calls then skip parceling.
        IInterface local = binder.queryLocalInterface(DeviceIdService.DESCRIPTOR);
        if (local instanceof DeviceIdService) {
            return (DeviceIdService) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy implements DeviceIdService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private String callForString(int code, String argument) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // A null argument writes nothing, so getPrimaryId's request holds only the
                // interface token.
                if (argument != null) {
                    data.writeString(argument);
                }
                remote.transact(code, data, reply, 0);
                // Throws on this side the exception the service wrote into the reply, before the
                // result is read.
                reply.readException();
                return reply.readString();
            } finally {
                // Parcels come from a shared pool and are returned in finally even when transact
                // throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public String getPrimaryId() throws RemoteException {
            return callForString(TRANSACTION_getPrimaryId, null);
        }

        @Override
        public String getSecondaryId(String packageName) throws RemoteException {
            return callForString(TRANSACTION_getSecondaryId, packageName);
        }

        @Override
        public String getTertiaryId(String packageName) throws RemoteException {
            return callForString(TRANSACTION_getTertiaryId, packageName);
        }

        @Override
        public boolean isSupported() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_isSupported, data, reply, 0);
                reply.readException();
                // The boolean travels as an int; any non-zero value reads as true.
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
