package com.baijiayun.liveuibase.widgets.chat

import android.graphics.Paint
import android.text.style.LineHeightSpan

/** Keeps every line at the text's own height (images in the line do not stretch it), spaced by extra pixels. */
class TextLineHeightSpan(private val fontMetrics: Paint.FontMetricsInt, private val extra: Int) : LineHeightSpan {
    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        fm.ascent = fontMetrics.ascent
        fm.top = fontMetrics.top
        fm.descent = fontMetrics.descent + extra / 2
        fm.bottom = fontMetrics.bottom + extra / 2
    }
}
