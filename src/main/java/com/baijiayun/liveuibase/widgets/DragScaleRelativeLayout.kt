/*
 * Moves the layout by changing its translation as a finger drags it. On touch-down it remembers
 * the gap between the finger and the current translation.
 */
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/** A window frame moved by dragging it. */
class DragScaleRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private var downX = 0f
    private var downY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeping this gap stops a jump on the first move. A finger at rawX 300 with
                // translationX 100 stores 200, so a move to 310 sets translationX to 110.
                downX = event.rawX - translationX
                downY = event.rawY - translationY
            }
            MotionEvent.ACTION_MOVE -> {
                translationX = event.rawX - downX
                translationY = event.rawY - downY
            }
        }
        return true
    }
}
