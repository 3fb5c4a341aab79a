/*
 * Horizontally scrolling tab strip that follows a ViewPager. It builds one TextView per string in
 * tabList inside a LinearLayout, styles the selected tab bold and coloured, and draws a small
 * rounded indicator under it. The pager's scroll callbacks feed positionOffset and the current
 * position into updateIndicator, which recomputes indicatorRect before invalidate makes onDraw
 * paint it. Tabs are built by notifyDataSetChanged, either when called directly or from onMeasure,
 * and every build reselects selectedIndex, which moves the pager, so setViewPager must come before
 * the list is laid out.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.util.ObjectUtils;

import java.util.List;

public class THTabBar extends HorizontalScrollView {
    private final String logTag = getClass().getName();
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private List<String> tabList;
    private boolean adaptiveWidth = false;
    private int selectedColor;
    /**
     * Index requested through setSelected; the next onPageScrolled callback uses it in place of
     * the pager's position and then resets it to -1.
     */
    private int pendingSelectIndex = -1;
    private int selectedIndex = 0;
    /**
     * How far the pager has moved toward the next page, from 0 when settled up to just under 1; it
     * slides the indicator.
     */
    private float positionOffset = 0;
    private OnSelectTabListener onSelectTabListener;
    /**
     * Width from the last onMeasure; each equal-split tab is this width divided by the tab count.
     */
    private int measuredWidth;
    private RectF indicatorRect;

    /**
     * Notified with the tapped tab's index after selectTab has run, only for taps and not for
     * pager swipes.
     */
    public interface OnSelectTabListener {
        void onSelect(int position);
    }

    public THTabBar(Context context) {
        this(context, null);
    }

    public THTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setFillViewport(true);
        // HorizontalScrollView is a ViewGroup, which skips onDraw by default, and the indicator is
        // painted only in onDraw.
        setWillNotDraw(false);
        setBackgroundColor(getResources().getColor(R.color.white100));
        indicatorRect = new RectF();

        // 初始化TabContainer
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        int themeColor = THThemeColorManager.getInstance().themeColor;
        selectedColor = themeColor;

        // 获取自定义属性值
        if (context != null && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THTabBar);
            if (array != null) {
                selectedColor = array.getColor(R.styleable.THTabBar_uikitTabSelectedColor, themeColor);
                adaptiveWidth = array.getBoolean(R.styleable.THTabBar_uikitTabAdaptiveWidth, false);
                array.recycle();
            }
        }
    }

    private void addTab(final int position) {
        TextView textView = new TextView(getContext());
        textView.setText(tabList.get(position));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(position);
                if (onSelectTabListener != null) {
                    onSelectTabListener.onSelect(position);
                }
            }
        });

        // 16dp side and 14dp top and bottom padding, converted to pixels; side padding is used
        // only in adaptive mode.
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        // Adaptive tabs wrap their text plus padding; equal-split tabs each get measuredWidth /
        // tabCount, e.g. 1080 px over 4 tabs gives 270 px, with no side padding.
        if (adaptiveWidth) {
            // 自适应宽度
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            // 均分宽度
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    measuredWidth / tabList.size(), LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, verticalPadding, 0, verticalPadding);
        }
        tabContainer.addView(textView);
    }

    private void selectTab(final int position) {
        // Out-of-range positions are ignored. The pager is moved as well, so viewPager must
        // already be set.
        if (position > -1 && position < tabContainer.getChildCount()) {
            TextView textView = (TextView) tabContainer.getChildAt(position);
            selectedIndex = position;
            viewPager.setCurrentItem(position);
            Rect scrollBounds = new Rect();
            // getLocalVisibleRect below overwrites scrollBounds with the visible part of the tab
            // in the tab's own coordinates, and returns false when none of it shows.
            getHitRect(scrollBounds);
            // 判断TextView是否全部显示
            if (!textView.getLocalVisibleRect(scrollBounds) || scrollBounds.width() < textView.getWidth()) {
                // A hidden or clipped tab is scrolled so its left edge meets the left of the
                // viewport, as far as the scroll range allows.
                int x = textView.getLeft();
                smoothScrollTo(x, 0);
            }
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(selectedColor);
            // Every other tab goes back to normal weight and gray; the child-count check keeps the
            // loop within the views actually built.
            for (int i = 0; i < tabList.size(); i++) {
                if (i != position && i < tabContainer.getChildCount()) {
                    TextView tv = (TextView) tabContainer.getChildAt(i);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv.setTextColor(getResources().getColor(R.color.gray600));
                }
            }
        }
    }

    private void updateIndicator(int position) {
        try {
            // Nothing to place when there are no tabs or the position has no view yet.
            if (tabList.size() == 0 || position >= tabContainer.getChildCount()) {
                return;
            }
            TextView textView = (TextView) tabContainer.getChildAt(position);
            // 定长指示器
            int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            TextPaint textPaint = new TextPaint();
            // TextPaint sizes are in pixels; the line spacing returned by getFontMetrics is added
            // to 7 and the sum is converted as dp, below the tab's and the bar's top padding.
            textPaint.setTextSize(14);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int indicatorTop = textView.getPaddingTop() + getPaddingTop() +
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7 + (textPaint.getFontMetrics(fontMetrics)), getResources().getDisplayMetrics());
            int indicatorBottom = indicatorTop + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            // The last tab has no neighbour, so it slides toward itself.
            View nextView = (position + 1 < tabContainer.getChildCount()) ? tabContainer.getChildAt(position + 1) : textView;
            // Adjacent tab centres lie half of each width apart, so the indicator slides that
            // distance times positionOffset: two 270 px tabs at offset 0.5 give (270 + 270) / 2 *
            // 0.5 = 135 px. The halving is integer division.
            int offset = (int) ((nextView.getWidth() + textView.getWidth()) / 2 * positionOffset);
            // Centres the 16dp indicator under the current tab, then adds the slide.
            int indicatorLeft = (textView.getWidth() - indicatorWidth) / 2 + textView.getLeft() + offset;
            indicatorRect.set(indicatorLeft, indicatorTop, (indicatorLeft + indicatorWidth), indicatorBottom);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width before this pass, compared after super.onMeasure to detect a change.
        int oldWidth = measuredWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = this.getMeasuredWidth();
        // Builds the tabs on the first measure if none exist yet, and rebuilds them in equal-split
        // mode when the measured width changes, so the equal-split width is current.
        if (ObjectUtils.checkNotNull(tabContainer) && (tabContainer.getChildCount() == 0
                || (!adaptiveWidth && measuredWidth != oldWidth))) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(selectedColor);
        // Until updateIndicator first runs, indicatorRect is empty and nothing shows. The corner
        // radius is 10 px.
        canvas.drawRoundRect(indicatorRect, 10, 10, paint);
    }

    public void setSelectedColor(final int selectedColor) {
        // Only stored; existing tabs and the indicator pick it up at the next selectTab or redraw.
        this.selectedColor = selectedColor;
    }

    public void setOnSelectTabListener(final OnSelectTabListener onSelectTabListener) {
        // Null is ignored, so once a listener is set it cannot be cleared here.
        if (onSelectTabListener != null) {
            this.onSelectTabListener = onSelectTabListener;
        }
    }

    public void setSelected(int index) {
        // Does not move the pager. The next onPageScrolled call selects this index and places the
        // indicator on it.
        pendingSelectIndex = index;
    }

    /**
     * 定义Tabbar自适应的内容大小（默认为均分）
     * 大于五个Tab或者设置adaptiveWidth属性为true，Tabbar变为自适应内容大小，反之为均分（默认）
     */
    public void setList(final List<String> tabList) {
        setList(tabList, false);
    }

    public void setList(final List<String> tabList, boolean adaptiveWidth) {
        if (tabList != null) {
            this.tabList = tabList;
            // More than five tabs always forces wrap-content widths, e.g. six tabs with the flag
            // false still wrap, and this replaces any value read from XML. Tabs are not rebuilt
            // here; call notifyDataSetChanged or let the first measure build them.
            this.adaptiveWidth = tabList.size() > 5 || adaptiveWidth;
        }
    }

    public void setViewPager(final ViewPager viewPager) {
        // Null is ignored. Each call adds another page listener to the pager.
        if (viewPager != null) {

            this.viewPager = viewPager;

            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    positionOffset = offset;
                    // Tab styles and scroll position change only once the page has settled at
                    // offset 0, using a pending setSelected index when there is one.
                    if (positionOffset == 0 && position + 1 <= tabList.size()) {
                        selectedIndex = (pendingSelectIndex == -1) ? position : pendingSelectIndex;
                        selectTab(selectedIndex);
                    }
                    // The indicator is recomputed on every scroll step, so it moves between tabs
                    // as the page moves.
                    updateIndicator((pendingSelectIndex != -1) ? pendingSelectIndex : position);
                    pendingSelectIndex = -1;
                    THTabBar.this.invalidate();
                }

                @Override
                public void onPageSelected(int position) {
                    // Only records the index; styling waits for the settled onPageScrolled call.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public void notifyDataSetChanged() {
        if (tabContainer != null && tabList != null) {
            // Rebuilds every tab and reapplies the selection. In equal-split mode before the first
            // measure, measuredWidth is 0 and tabs get zero width until onMeasure rebuilds them.
            tabContainer.removeAllViews();
            for (int i = 0; i < tabList.size(); i++) {
                addTab(i);
            }
            selectTab(selectedIndex);
        }
    }
}
