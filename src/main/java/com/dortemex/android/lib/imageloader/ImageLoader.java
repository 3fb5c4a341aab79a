/*
 * Collects a URL and two optional drawable resource ids on a fresh instance, then builds one Glide
 * request in into(). Nothing is loaded until into() is called.
 */
package com.dortemex.android.lib.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/**
 * Loads one image into a view through Glide: getInstance(context).url(..).placeHolder(..).errorHolder(..).into(view).
 * A resource id of 0 means none.
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private int placeHolder;
    private int errorHolder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call, so settings never carry over from one load to the
     * next.
     */
    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeHolder(int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public ImageLoader errorHolder(int errorHolder) {
        this.errorHolder = errorHolder;
        return this;
    }

    public void into(ImageView view) {
        // A null view is ignored, and Glide is never started.
        if (view == null) {
            return;
        }
        // A null context falls back to the view's own context, so Glide still gets a valid
        // lifecycle owner.
        RequestBuilder<Drawable> request = Glide.with(context != null ? context : view.getContext()).load(url);
        // 0 skips the call, which leaves Glide's default behaviour for a placeholder or an error
        // image.
        if (placeHolder != 0) {
            request = request.placeholder(placeHolder);
        }
        if (errorHolder != 0) {
            request = request.error(errorHolder);
        }
        request.into(view);
    }
}
