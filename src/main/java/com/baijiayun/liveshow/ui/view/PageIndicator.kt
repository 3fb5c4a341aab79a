/*
 * Draws pageCount dots centred across the view, the one at currentPage opaque white and the rest
 * translucent. Setting either property redraws the view.
 */
package com.baijiayun.liveshow.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Dots under a paged list, the current page's filled. */
class PageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var pageCount = 0
        set(value) {
            field = value
            invalidate()
        }
    var currentPage = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // The radius is a quarter of the height and centres are four radii apart, which leaves a
        // two-radius gap; for example, height 16 gives radius 4 and step 16.
        val r = height / 4f
        val step = r * 4
        val start = width / 2f - step * (pageCount - 1) / 2
        for (i in 0 until pageCount) {
            paint.color = if (i == currentPage) 0xFFFFFFFF.toInt() else 0x66FFFFFF
            canvas.drawCircle(start + i * step, height / 2f, r, paint)
        }
    }
}
