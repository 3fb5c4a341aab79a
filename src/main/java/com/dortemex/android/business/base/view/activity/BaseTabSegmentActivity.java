/*
 * Base screen for a tab strip bound to a ViewPager. A subclass assigns tabSegment and pager, adds
 * titles through addTab, and calls one of the initTabSegment variants. These link the strip and
 * the pager, set a 2dp indicator and a fixed or scrollable mode, and register a listener.
 * Selecting a tab records currentIndex, clears that tab's badge and forwards the index to
 * onTabClick. Both fields must be set before initTabSegment, because setupTabSegment uses them
 * without null checks.
 */
package com.dortemex.android.business.base.view.activity;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.dortemex.android.business.base.R;

public class BaseTabSegmentActivity extends TuhuShopBaseActivity {

    public QMUITabSegment tabSegment;
    public ViewPager pager;
    public int currentIndex;

    /**
     * 指示条长度适应内容
     */
    public void initTabSegment() {

        // Defaults to an indicator sized to the tab text and fixed-width tabs.
        setupTabSegment(true, true);
    }

    /**
     * @param isFixedMode true 固定模式 false 可滚动模式
     */
    public void initTabSegment(boolean isFixedMode) {
        // The indicator always follows the text width; only the mode is chosen here.
        setupTabSegment(true, isFixedMode);
    }

    public void addTab(String title) {
        // Without a tabSegment the title is dropped silently.
        if (tabSegment != null) {
            tabSegment.addTab(tabSegment.tabBuilder().setText(title)
                    .setColor(getResources().getColor(R.color.text_label_color),
                            getResources().getColor(R.color.th_lanhu_head_colors))
                    .build(this));
        }

    }

    private void setupTabSegment(boolean isAdjustContent, boolean isFixedMode) {

        // Passing false means the tabs come from addTab rather than from the pager adapter's
        // titles.
        tabSegment.setupWithViewPager(pager, false);
        // QMUI 2: the indicator (2dp, at the bottom) carries the adjust-to-content choice.
        tabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, isAdjustContent));
        if (isFixedMode) {
            tabSegment.setMode(QMUITabSegment.MODE_FIXED);
        } else {
            tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        }

        //监听tab点击
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // currentIndex is updated before onTabClick runs, so the hook can already read the
                // new value.
                currentIndex = index;
                tabSegment.clearSignCountView(index);

                onTabClick(index);
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

                // Reselecting only clears the badge; onTabClick is not called again.
                tabSegment.clearSignCountView(index);
            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
    }

    /**
     * Hook for subclasses, empty by default.
     */
    public void onTabClick(int index) {

    }
}
