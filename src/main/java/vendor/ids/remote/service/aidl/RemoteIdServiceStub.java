/*
 * Wraps a binder for the remote id service: asInterface returns the in-process object when there
 * is one. Otherwise it returns a Proxy whose getId and release each send just the interface token
 * under their own transaction code and turn an exception reported by the service into a local
 * throw.
 */
package vendor.ids.remote.service.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of RemoteIdService: the local object, or a proxy that calls the service through its binder.
 */
public final class RemoteIdServiceStub {
    /**
     * Numbered from the first call code, in the order the service side expects.
     */
    static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;

    public static RemoteIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(RemoteIdService.DESCRIPTOR);
        if (local instanceof RemoteIdService) {
            return (RemoteIdService) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy implements RemoteIdService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getId() throws RemoteException {
            // Both parcels are obtained before the try, and the finally recycles them whether
            // transact succeeds or throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_getId, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void release() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_release, data, reply, 0);
                // release returns nothing, but the reply is still read so that a failure on the
                // service side surfaces here.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
