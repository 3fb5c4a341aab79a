/*
 * Resolves colours from the context's theme and builds window backgrounds filled with the window
 * background colour. getColorFromThemeConfigByAttrId is the central step, and the window
 * backgrounds and the selection colour list read their colours through it. A null context yields
 * colour 0 and a zero corner radius.
 */
package com.baijiayun.liveuibase.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

/**
 * Colours and window backgrounds of the room's theme. A theme attribute the Activity's theme does not set falls
 * back to the default colour of the same name.
 */
object ThemeDataUtil {
    /**
     * Fallback colour resource for each attribute; several attributes share one colour, and an
     * unlisted attribute falls back to the main text colour.
     */
    private fun defaultColorOf(attrId: Int): Int = when (attrId) {
        R.attr.base_theme_window_main_text_color -> R.color.base_theme_window_main_text_color
        R.attr.base_theme_live_product_color -> R.color.base_theme_live_product_color
        R.attr.base_theme_window_bg_color -> R.color.base_theme_window_bg_color
        R.attr.base_theme_dialog_positive_text_color -> R.color.base_theme_live_product_color
        R.attr.base_theme_dialog_negative_text_color -> R.color.base_theme_window_assistant_text_color
        R.attr.base_theme_window_assistant_text_color -> R.color.base_theme_window_assistant_text_color
        R.attr.base_theme_brand_container_color -> R.color.base_theme_live_product_color
        R.attr.base_theme_blackboard_color -> R.color.base_theme_blackboard_color
        R.attr.base_theme_room_bg_color -> R.color.base_theme_room_bg_color
        else -> R.color.base_theme_window_main_text_color
    }

    @JvmStatic
    fun getColorFromThemeConfigByAttrId(context: Context?, attrId: Int): Int {
        // Colour 0 is fully transparent.
        context ?: return 0
        val value = TypedValue()
        // Resolved with references followed. A non-zero resourceId means the attribute points to a
        // colour resource, which is read through ContextCompat; otherwise data holds the literal
        // colour value.
        if (context.theme.resolveAttribute(attrId, value, true)) {
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }
        // Reached only when the theme does not define the attribute.
        return ContextCompat.getColor(context, defaultColorOf(attrId))
    }

    @JvmStatic
    fun getColorFromThemConfigByColorId(context: Context?, colorId: Int): Int =
        if (context == null) 0 else ContextCompat.getColor(context, colorId)

    private fun windowBg(context: Context?, radii: IntArray): Drawable {
        // Radius comes from the common background dimension, or is 0 without a context.
        val radius = context?.resources?.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius) ?: 0
        // Each radii entry is 0 or 1 and multiplies the radius for one corner. Corners run
        // top-left, top-right, bottom-right, bottom-left, as the portrait and landscape cases
        // show. With a 16 px radius, {1, 1, 0, 0} gives 16, 16, 0, 0.
        return DrawableBuilder().rectangle()
            .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
            .cornerRadii(radii[0] * radius, radii[1] * radius, radii[2] * radius, radii[3] * radius)
            .build()
    }

    /** Rounded top corners for a window that rises from the bottom (landscape: rounded left corners). */
    @JvmStatic
    @JvmOverloads
    fun getBiggerHalfCornerWindowBg(context: Context?, isLandscape: Boolean = false): Drawable =
        windowBg(context, if (isLandscape) intArrayOf(1, 0, 0, 1) else intArrayOf(1, 1, 0, 0))

    /**
     * All four corners rounded, built exactly as getPopWindowBg builds its background.
     */
    @JvmStatic
    fun getCommonWindowBg(context: Context?): Drawable = windowBg(context, intArrayOf(1, 1, 1, 1))

    @JvmStatic
    fun getPopWindowBg(context: Context?): Drawable = windowBg(context, intArrayOf(1, 1, 1, 1))

    /** Text colour of a selectable item: white when selected, the main text colour otherwise. */
    @JvmStatic
    fun getColorSelectWhite2MainText(context: Context?): android.content.res.ColorStateList =
        android.content.res.ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(android.graphics.Color.WHITE, getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
        )

}
