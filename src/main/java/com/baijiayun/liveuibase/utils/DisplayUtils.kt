/*
 * Screen measures read from a context's resources: dp to pixels, tablet and orientation checks,
 * screen height and the status bar height.
 */
package com.baijiayun.liveuibase.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration

object DisplayUtils {
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is 27.5 +
     * 0.5 = 28 px.
     */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** A tablet: the shorter side is at least 600 dp. */
    @JvmStatic
    fun isPad(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /**
     * A null context counts as portrait, as does any orientation other than landscape.
     */
    @JvmStatic
    fun isPortrait(context: Context?): Boolean =
        context?.resources?.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun getScreenHeightPixels(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * A null context gives 0.
     */
    @JvmStatic
    fun getScreenHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        // Looks the platform dimension up by name; an id of 0 means it was not found, and 0 is
        // returned.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
