/*
 * Each setter stores a value and returns the builder for chaining, and build creates a new
 * GradientDrawable from the current values on every call. Between the two corner settings,
 * cornerRadius clears any radii, while radii, when set, take precedence in build.
 */
package com.baijiayun.videoplayer.ui.utils.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Builds a rectangle or oval GradientDrawable: fill, stroke and corner radii in pixels. */
open class DrawableBuilder {
    private var shape = GradientDrawable.RECTANGLE
    /**
     * 0 is a fully transparent fill.
     */
    private var solidColor = 0
    private var strokeColor = 0
    /**
     * A width of 0 means build adds no stroke.
     */
    private var strokeWidth = 0
    private var radii: FloatArray? = null
    private var radius = 0f

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }
    fun oval() = apply { shape = GradientDrawable.OVAL }
    fun solidColor(color: Int) = apply { solidColor = color }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Int) = apply { strokeWidth = width }
    fun cornerRadius(radius: Int) = apply { this.radius = radius.toFloat(); radii = null }

    /** Top-left, top-right, bottom-right, bottom-left. */
    fun cornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) = apply {
        // GradientDrawable takes an x and a y radius for each corner, so each value is doubled;
        // cornerRadii(8, 8, 0, 0) rounds only the top corners.
        radii = floatArrayOf(topLeft.toFloat(), topLeft.toFloat(), topRight.toFloat(), topRight.toFloat(),
            bottomRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat(), bottomLeft.toFloat())
    }

    fun build(): Drawable = GradientDrawable().apply {
        shape = this@DrawableBuilder.shape
        setColor(solidColor)
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        val r = radii
        if (r != null) cornerRadii = r else cornerRadius = radius
    }
}
