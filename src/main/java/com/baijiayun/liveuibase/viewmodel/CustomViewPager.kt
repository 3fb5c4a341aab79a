/*
 * A ViewPager whose paging by touch is switched by one flag, while setCurrentItem calls still
 * change pages.
 */
package com.baijiayun.liveuibase.viewmodel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A view pager whose swiping can be turned off. */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Starts true, so the pager swipes until told otherwise.
     */
    private var canScroll = true

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    /**
     * When swiping is off, both handlers return false without calling super, so touches are
     * neither consumed nor taken from child views.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onInterceptTouchEvent(ev)
}
