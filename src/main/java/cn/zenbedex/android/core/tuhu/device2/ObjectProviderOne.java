/*
 * Wraps NativeProbes.valueForProviderOne as a ThrowingSupplier behind one eager shared instance;
 * get may throw any Throwable.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class ObjectProviderOne implements ThrowingSupplier {

    private static ObjectProviderOne instance = new ObjectProviderOne();

    static ObjectProviderOne getInstance() {
        return instance;
    }

    @Override
    public Object get() throws Throwable {
        return NativeProbes.valueForProviderOne();
    }
}
