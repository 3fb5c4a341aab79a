/*
 * Wraps a Context in a ThrowingSupplier so that each get() call passes that same context to
 * NativeProbes.loadContextInfo and returns whatever it produces.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class ContextInfoLoader implements ThrowingSupplier {
    private final Context context;
    private ContextInfoLoader(Context context) {
        this.context = context;
    }
    static ContextInfoLoader forContext(Context context) {
        return new ContextInfoLoader(context);
    }
    @Override
    public Object get() {
        return NativeProbes.loadContextInfo(this.context);
    }
}
