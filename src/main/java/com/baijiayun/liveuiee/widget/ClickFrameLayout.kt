package com.baijiayun.liveuiee.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** A frame that reports a tap on itself while its children keep their own touches (showing the toolbar). */
class ClickFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var downX = 0f
    private var downY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_UP -> if (Math.abs(ev.x - downX) < 10 && Math.abs(ev.y - downY) < 10) performClick()
        }
        return false
    }
}
