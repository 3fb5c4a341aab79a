/*
 * Replaces a text range with a rounded box. getSize reserves the text width plus padding on both
 * sides. draw fills the box over the full line height, then paints the text inset by the padding.
 */
package com.baijiayun.liveuibase.widgets.chat

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/** Text drawn on a rounded coloured background (a role tag before a name). */
class RadiusBackgroundSpan(private val bgColor: Int, private val textColor: Int, private val radius: Int) : ReplacementSpan() {
    /**
     * Padding is twice the radius on each side: radius 4 gives 8 px per side, so 40 px of text
     * takes 56 px.
     */
    private val padding = radius * 2

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + padding * 2).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val color = paint.color
        paint.color = bgColor
        val width = paint.measureText(text, start, end) + padding * 2
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), radius.toFloat(), radius.toFloat(), paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
        // The paint is shared with the rest of the line, so its colour is put back for the text
        // that follows.
        paint.color = color
    }
}
