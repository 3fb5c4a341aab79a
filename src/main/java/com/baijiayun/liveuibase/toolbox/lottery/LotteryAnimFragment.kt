/*
 * Plays the lottery's grow-in animation and reports when it ends. The view is a single image. Once
 * the view exists, an AnimatorSet scales it on both axes from 0.2 to full size over ANIM_DURATION
 * and then calls the listener. The listener is read only when the animation ends, so it must be
 * set before then to be told.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.R

/** The lottery's drawing animation; when it ends the listener shows the result. */
class LotteryAnimFragment : Fragment() {
    interface AnimListener {
        fun onAnimDismiss()
    }

    private var listener: AnimListener? = null
    private var animator: AnimatorSet? = null

    fun setAnimListener(listener: AnimListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply { setImageResource(R.drawable.bjy_ic_lottery_result) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        animator = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0.2f, 1f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.2f, 1f))
            duration = ANIM_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listener?.onAnimDismiss()
                }
            })
            start()
        }
    }

    override fun onDestroyView() {
        // Listeners are removed before cancel because cancelling fires onAnimationEnd. Without
        // this, destroying the view early would report the animation as finished.
        animator?.removeAllListeners()
        animator?.cancel()
        super.onDestroyView()
    }

    companion object {
        const val ANIM_DURATION = 1500L
    }
}
