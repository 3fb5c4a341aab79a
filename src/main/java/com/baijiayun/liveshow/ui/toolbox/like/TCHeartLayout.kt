/*
 * Adds a colored circle at the bottom center on each addFavor call and animates it upward while it
 * fades, then removes it when the animation ends.
 */
package com.baijiayun.liveshow.ui.toolbox.like

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Hearts float up from the bottom when the show is liked. */
class TCHeartLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val heartColors = intArrayOf(0xFFFF4D6A.toInt(), 0xFFFFA940.toInt(), 0xFF36CFC9.toInt(), 0xFF9254DE.toInt())
    private var next = 0

    fun addFavor() {
        // 24 dp converted to pixels, e.g. 48 px at density 2.
        val size = (24 * resources.displayMetrics.density).toInt()
        val heart = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // next counts calls, so the four colors repeat in order.
                setColor(heartColors[next++ % heartColors.size])
            }
        }
        addView(heart, LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        // Rises by the layout's height but by at least four heart sizes, e.g. a height of 0 before
        // layout with 48 px hearts still gives a 192 px rise.
        val rise = ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0f, -height.toFloat().coerceAtLeast(size * 4f))
        val fade = ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f)
        AnimatorSet().apply {
            playTogether(rise, fade)
            duration = 1500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Without this, each heart would stay in the layout, invisible after the fade.
                    removeView(heart)
                }
            })
            start()
        }
    }
}
