/*
 * Eagerly created singleton ThrowingSupplier whose get() delegates to NativeProbes.loadInfoA and
 * lets any Throwable it raises reach the caller.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class InfoLoaderA implements ThrowingSupplier {
    private static InfoLoaderA INSTANCE;
    static {
        INSTANCE = new InfoLoaderA();
    }
    static InfoLoaderA getInstance() {
        return INSTANCE;
    }
    @Override
    public Object get() throws Throwable {
        return NativeProbes.loadInfoA();
    }
}
