/*
 * Wraps NativeProbes.valueForProviderThree as a ThrowingSupplier behind one eager shared instance,
 * whose get passes any Throwable on.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class ObjectProviderThree implements ThrowingSupplier {

    private static ObjectProviderThree instance = new ObjectProviderThree();

    static ObjectProviderThree getInstance() {
        return instance;
    }

    @Override
    public Object get() throws Throwable {
        return NativeProbes.valueForProviderThree();
    }
}
