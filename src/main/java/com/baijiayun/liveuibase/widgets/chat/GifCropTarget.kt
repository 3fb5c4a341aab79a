/*
 * Handles animated pictures the way BitmapCropTarget handles still ones. The GIF's intrinsic size
 * is scaled by ChatImageUtil within the dp limits converted to pixels, the view is resized, and
 * the drawable is shown and started.
 */
package com.baijiayun.liveuibase.widgets.chat

import android.widget.ImageView
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** Plays an animated chat picture in the image view, sized like BitmapCropTarget. */
class GifCropTarget(view: ImageView, private val maxDp: Int, private val minDp: Int) : CustomViewTarget<ImageView, GifDrawable>(view) {
    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
        // The intrinsic size is the GIF frame's size in pixels before any scaling.
        val size = intArrayOf(resource.intrinsicWidth, resource.intrinsicHeight)
        ChatImageUtil.calculateImageSize(size, DisplayUtils.dip2px(view.context, maxDp.toFloat()), DisplayUtils.dip2px(view.context, minDp.toFloat()))
        view.layoutParams = view.layoutParams.apply { width = size[0]; height = size[1] }
        view.setImageDrawable(resource)
        // A GifDrawable does not animate until start() is called on it.
        resource.start()
    }

    override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
        view.setImageDrawable(errorDrawable)
    }

    override fun onResourceCleared(placeholder: android.graphics.drawable.Drawable?) {
        view.setImageDrawable(placeholder)
    }
}
