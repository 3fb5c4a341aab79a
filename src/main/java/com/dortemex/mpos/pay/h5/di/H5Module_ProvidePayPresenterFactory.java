/*
 * Hands out the PayPresenter returned by H5Module.providePayPresenter, either through get() for
 * the graph or through the static proxy given a module instance. A null presenter triggers a
 * NullPointerException from Preconditions.checkNotNull.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.pay.h5.PayPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvidePayPresenterFactory implements Factory<PayPresenter> {
    private final H5Module module;

    public H5Module_ProvidePayPresenterFactory(H5Module module) {
        this.module = module;
    }

    @Override
    public PayPresenter get() {
        // Each call asks the module again, so any single-instance behaviour must come from the
        // module or a scope.
        return Preconditions.checkNotNull(
                module.providePayPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvidePayPresenterFactory create(H5Module module) {
        return new H5Module_ProvidePayPresenterFactory(module);
    }

    public static PayPresenter proxyProvidePayPresenter(H5Module instance) {
        return Preconditions.checkNotNull(
                instance.providePayPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
