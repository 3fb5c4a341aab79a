/*
 * show adds the view to the WindowManager with the given size and position, and dismiss removes
 * it; the added flag makes repeated calls do nothing and is what isShown reports. Dragging works
 * across two touch methods: onInterceptTouchEvent records where the finger goes down, and
 * dispatchTouchEvent shifts the window by each move's delta. Touches still reach the content view
 * through the super calls.
 */
package com.baijiayun.videoplayer.ui.widget

import android.app.Activity
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * A small window floating over other apps (overlay permission) that holds one content view; it can be dragged.
 */
open class FloatingView(activity: Activity, contentView: View) : FrameLayout(activity) {
    /**
     * Obtained from the application context, so the window is not tied to this activity's window
     * token.
     */
    private val windowManager = activity.applicationContext.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
    private val params = WindowManager.LayoutParams().apply {
        // Android 8 and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // versions use TYPE_PHONE.
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // Not focusable, so key input stays with the window below; FLAG_LAYOUT_NO_LIMITS lets x
        // and y place the window partly off screen.
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        format = PixelFormat.RGBA_8888
        // With START and TOP gravity, x and y are offsets from the top-left corner.
        gravity = Gravity.START or Gravity.TOP
    }
    private var added = false
    private var lastX = 0f
    private var lastY = 0f

    init {
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun show(width: Int, height: Int, x: Int, y: Int) {
        if (added) return
        params.width = width
        params.height = height
        params.x = x
        params.y = y
        windowManager.addView(this, params)
        added = true
    }

    fun dismiss() {
        if (!added) return
        windowManager.removeView(this)
        added = false
    }

    override fun isShown(): Boolean = added

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            lastX = ev.rawX
            lastY = ev.rawY
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && added) {
            // A move of 15 px to the right adds 15 to x; each delta is truncated to whole pixels
            // before the new position is applied.
            params.x += (ev.rawX - lastX).toInt()
            params.y += (ev.rawY - lastY).toInt()
            lastX = ev.rawX
            lastY = ev.rawY
            windowManager.updateViewLayout(this, params)
        }
        return super.dispatchTouchEvent(ev)
    }
}
