/*
 * Adapts the image picker's ImageLoader to Glide for local file paths. Grid images get a default
 * drawable as placeholder and on error, while previews show none. Both keep every cache variant on
 * disk.
 */
package com.dortemex.android.business.web.main.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortemex.android.business.base.R;
import com.dortemex.android.lib.picker.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is a filesystem path wrapped as a file Uri; width and height are ignored, so
        // Glide sizes the image to the ImageView.
        Glide.with(activity)                             //配置上下文
                .load(Uri.fromFile(new File(path)))      //设置图片路径
                .error(R.drawable.ic_default_image)         //设置错误图片
                .placeholder(R.drawable.ic_default_image)   //设置占位图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)                             //配置上下文
                .load(Uri.fromFile(new File(path)))      //设置图片路径
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Does nothing, so a request to clear the memory cache has no effect.
     */
    @Override
    public void clearMemoryCache() {
    }
}
