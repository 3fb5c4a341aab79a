/*
 * Dagger factory around H5CallBackModule.provideSYCallBack. get() and the static proxy both call
 * the module on every use, with no caching, and throw NullPointerException with a fixed message if
 * it returns null. DaggerH5Component builds it through create and feeds it to the SY MessageGrasp
 * provider.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.SYCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5CallBackModule_ProvideSYCallBackFactory implements Factory<SYCallBack> {
    private final H5CallBackModule module;

    public H5CallBackModule_ProvideSYCallBackFactory(H5CallBackModule module) {
        this.module = module;
    }

    @Override
    public SYCallBack get() {
        return Preconditions.checkNotNull(module.provideSYCallBack(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5CallBackModule_ProvideSYCallBackFactory create(H5CallBackModule module) {
        return new H5CallBackModule_ProvideSYCallBackFactory(module);
    }

    public static SYCallBack proxyProvideSYCallBack(H5CallBackModule instance) {
        return Preconditions.checkNotNull(instance.provideSYCallBack(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
