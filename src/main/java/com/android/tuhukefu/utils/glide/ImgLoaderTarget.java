package com.android.tuhukefu.utils.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target for callers that only want the loaded resource.
 */
public abstract class ImgLoaderTarget<Z> extends CustomTarget<Z> {

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
