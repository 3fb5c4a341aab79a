/*
 * Supplies a MessageGrasp by taking a TongLianCallBack from its provider and passing it to
 * H5Module.provideMessageGraspTl. The dependency graph calls get(), while the static proxy method
 * does the same work with a callback the caller already holds. Both paths send the result through
 * Preconditions.checkNotNull, so a null from the module fails with a NullPointerException instead
 * of being injected.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class H5Module_ProvideMessageGraspTlFactory
        implements Factory<MessageGrasp> {
    private final H5Module module;

    private final Provider<TongLianCallBack> tongLianCallBackProvider;

    public H5Module_ProvideMessageGraspTlFactory(
            H5Module module, Provider<TongLianCallBack> tongLianCallBackProvider) {
        this.module = module;
        this.tongLianCallBackProvider = tongLianCallBackProvider;
    }

    @Override
    public MessageGrasp get() {
        // The callback provider is asked again on every get call, so whether each MessageGrasp
        // shares one callback depends on how that provider is scoped.
        return Preconditions.checkNotNull(
                module.provideMessageGraspTl(tongLianCallBackProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvideMessageGraspTlFactory create(
            H5Module module, Provider<TongLianCallBack> tongLianCallBackProvider) {
        return new H5Module_ProvideMessageGraspTlFactory(module, tongLianCallBackProvider);
    }

    /**
     * Skips the provider and takes the callback directly; it keeps the same non-null check as get.
     */
    public static MessageGrasp proxyProvideMessageGraspTl(
            H5Module instance, TongLianCallBack tongLianCallBack) {
        return Preconditions.checkNotNull(
                instance.provideMessageGraspTl(tongLianCallBack),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
