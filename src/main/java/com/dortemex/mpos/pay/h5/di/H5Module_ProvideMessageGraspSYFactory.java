/*
 * Dagger factory for the SY-qualified MessageGrasp. Each get() first takes an SYCallBack from its
 * provider, then hands it to H5Module.provideMessageGraspSY, so it asks for a callback on every
 * call. A null from the module throws NullPointerException with a fixed message. DaggerH5Component
 * wraps this factory in DoubleCheck, and the static proxy takes an existing callback instead of a
 * provider.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class H5Module_ProvideMessageGraspSYFactory implements Factory<MessageGrasp> {
    private final H5Module module;

    private final Provider<SYCallBack> syCallBackProvider;

    public H5Module_ProvideMessageGraspSYFactory(H5Module module, Provider<SYCallBack> syCallBackProvider) {
        this.module = module;
        this.syCallBackProvider = syCallBackProvider;
    }

    @Override
    public MessageGrasp get() {
        return Preconditions.checkNotNull(module.provideMessageGraspSY(syCallBackProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvideMessageGraspSYFactory create(H5Module module, Provider<SYCallBack> syCallBackProvider) {
        return new H5Module_ProvideMessageGraspSYFactory(module, syCallBackProvider);
    }

    public static MessageGrasp proxyProvideMessageGraspSY(H5Module instance, SYCallBack syCallBack) {
        return Preconditions.checkNotNull(instance.provideMessageGraspSY(syCallBack),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
