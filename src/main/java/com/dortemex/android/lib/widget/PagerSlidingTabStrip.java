/*
 * Builds a row of equal-width tabs for a ViewPager's pages inside a horizontal scroll view and
 * paints an underline indicator below the current tab. setViewPager registers a page-change
 * listener and builds the tabs through notifyDataSetChanged, which must run again whenever the
 * adapter's count or titles change; setTabTexts does so itself. The listener updates
 * currentPosition and offset, which onDraw reads to place the indicator, and select marks the
 * matching tab view as selected. The follower and icon settings take effect on the next swipe or
 * rebuild.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs over a ViewPager: one tab per page (the adapter's own view when it is a TabViewProvider, else the text of
 * setTabTexts or the page title), an indicator under the current tab that follows the swipe when asked to, and a
 * tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface TabViewProvider {
        View getTabView(int position);

        void onTabViewClickListener(int position);
    }

    /**
     * The scroll view's only child; holds one tab view per page, its child index equal to the page
     * position.
     */
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private String[] tabTexts;
    private boolean indicatorFollower;
    private int iconAndText;
    /**
     * Page the indicator starts from; offset is the fraction (0 to 1) of the way to the next tab
     * while following a swipe.
     */
    private int currentPosition;
    private float offset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the strip's width when the tabs fit, so the
        // weight-1 tabs share that width evenly.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFFFF6A00);
    }

    public void setTabTexts(String[] texts) {
        this.tabTexts = texts;
        notifyDataSetChanged();
    }

    /** true: the indicator moves with the swipe; false: it jumps when the page changes. */
    public void setIndicatorinFollower(boolean follower) {
        this.indicatorFollower = follower;
    }

    /** How a TabViewProvider's tab shows: 0 text, 1 icon and text. */
    public void setIconAndText(int iconAndText) {
        this.iconAndText = iconAndText;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With following on, each scroll frame places the indicator between position and
                // position+1 by positionOffset; with it off only onPageSelected moves it.
                if (indicatorFollower) {
                    currentPosition = position;
                    offset = positionOffset;
                    invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                offset = 0;
                select(position);
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab;
            // Texts from setTabTexts win for the indices they cover; beyond their length, e.g.
            // index 3 with three texts, the adapter's page title is used.
            CharSequence title = tabTexts != null && i < tabTexts.length ? tabTexts[i] : adapter.getPageTitle(i);
            // A provider's own view is used only when iconAndText is non-zero; with the default 0
            // even a provider adapter gets plain TextView tabs.
            if (adapter instanceof TabViewProvider && iconAndText != 0) {
                tab = ((TabViewProvider) adapter).getTabView(i);
                TextView text = firstEmptyText(tab);
                if (text != null) {
                    text.setText(title);
                }
            } else {
                TextView text = new TextView(getContext());
                text.setText(title);
                text.setGravity(Gravity.CENTER);
                tab = text;
            }
            // A tap switches the pager, whose onPageSelected then updates selection and indicator;
            // a provider adapter is also told of the click.
            tab.setOnClickListener(v -> {
                pager.setCurrentItem(position);
                if (adapter instanceof TabViewProvider) {
                    ((TabViewProvider) adapter).onTabViewClickListener(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Resyncs the indicator and selected state to the pager's page after the rebuild, since
        // rebuilding raises no page event.
        currentPosition = pager.getCurrentItem();
        select(currentPosition);
    }

    /** The provider's view gets the tab's text in its first TextView that has none. */
    private static TextView firstEmptyText(View view) {
        // A TextView that already has text is no match and ends that branch; groups are searched
        // depth-first in child order.
        if (view instanceof TextView) {
            return ((TextView) view).length() == 0 ? (TextView) view : null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = firstEmptyText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist or when the position is past the rebuilt row.
        if (tabs.getChildCount() == 0 || currentPosition >= tabs.getChildCount()) {
            return;
        }
        View tab = tabs.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Both edges move toward the next tab: tabs at 0-100 and 100-200 with offset 0.25 give
        // 25-125.
        if (offset > 0 && currentPosition + 1 < tabs.getChildCount()) {
            View next = tabs.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        float height = 2 * getResources().getDisplayMetrics().density;
        // The bar is 2dp tall and half the tab width, centred, since a quarter is cut from each
        // side: 25-125 draws 50-100.
        float inset = (right - left) / 4;
        canvas.drawRect(left + inset, getHeight() - height, right - inset, getHeight(), indicatorPaint);
    }
}
