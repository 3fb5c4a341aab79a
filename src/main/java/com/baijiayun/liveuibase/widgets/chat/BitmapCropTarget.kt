/*
 * A Glide target for still pictures. When the bitmap arrives, it converts the dp limits to pixels,
 * lets ChatImageUtil scale the bitmap's size in place, resizes the view's layout to match and
 * shows the bitmap. Failure shows the error drawable and clearing shows the placeholder.
 */
package com.baijiayun.liveuibase.widgets.chat

import android.graphics.Bitmap
import android.widget.ImageView
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** Shows a chat picture in the image view, sized within maxDp (longer side) and minDp (shorter side). */
class BitmapCropTarget(view: ImageView, private val maxDp: Int, private val minDp: Int) : CustomViewTarget<ImageView, Bitmap>(view) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val size = intArrayOf(resource.width, resource.height)
        ChatImageUtil.calculateImageSize(size, DisplayUtils.dip2px(view.context, maxDp.toFloat()), DisplayUtils.dip2px(view.context, minDp.toFloat()))
        // Assigning layoutParams back through the setter, rather than only mutating them, makes
        // the view request a new layout.
        view.layoutParams = view.layoutParams.apply { width = size[0]; height = size[1] }
        view.setImageBitmap(resource)
    }

    override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
        view.setImageDrawable(errorDrawable)
    }

    override fun onResourceCleared(placeholder: android.graphics.drawable.Drawable?) {
        view.setImageDrawable(placeholder)
    }
}
