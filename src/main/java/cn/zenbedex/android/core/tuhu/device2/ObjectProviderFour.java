/*
 * Wraps NativeProbes.valueForProviderFour as a ThrowingSupplier behind one eager shared instance;
 * its get declares no checked exception.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class ObjectProviderFour implements ThrowingSupplier {

    private static ObjectProviderFour instance = new ObjectProviderFour();

    static ObjectProviderFour getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return NativeProbes.valueForProviderFour();
    }
}
