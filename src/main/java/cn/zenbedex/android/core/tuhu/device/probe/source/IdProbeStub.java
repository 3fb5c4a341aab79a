package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Turns the binder of the id service into an IdProbe.
 */
final class IdProbeStub {

    static IdProbe asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(IdProviderBase.SERVICE_PACKAGE);
        if (local instanceof IdProbe) {
            return (IdProbe) local;
        }
        return new IdServiceProxy(binder);
    }
}
