/*
 * Exposes the TextView from H5Module.provideSeeOrderDetails as a Factory, with a static proxy for
 * direct calls. Both routes reject a null view through Preconditions.checkNotNull, which throws a
 * NullPointerException.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.TextView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideSeeOrderDetailsFactory implements Factory<TextView> {
    private final H5Module module;

    public H5Module_ProvideSeeOrderDetailsFactory(H5Module module) {
        this.module = module;
    }

    @Override
    public TextView get() {
        // Calls the module on every get, so the returned view is whatever the module holds or
        // creates at that moment.
        return Preconditions.checkNotNull(
                module.provideSeeOrderDetails(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvideSeeOrderDetailsFactory create(H5Module module) {
        return new H5Module_ProvideSeeOrderDetailsFactory(module);
    }

    public static TextView proxyProvideSeeOrderDetails(H5Module instance) {
        return Preconditions.checkNotNull(
                instance.provideSeeOrderDetails(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
