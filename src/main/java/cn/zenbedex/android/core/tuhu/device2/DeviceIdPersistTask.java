package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;

/**
 * Writes the device id that DeviceIdStore holds to the preferences and to external storage.
 */
class DeviceIdPersistTask implements Runnable {
    private final DeviceIdStore store;
    private final Context context;

    DeviceIdPersistTask(DeviceIdStore store, Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        String id = store.cachedId;
        DeviceIdStore.writeStoredId(context, id);
        DeviceIdStore.writeToExternal(context, id);
    }
}
