/*
 * Blocks user swipes by reporting every touch as unhandled and never intercepting, so touches go
 * to the page content, while the one-argument setCurrentItem jumps without the scroll animation.
 */
package com.dortemex.android.lib.widget.group.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the user cannot swipe; pages change only through setCurrentItem.
 */
public class NoViewPager extends ViewPager {

    public NoViewPager(Context context) {
        super(context);
    }

    public NoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // The two-argument setCurrentItem is not overridden, so callers can still ask for smooth
        // scrolling with it.
        super.setCurrentItem(item, false);
    }
}
