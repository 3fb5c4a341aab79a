/*
 * Configures Glide so that network images addressed by GlideUrl are fetched as InputStreams
 * through the OkHttp client supplied by HttpClient.
 */
package cn.dortemex.easygo;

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
 * Glide使用OkHttp加载网络图片
 */
public class THOKHttpGlideModel extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        try {
            // replace drops Glide's existing loaders for the GlideUrl to InputStream pair; if
            // building the factory throws, the registry is left unchanged, the message is logged
            // and the superclass registration runs instead.
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClient.getOkHttpClient()));
        } catch (Exception e) {
            LogUtil2.e("THOKHttpGlideModel", e.getMessage());
            super.registerComponents(context, glide, registry);
        }
    }
}
