/*
 * Provides the TextView that H5Module.provideTitleView returns, through get() or the static proxy.
 * Preconditions.checkNotNull makes a null view fail with a NullPointerException instead of
 * reaching the consumer.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.TextView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideTitleViewFactory implements Factory<TextView> {
    private final H5Module module;

    public H5Module_ProvideTitleViewFactory(H5Module module) {
        this.module = module;
    }

    @Override
    public TextView get() {
        // The module is asked again each time, with no caching in this class.
        return Preconditions.checkNotNull(
                module.provideTitleView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvideTitleViewFactory create(H5Module module) {
        return new H5Module_ProvideTitleViewFactory(module);
    }

    public static TextView proxyProvideTitleView(H5Module instance) {
        return Preconditions.checkNotNull(
                instance.provideTitleView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
