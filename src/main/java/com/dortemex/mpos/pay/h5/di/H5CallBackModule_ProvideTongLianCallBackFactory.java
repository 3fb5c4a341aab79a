/*
 * Dagger factory around H5CallBackModule.provideTongLianCallBack. Both get() and the static proxy
 * call the module on every use, without caching, and reject a null result by throwing
 * NullPointerException with a fixed message. DaggerH5Component builds it through create and passes
 * it to the Tl MessageGrasp provider, which caches the one grasp that uses it.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.TongLianCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5CallBackModule_ProvideTongLianCallBackFactory implements Factory<TongLianCallBack> {
    private final H5CallBackModule module;

    public H5CallBackModule_ProvideTongLianCallBackFactory(H5CallBackModule module) {
        this.module = module;
    }

    @Override
    public TongLianCallBack get() {
        return Preconditions.checkNotNull(module.provideTongLianCallBack(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5CallBackModule_ProvideTongLianCallBackFactory create(H5CallBackModule module) {
        return new H5CallBackModule_ProvideTongLianCallBackFactory(module);
    }

    public static TongLianCallBack proxyProvideTongLianCallBack(H5CallBackModule instance) {
        return Preconditions.checkNotNull(instance.provideTongLianCallBack(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
