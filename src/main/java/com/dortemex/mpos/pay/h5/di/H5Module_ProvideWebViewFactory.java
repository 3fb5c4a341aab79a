/*
 * Serves the WLWebView from H5Module.provideWebView to the dependency graph through get(), or to a
 * caller through the static proxy. Preconditions.checkNotNull throws a NullPointerException if the
 * module returns null.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.bridge.WLWebView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideWebViewFactory implements Factory<WLWebView> {
    private final H5Module module;

    public H5Module_ProvideWebViewFactory(H5Module module) {
        this.module = module;
    }

    @Override
    public WLWebView get() {
        // Each get goes back to the module, so instance reuse is decided there.
        return Preconditions.checkNotNull(
                module.provideWebView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvideWebViewFactory create(H5Module module) {
        return new H5Module_ProvideWebViewFactory(module);
    }

    public static WLWebView proxyProvideWebView(H5Module instance) {
        return Preconditions.checkNotNull(
                instance.provideWebView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
