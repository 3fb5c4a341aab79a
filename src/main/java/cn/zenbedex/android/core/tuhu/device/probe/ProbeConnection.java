package cn.zenbedex.android.core.tuhu.device.probe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The {@link ServiceConnection} used by {@link BindingProbe} to handle connecting to the target
 * Service.
 */
class ProbeConnection implements ServiceConnection {
    final BindingProbe owner;

    ProbeConnection(BindingProbe owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        boolean needsCallbackOnError = true;
        try {
            owner.onServiceBound(name, service);
            needsCallbackOnError = false;
        } catch (Throwable e) {
        }

        // If onServiceBound throws an error, we still need to
        // call notifyListener.
        if (needsCallbackOnError && owner.listener != null)
            owner.notifyListener();
        owner.context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
