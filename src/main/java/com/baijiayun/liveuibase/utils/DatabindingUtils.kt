package com.baijiayun.liveuibase.utils

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/** Binding helpers of the chat rows. */
object DatabindingUtils {
    private val avatarColors = intArrayOf(0xFF5B8FF9.toInt(), 0xFF5AD8A6.toInt(), 0xFFF6BD16.toInt(), 0xFFE8684A.toInt(), 0xFF6DC8EC.toInt(), 0xFF9270CA.toInt())

    /** Loads the avatar cut to a circle; a null url leaves the view as it is. */
    @JvmStatic
    fun loadImg(imageView: ImageView, url: String?) {
        url ?: return
        Glide.with(imageView.context).load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(imageView)
    }

    /** A circle behind the avatar whose colour follows the user number, so each user keeps one colour. */
    @JvmStatic
    fun setCircleBackgroundByUserNumber(imageView: ImageView, number: String?) {
        val color = avatarColors[Math.floorMod((number ?: "").hashCode(), avatarColors.size)]
        imageView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }
}
