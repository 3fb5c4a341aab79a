/*
 * Lets a ConstraintLayout be dragged by touch: onInterceptTouchEvent moves it on each ACTION_MOVE
 * and keeps it inside bounds. The bounds come from the display metrics (minus the status bar in
 * portrait), or from the parent's measured size on each ACTION_DOWN when the styled attribute is
 * set. Each accepted move calls layout() and copies the new edges into the margin params. A drag
 * starts only after one axis moves more than threshold pixels, and ACTION_UP is intercepted only
 * after a drag, so plain taps still reach children.
 */
package com.baijiayun.liveuibase.widgets.toolbar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.baijiayun.liveuibase.R
import kotlin.math.abs
import kotlin.math.max

/**
 *
 * 直播间 可拖动布局
 */
class DragConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var screenWidth = 0
    private var screenHeight = 0
    private var lastX = 0
    private var lastY = 0
    /**
     * Pixel distance one axis must exceed before the first move; once hasMove is true it no longer
     * applies.
     */
    private val threshold = 50
    /**
     * Reset on every ACTION_DOWN; after the first accepted move every later move passes
     * checkNeedLayout.
     */
    private var hasMove = false
    private var dx = 0
    private var dy = 0
    private var statusBarHeight = 0
    private var useParentContainer = false

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.BJYDragLayout)
            useParentContainer = array.getBoolean(R.styleable.BJYDragLayout_BJYUserParentContainer, false)
            array.recycle()
        }
        initScreenParam(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        initScreenParam(context)
    }

    /**
     * Also rerun on configuration change, so bounds follow rotation unless the parent bounds
     * replace them on the next press.
     */
    private fun initScreenParam(context: Context) {
        //get screen size and status bar height
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
                .getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        // The status bar is subtracted from the height only in portrait.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight -= statusBarHeight
        }
    }


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                hasMove = false
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                // Parent bounds are read on each press, so they override the screen values set by
                // initScreenParam.
                if (useParentContainer && parent is ViewGroup) {
                    screenWidth = (parent as ViewGroup).measuredWidth
                    screenHeight = (parent as ViewGroup).measuredHeight
                }
            }
            MotionEvent.ACTION_MOVE -> {
                dx = event.rawX.toInt() - lastX
                dy = event.rawY.toInt() - lastY
                // Example: left 100, width 200, dx -150 gives l = -50, which the next check clamps
                // to l = 0, r = 200.
                var l = left + dx
                var t = top + dy
                var r = right + dx
                var b = bottom + dy
                //不能移出屏幕
                if (l < 0) {
                    l = 0
                    r = l + width
                }
                // This runs after the left clamp, so when both apply, the right edge decides l.
                if (r > screenWidth) {
                    l = screenWidth - width
                    r = screenWidth
                }
                if (t < 0) {
                    t = 0
                    b = t + height
                }
                if (b > screenHeight) {
                    b = screenHeight
                    t = b - height
                }
                //判断是否需要移动
                if (checkNeedLayout(left, l, top, t)) {
                    layout(l, t, r, b)
                    if (layoutParams is MarginLayoutParams) {
                        val params = layoutParams as MarginLayoutParams
                        params.leftMargin = l
                        params.topMargin = t
                        params.rightMargin = screenWidth - r
                        params.bottomMargin = screenHeight - b
                    }
                    // The anchor moves only after a real move, so sub-threshold motion is not
                    // lost.
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    hasMove = true
                }
            }
            MotionEvent.ACTION_UP -> {
                // True takes the release from children only after a drag.
                return hasMove
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    private fun checkNeedLayout(left: Int, nLeft: Int, top: Int, nTop: Int): Boolean {
        return max(abs(left - nLeft), abs(top - nTop)) > threshold || hasMove
    }
}
