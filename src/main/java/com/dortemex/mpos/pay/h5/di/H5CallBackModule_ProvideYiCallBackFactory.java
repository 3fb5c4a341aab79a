/*
 * Dagger factory around H5CallBackModule.provideYiCallBack. get() and the static proxy both call
 * the module on every use, with no caching, and throw NullPointerException with a fixed message if
 * it returns null. DaggerH5Component builds it through create and feeds it to the Yi MessageGrasp
 * provider.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.YiCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5CallBackModule_ProvideYiCallBackFactory implements Factory<YiCallBack> {
    private final H5CallBackModule module;

    public H5CallBackModule_ProvideYiCallBackFactory(H5CallBackModule module) {
        this.module = module;
    }

    @Override
    public YiCallBack get() {
        return Preconditions.checkNotNull(module.provideYiCallBack(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5CallBackModule_ProvideYiCallBackFactory create(H5CallBackModule module) {
        return new H5CallBackModule_ProvideYiCallBackFactory(module);
    }

    public static YiCallBack proxyProvideYiCallBack(H5CallBackModule instance) {
        return Preconditions.checkNotNull(instance.provideYiCallBack(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
