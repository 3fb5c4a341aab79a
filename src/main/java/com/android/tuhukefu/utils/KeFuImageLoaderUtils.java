/*
 * Wraps Glide so that every image load first checks that the context is still alive and that the
 * target view and source are usable. It then builds a request from RequestOptions (placeholder,
 * error image, disk caching, size override, rounded-corner transformation) and hands it to Glide.
 * Each display variant stands alone and shares no state. getImageViewSize shrinks image dimensions
 * to fit a square bound derived from the screen width cached in KeFuSystemAPPUtil.
 */
package com.android.tuhukefu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.tuhukefu.utils.glide.GlideRoundTransform;
import com.android.tuhukefu.utils.glide.ImgLoaderTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 统一管理图片加载（基于glide）
 */
public class KeFuImageLoaderUtils {

    /**
     * 显示图片
     *
     * @param context   Context
     * @param imageView ImageView
     * @param url       加载网络图片
     */
    public static void display(Context context, ImageView imageView, String url) {
        // Glide.with rejects a destroyed Activity, so every loader returns here before touching
        // Glide.
        if (KeFuCommonUtils.isContextDestroyed(context)) {
            return;
        }
        // A null view or an empty url loads nothing, and the view keeps whatever it already shows.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    public static void displayWithCorner(Context context, ImageView imageView, String url, float corner) {
        if (KeFuCommonUtils.isContextDestroyed(context)) {
            return;
        }
        // CenterCrop runs first, so the corners are rounded on the cropped bitmap that fills the
        // view rather than on the raw image.
        MultiTransformation transformation = new MultiTransformation<>(new CenterCrop(), new GlideRoundTransform(context, corner, GlideRoundTransform.CornerType.ALL));
        // optionalTransform applies the transformation only to resource types that support it and
        // skips the rest instead of failing.
        RequestOptions options = ((RequestOptions) new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .optionalTransform(transformation);
        if (imageView != null && !TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * 显示资源图片
     *
     * @param context   Context
     * @param imageView ImageView
     * @param url       图片资源id
     */
    public static void displayResource(Context context, ImageView imageView, Integer url) {
        if (KeFuCommonUtils.isContextDestroyed(context)) {
            return;
        }
        if (imageView == null || url == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 显示图片
     *
     * @param context      Context
     * @param imageView    ImageView
     * @param defaultImage 默认图片
     * @param url          加载网络图片
     */
    public static void display(Context context, ImageView imageView, int defaultImage, String url) {
        if (KeFuCommonUtils.isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            return;
        }

        // With a url, defaultImage serves as both placeholder and error image; with an empty url
        // the default resource itself is loaded, so the view still ends up showing it.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .apply(((RequestOptions) new RequestOptions()
                            .placeholder(defaultImage))
                            .error(defaultImage))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(defaultImage)
                    .into(imageView);
        }
    }

    /**
     * 手动调整图片宽高来显示图片
     *
     * @param context   Context
     * @param imageView ImageView
     * @param url       String
     * @param width     int
     * @param height    int
     */
    public static void display(Context context, ImageView imageView, String url, int width, int height) {
        if (KeFuCommonUtils.isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            return;
        }

        // An empty url loads nothing here, unlike the placeholder variants, so the view keeps its
        // previous content.
        if (!TextUtils.isEmpty(url)) {
            // override decodes at exactly width by height pixels instead of the view's measured
            // size.
            RequestOptions options = ((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).override(width, height);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * 手动调整含有默认图片的图片宽高来显示图片
     *
     * @param context      Context
     * @param imageView    ImageView
     * @param defaultImage int
     * @param errorImage   int
     * @param url          String
     * @param width        int
     * @param height       int
     */
    public static void display(Context context, ImageView imageView, int defaultImage, int errorImage, String url, int width, int height) {
        if (KeFuCommonUtils.isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = ((RequestOptions) new RequestOptions()
                    .placeholder(defaultImage)
                    .error(errorImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .override(width, height);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            // An empty url shows errorImage, not defaultImage, and skips the size override and
            // cross-fade.
            Glide.with(context)
                    .load(errorImage)
                    .into(imageView);
        }
    }

    /**
     * 手动调整含有默认图片的图片宽高来显示图片带有圆角
     *
     * @param context      Context
     * @param imageView    ImageView
     * @param defaultImage int
     * @param errorImage   int
     * @param url          String
     * @param corner       float
     * @param width        int
     * @param height       int
     */
    public static void displayWithCorner(Context context, ImageView imageView, int defaultImage, int errorImage, String url, float corner, int width, int height) {
        if (KeFuCommonUtils.isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // CenterInside scales the image to fit within the bounds without cropping, and the corners
        // are then rounded on that result.
        MultiTransformation transformation = new MultiTransformation<>(new CenterInside(), new GlideRoundTransform(context, corner, GlideRoundTransform.CornerType.ALL));
        RequestOptions options = ((RequestOptions) ((RequestOptions) new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .optionalTransform(transformation)
                .skipMemoryCache(false))
                .override(width, height);
        // The request is made as a Bitmap request, and placeholder and error are set on the
        // builder after the shared options are applied.
        if (!TextUtils.isEmpty(url)) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .placeholder(defaultImage))
                    .error(errorImage))
                    .into(imageView);
        } else {
            // The error resource goes through the same options, so it gets the same rounding and
            // override size as a loaded url would.
            Glide.with(context)
                    .load(errorImage)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 以Bitmap形式加载图片到target，imageView仅用于判空
     *
     * @param context  Context
     * @param width    int
     * @param height   int
     * @param bitmapUr String
     * @param target   imgLoaderTarget
     */
    public static void getResource(Context context, ImageView imageView, int width, int height, String bitmapUr, ImgLoaderTarget<Bitmap> target) {
        if (KeFuCommonUtils.isContextDestroyed(context)) {
            return;
        }
        // imageView is only null-checked; the decoded Bitmap is delivered to target instead.
        if (imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        // With an empty url the target is never called back.
        if (!TextUtils.isEmpty(bitmapUr))
            Glide.with(context)
                    .asBitmap()
                    .load(bitmapUr)
                    .apply(options)
                    .into(target);
    }

    /**
     * Returns {width, height} scaled down so both fit within w, keeping the aspect ratio through
     * integer division. With a 1080 px screen and dip2px returning 84, w is 456: a 912×600 image
     * becomes 456×300, and a 300×912 image becomes 150×456.
     */
    public static int[] getImageViewSize(Context context, int imgWidth, int imgHeight) {
        int[] size = new int[2];
        int w = KeFuSystemAPPUtil.getWidth(context) / 2 - DensityUtils.dip2px(context, 28);
        if (imgWidth > w || imgHeight > w) {
            if (imgWidth > w) {
                // Scaling height by w/imgWidth before overwriting imgWidth keeps the proportion;
                // multiplying first limits truncation.
                imgHeight = imgHeight * w / imgWidth;
                imgWidth = w;
                size[0] = imgWidth;
                size[1] = imgHeight;
            }
            // This check sees the height already reduced by the width branch, if that branch ran;
            // otherwise size[0] comes from the untouched imgWidth.
            if (imgHeight > w) {
                size[0] = imgWidth * w / imgHeight;
                size[1] = w;
            }
            // The recursive call re-checks the scaled pair and returns it through the else branch
            // once both sides are at most w.
            return getImageViewSize(context, size[0], size[1]);
        } else {
            size[0] = imgWidth;
            size[1] = imgHeight;
            return size;
        }
    }

}
