/*
 * Paints a filled circle behind the text view's own text; setCircleColor swaps the fill colour and
 * redraws.
 */
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text on a filled circle (a group's initial). */
class CircleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF5B8FF9.toInt() }

    fun setCircleColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The circle is centred and its diameter is the shorter side, so a 40x30 view gets radius
        // 15. It is drawn before super so the text lands on top.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
        super.onDraw(canvas)
    }
}
