/*
 * Dagger factory that calls H5Module.provideBack on each get() or proxy call, with no caching. It
 * throws NullPointerException with a fixed message when the lookup returns null, as happens when
 * the layout has no R.id.btn_back view.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.ImageView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideBackFactory implements Factory<ImageView> {
    private final H5Module module;

    public H5Module_ProvideBackFactory(H5Module module) {
        this.module = module;
    }

    @Override
    public ImageView get() {
        return Preconditions.checkNotNull(module.provideBack(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static H5Module_ProvideBackFactory create(H5Module module) {
        return new H5Module_ProvideBackFactory(module);
    }

    public static ImageView proxyProvideBack(H5Module instance) {
        return Preconditions.checkNotNull(instance.provideBack(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
