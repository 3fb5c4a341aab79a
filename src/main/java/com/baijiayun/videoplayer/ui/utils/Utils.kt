/*
 * Stateless pixel and screen helpers that read the current display metrics, plus rounded-corner
 * clipping for a view.
 */
package com.baijiayun.videoplayer.ui.utils

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

object Utils {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Measured in pixels for the current configuration, so width and height swap with orientation.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Clips the view to a rectangle with rounded corners of the given radius in pixels. */
    @JvmStatic
    fun setRoundCorner(view: View, radius: Int) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                // The outline uses the view's size at the moment it is asked, so it follows later
                // resizes.
                outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
            }
        }
        // Without this flag the outline would only shape the shadow and would not clip the
        // content.
        view.clipToOutline = true
    }
}
