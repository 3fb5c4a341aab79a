/*
 * Singleton supplier built at class initialization. Its get() returns NativeProbes.loadInfoB
 * directly and declares no checked exceptions.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class InfoLoaderB implements ThrowingSupplier {
    private static InfoLoaderB INSTANCE;
    static {
        INSTANCE = new InfoLoaderB();
    }
    static InfoLoaderB getInstance() {
        return INSTANCE;
    }
    @Override
    public Object get() {
        return NativeProbes.loadInfoB();
    }
}
