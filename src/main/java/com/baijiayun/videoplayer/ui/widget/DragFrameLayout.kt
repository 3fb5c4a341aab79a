/*
 * The frame is moved by setting its translation, while its layout position stays the same. On each
 * move the translation is clamped so that the frame's edges stay within its parent's bounds.
 */
package com.baijiayun.videoplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/** A frame the user moves with a finger, kept inside its parent. */
open class DragFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var downX = 0f
    private var downY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Storing the finger's offset from the current translation keeps the frame from
                // jumping on the first move.
                downX = event.rawX - translationX
                downY = event.rawY - translationY
            }
            MotionEvent.ACTION_MOVE -> {
                val parent = parent as? View
                var tx = event.rawX - downX
                var ty = event.rawY - downY
                if (parent != null) {
                    // The range runs from -left to parent.width - right: with left 20, right 120
                    // and parent width 300, tx stays in [-20, 180]. coerceAtLeast stops the range
                    // from inverting when the frame is wider than its parent, because coerceIn
                    // throws on an empty range.
                    tx = tx.coerceIn(-left.toFloat(), (parent.width - right).toFloat().coerceAtLeast(-left.toFloat()))
                    ty = ty.coerceIn(-top.toFloat(), (parent.height - bottom).toFloat().coerceAtLeast(-top.toFloat()))
                }
                translationX = tx
                translationY = ty
            }
        }
        // Consuming every event, including DOWN, is what makes the following MOVE events arrive
        // here.
        return true
    }
}
