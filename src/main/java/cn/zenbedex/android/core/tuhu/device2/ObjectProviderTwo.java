/*
 * Wraps NativeProbes.valueForProviderTwo as a ThrowingSupplier behind one eager shared instance;
 * get declares no checked exception.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class ObjectProviderTwo implements ThrowingSupplier {

    private static ObjectProviderTwo instance = new ObjectProviderTwo();

    static ObjectProviderTwo getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return NativeProbes.valueForProviderTwo();
    }
}
