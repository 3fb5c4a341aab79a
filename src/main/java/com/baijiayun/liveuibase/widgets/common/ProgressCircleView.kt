/*
 * Draws an arc that starts at the top and runs clockwise over ratio's share of 360 degrees.
 * setRatio clamps the value and redraws.
 */
package com.baijiayun.liveuibase.widgets.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled to a ratio (0..1). */
class ProgressCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = 0xFF1795FF.toInt()
    }
    var ratio = 0f
        private set

    fun setRatio(ratio: Float) {
        this.ratio = ratio.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting the oval by the stroke width keeps the 4 px stroke inside the view. Ratio 0.25
        // sweeps 90 degrees, from 12 o'clock to 3.
        val inset = paint.strokeWidth
        canvas.drawArc(RectF(inset, inset, width - inset, height - inset), -90f, 360f * ratio, false, paint)
    }
}
