/*
 * Wraps H5Module.provideWVContainer as a Factory for a FrameLayout, with a static proxy taking the
 * module directly. A null container is refused by Preconditions.checkNotNull, which throws a
 * NullPointerException.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.FrameLayout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideWVContainerFactory implements Factory<FrameLayout> {
    private final H5Module module;

    public H5Module_ProvideWVContainerFactory(H5Module module) {
        this.module = module;
    }

    @Override
    public FrameLayout get() {
        // Nothing is cached here; repeated get calls reach the module each time.
        return Preconditions.checkNotNull(
                module.provideWVContainer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvideWVContainerFactory create(H5Module module) {
        return new H5Module_ProvideWVContainerFactory(module);
    }

    public static FrameLayout proxyProvideWVContainer(H5Module instance) {
        return Preconditions.checkNotNull(
                instance.provideWVContainer(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
