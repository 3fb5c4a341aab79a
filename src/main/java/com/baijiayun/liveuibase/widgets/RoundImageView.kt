/*
 * Clips an image view's drawing to a rounded rectangle whose corner radius comes from radius().
 * The default is half the shorter side, which gives a circle; subclasses override it for fixed
 * corners.
 */
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view cut to a circle (avatars). */
open class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val clip = Path()

    open fun radius(width: Float, height: Float): Float = minOf(width, height) / 2

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on every draw so it follows the current size. save/restore keeps the
        // clip to the image drawing alone.
        clip.reset()
        val r = radius(width.toFloat(), height.toFloat())
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), r, r, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
