/*
 * Makes Glide load URLs through the app's shared OkHttpClient by replacing the
 * GlideUrl-to-InputStream loader in the registry. If the replacement throws, the error message is
 * logged and the base module's registration runs instead, leaving Glide's default network loading
 * in place.
 */
package com.dortemex.android.business.base.toolkit.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.lib.util.log.LogUtil2;

import java.io.InputStream;

/**
 * 使用应用的OkHttpClient作为Glide的网络加载，注册失败时回退到默认注册
 */
public class AppOkhttpGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        try {
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClient.getOkHttpClient()));
            LogUtil2.i("appglidemodele注册成功");
        } catch (Exception e) {
            LogUtil2.e(e.getMessage());
            super.registerComponents(context, glide, registry);
        }

    }
}
