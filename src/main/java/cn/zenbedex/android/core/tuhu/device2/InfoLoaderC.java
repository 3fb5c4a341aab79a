/*
 * Eagerly created singleton supplier whose get() returns NativeProbes.loadInfoC's result and
 * passes any Throwable it raises to the caller.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class InfoLoaderC implements ThrowingSupplier {
    private static InfoLoaderC INSTANCE;
    static {
        INSTANCE = new InfoLoaderC();
    }
    static InfoLoaderC getInstance() {
        return INSTANCE;
    }
    @Override
    public Object get() throws Throwable {
        return NativeProbes.loadInfoC();
    }
}
