/*
 * Builds a MessageGrasp from a YiCallBack drawn from its provider, using
 * H5Module.provideMessageGraspYi. get() serves the dependency graph, and the static proxy does the
 * same with a callback passed in by the caller. A null result from the module is turned into a
 * NullPointerException by Preconditions.checkNotNull.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.YiCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class H5Module_ProvideMessageGraspYiFactory
        implements Factory<MessageGrasp> {
    private final H5Module module;

    private final Provider<YiCallBack> yiCallBackProvider;

    public H5Module_ProvideMessageGraspYiFactory(
            H5Module module, Provider<YiCallBack> yiCallBackProvider) {
        this.module = module;
        this.yiCallBackProvider = yiCallBackProvider;
    }

    @Override
    public MessageGrasp get() {
        // A new yiCallBackProvider.get() happens on each call, so callback sharing follows that
        // provider's scoping.
        return Preconditions.checkNotNull(
                module.provideMessageGraspYi(yiCallBackProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvideMessageGraspYiFactory create(
            H5Module module, Provider<YiCallBack> yiCallBackProvider) {
        return new H5Module_ProvideMessageGraspYiFactory(module, yiCallBackProvider);
    }

    /**
     * Uses the given callback instead of the provider.
     */
    public static MessageGrasp proxyProvideMessageGraspYi(
            H5Module instance, YiCallBack yiCallBack) {
        return Preconditions.checkNotNull(
                instance.provideMessageGraspYi(yiCallBack),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
