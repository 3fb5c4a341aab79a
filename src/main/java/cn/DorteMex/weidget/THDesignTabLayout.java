/*
 * Shows a horizontally scrolling strip of tabs, one item view per TabEntity, with one tab marked
 * as selected and an indicator bar drawn beneath it. setTabList builds the items into a single
 * LinearLayout child. After a post, it restores the scroll position and selects the starting tab.
 * Clicks, setSelectPosition and pager swipes all reach updateChose, which styles the new and the
 * previous tab and scrolls the new one into view. mCurrentPosition, mLastPosition and the pager
 * scroll fields are shared between the click handler, PageChangeListener and onDraw, and the
 * indicator slides between tabs using the offsets the pager reports. scrollBounds mirrors the
 * visible horizontal range and is kept current by onScrollChanged.
 */
package cn.DorteMex.weidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.util.StringUtils2;
import cn.DorteMex.designlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @title：TabLayout
 * <p>
 * 支持 ViewPager
 * 支持 多文案
 * 支持 多ICON
 * 支持 选中字体加粗
 * 支持 选中放大
 * 支持 指示器
 * 支持 指示器渐变
 * 支持 指示器动画联动
 */
public class THDesignTabLayout extends HorizontalScrollView {


    //默认选中颜色
    private final int DEFAULT_SELECT_COLOR = ContextCompat.getColor(getContext(), R.color.ued_red6);
    //默认未选中颜色
    private final int DEFAULT_UNSELECT_COLOR = ContextCompat.getColor(getContext(), R.color.ued_blackblue9);
    //默认选中放大倍数
    private final float DEFAULT_SELECT_BIGGER_SCALE = 1.0f;
    //默认字号
    private final int DEFAULT_TEXT_SIZE = spToPx(16);
    //默认行高
    private final int DEFAULT_LINE_HEIGHT = dpToPx(24);
    //默认指示器宽度
    private final int DEFAULT_INDICATOR_WIDTH = dpToPx(24);
    //默认指示器高度
    private final int DEFAULT_INDICATOR_HEIGHT = dpToPx(4);
    //默认指示器阴影
    private final boolean DEFAULT_INDICATOR_SHADOW = true;
    //默认指示器开始颜色
    private final int DEFAULT_INDICATOR_START_COLOR = Color.parseColor("#FF270A");
    //默认指示器结束颜色
    private final int DEFAULT_INDICATOR_END_COLOR = Color.parseColor("#FF5500");
    //默认TAB包裹的item数
    private final int DEFAULT_WRAP_CONTENT_ITEM_COUNT = 6;
    //默认TAB item水平内边距
    private final int DEFAULT_TAB_ITEM_MARGIN_HOR = dpToPx(12);

    /*指示器相关*/
    //指示器阴影DX
    private final float INDICATOR_SHADOW_DX = 0;
    /**
     * Angle in degrees, turned into radians in onDraw; at 90 the cosine term is about zero and the
     * sine is 1, so only the DY offset moves the shadow bounds.
     */
    private final float INDICATOR_SHADOW_ANGLE = 90;
    //指示器阴影DY
    private final float INDICATOR_SHADOW_DY = dpToPx(2);
    //指示器阴影radius
    private final float INDICATOR_SHADOW_RADIUS = dpToPx(2);
    //指示器圆角
    private final float INDICATOR_CORNER_RADIUS = 30f;


    //TAB字体选中颜色
    private int mSelectColor;
    //TAB字体未选中颜色
    private int mUnSelectColor;
    //TAB放大倍数
    private float mSelectBiggerScale;
    //TAB字号
    private int mTabTextSize;
    //TAB字体最大字符长度
    private int mTabTextMaxCharLength;
    //TAB行高
    private int mTabLineHeight;

    //是否需要指示器
    private boolean mShowIndicator;
    //指示器宽度
    private int mIndicatorWidth;
    //指示器高度
    private int mIndicatorHeight;
    //指示器阴影
    private boolean mIndicatorShadow;
    //指示器颜色数组
    private int[] mIndicatorColorArray;
    //指示器距离底部
    private int mIndicatorBottomMargin;

    //默认TAB包裹的item数
    private int mTabWrapContentItemCount;

    /*成员变量*/
    //容器
    private LinearLayout mContainerLayout;
    //ViewPage
    private ViewPager mViewPager;
    //TAB ItemView
    private List<TabItemView> mItemViewList = new ArrayList<>();
    //TAB Entity
    private List<TabEntity> mTabEntityList = new ArrayList<>();
    //监听
    private List<OnTabSelectedListener> mListeners;
    //滚动监听
    private OnScrollChangedListener mScrollChangedListener;
    //滚动位置
    private Rect scrollBounds;
    //TAB Size
    private int mItemCount = 0;
    //上次选中位置
    private int mLastPosition = 0;
    //当前选中位置
    private int mCurrentPosition = 0;
    //滚动选中位置
    private int mScrollSelectedPosition = 0;
    //页面联动偏移量
    private float mScrollPositionOffset;

    /*指示器*/
    private final Paint mIndicatorPaint;

    /**
     * Two-argument form, the one layout inflation calls; delegates with defStyleAttr 0.
     */
    public THDesignTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as DEFAULT_SELECT_COLOR run after super returns and before this
     * body, so getContext() and getResources() already work for them and their values are ready as
     * attribute fallbacks here.
     */
    public THDesignTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignTabView);
        try {
            mSelectColor = typedArray.getColor(R.styleable.THDesignTabView_tabSelectedColor, DEFAULT_SELECT_COLOR);
            mUnSelectColor = typedArray.getColor(R.styleable.THDesignTabView_tabUnselectedColor, DEFAULT_UNSELECT_COLOR);
            mSelectBiggerScale = typedArray.getFloat(R.styleable.THDesignTabView_tabSelectedBiggerScale, DEFAULT_SELECT_BIGGER_SCALE);
            mTabTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignTabView_tabTextSize, DEFAULT_TEXT_SIZE);
            // 0 means no limit; addTabItem only truncates titles when this is above 0.
            mTabTextMaxCharLength = typedArray.getInt(R.styleable.THDesignTabView_tabTextMaxCharLength, 0);
            mTabLineHeight = typedArray.getDimensionPixelSize(R.styleable.THDesignTabView_tabLineHeight, DEFAULT_LINE_HEIGHT);

            mShowIndicator = typedArray.getBoolean(R.styleable.THDesignTabView_tabShowIndicator, true);
            // Both gradient colors default to 0, and 0 is read below as not set, so an attribute
            // explicitly given the all-zero color also counts as absent.
            int indicatorStartColor = typedArray.getColor(R.styleable.THDesignTabView_tabIndicatorStartColor, 0);
            int indicatorEndColor = typedArray.getColor(R.styleable.THDesignTabView_tabIndicatorEndColor, 0);
            mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.THDesignTabView_tabIndicatorWidth, DEFAULT_INDICATOR_WIDTH);
            mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.THDesignTabView_tabIndicatorHeight, DEFAULT_INDICATOR_HEIGHT);
            mIndicatorShadow = typedArray.getBoolean(R.styleable.THDesignTabView_tabIndicatorShadow, DEFAULT_INDICATOR_SHADOW);
            mIndicatorBottomMargin = typedArray.getDimensionPixelSize(R.styleable.THDesignTabView_tabIndicatorBottomMargin, 0);

            mTabWrapContentItemCount = typedArray.getInt(R.styleable.THDesignTabView_tabWrapContentItemCount, DEFAULT_WRAP_CONTENT_ITEM_COUNT);

            // No start color gives the default three-stop gradient; a start without an end gives a
            // one-entry array that onDraw paints solid; both give start, start, end so the first
            // half stays the start color.
            if (indicatorStartColor == 0) {
                mIndicatorColorArray = new int[]{DEFAULT_INDICATOR_START_COLOR, DEFAULT_INDICATOR_START_COLOR, DEFAULT_INDICATOR_END_COLOR};

            } else {
                if (indicatorEndColor == 0) {
                    mIndicatorColorArray = new int[]{indicatorStartColor};
                } else {
                    mIndicatorColorArray = new int[]{indicatorStartColor, indicatorStartColor, indicatorEndColor};
                }

            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            typedArray.recycle();
        }
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the container to the full width when the tabs are narrower than
        // the view, which lets weighted items in addTabItem share the space.
        setFillViewport(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerLayout = new LinearLayout(getContext());
        mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContainerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The container is the scroll view's only child; every tab item goes into it.
        addView(mContainerLayout, layoutParams);

        /*指示器*/
        mIndicatorPaint = new Paint();
        // One paint is reused for every indicator draw; onDraw resets its shader, color and shadow
        // layer each time.
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Paint.Style.FILL);


    }

    public THDesignTabLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inner, not static, so its constructor reads the outer mTabTextSize, mUnSelectColor and
     * mTabLineHeight; items already built keep the old values, which is why setTabColors rebuilds
     * the list.
     */
    class TabItemView extends RelativeLayout {

        //TAB ICON
        private final THDesignIconFontTextView iconView;
        //TAB TITLE
        private final THDesignTextView titleView;
        //TAB TITLE CONTAINER
        private final LinearLayout container;

        public TabItemView(Context context) {
            this(context, null);
        }

        public TabItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Builds a centered horizontal container holding an icon and then a title, padded 12dp on
         * each side; the container, not the title, is what the scale animations act on.
         */
        public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER);
            container.setPadding(DEFAULT_TAB_ITEM_MARGIN_HOR, 0, DEFAULT_TAB_ITEM_MARGIN_HOR, 0);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(container, layoutParams);

            /*图标*/
            iconView = new THDesignIconFontTextView(getContext());
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            iconView.setTextColor(mUnSelectColor);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.rightMargin = ScreenUtils.dip2px(getContext(), 5);
            container.addView(iconView, iconLayoutParams);
            // Hidden until addTabItem or updateChose supplies non-empty icon text.
            iconView.setVisibility(View.GONE);

            /*标题*/
            titleView = new THDesignTextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            titleView.setTextColor(mUnSelectColor);
            titleView.setLineHeight(mTabLineHeight);
            container.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * 正在选择动画
         */
        private void animateSelect() {
            // The local name hides the titleView field; the animated view is the whole container,
            // so the icon scales with the title. measure(0, 0) uses unspecified specs to get the
            // natural size, so the pivot is the center even before layout. Scales both axes from 1
            // to mSelectBiggerScale over 200 ms.
            final View titleView = container;
            titleView.measure(0, 0);
            titleView.setPivotX((float) titleView.getMeasuredWidth() / 2);
            titleView.setPivotY((float) titleView.getMeasuredHeight() / 2);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator zoomXAnim = ObjectAnimator.ofFloat(titleView, "scaleX", 1f, mSelectBiggerScale);
            ObjectAnimator zoomYAnim = ObjectAnimator.ofFloat(titleView, "scaleY", 1f, mSelectBiggerScale);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(zoomXAnim).with(zoomYAnim);
            animatorSet.start();
        }

        /**
         * 正在取消动画
         */
        private void animateUnselect() {
            // Reverse of animateSelect, from mSelectBiggerScale back to 1; it sets no pivot, so it
            // scales about the pivot last set on the container.
            final LinearLayout titleView = container;
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator zoomXAnim = ObjectAnimator.ofFloat(titleView, "scaleX", mSelectBiggerScale, 1f);
            ObjectAnimator zoomYAnim = ObjectAnimator.ofFloat(titleView, "scaleY", mSelectBiggerScale, 1f);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(zoomXAnim).with(zoomYAnim);
            animatorSet.start();
        }


    }

    /**
     * 修改选择的item位置
     *
     * @param position 位置
     */
    public void setSelectPosition(int position) {
        // Ignored when there are no tabs or the position is already current. This path notifies no
        // OnTabSelectedListener.
        if (mItemCount > 0 && position != mCurrentPosition) {
            setSelectPositionInternal(position);
        }
    }

    /**
     * 修改选择的item位置
     *
     * @param position 位置
     */
    private void setSelectPositionInternal(int position) {
        // Out-of-range positions are dropped silently, which protects the list lookups in
        // updateChose.
        if (position < 0 || position >= mItemCount) {
            return;
        }
        // Set before moving the pager so that, when the pager reports the page change,
        // onPageSelected sees an equal position and returns without restyling or notifying a
        // second time.
        mCurrentPosition = position;
        updateChose(mCurrentPosition);
        if (null != mViewPager) {
            mViewPager.setCurrentItem(mCurrentPosition);
        } else {
            // Without a pager the selection also becomes the scroll-selected position; once a
            // pager is linked, onPageScrolled supplies this value instead.
            mScrollSelectedPosition = position;
        }
        // Redraws so onDraw moves the indicator to the new tab.
        invalidate();
    }


    /**
     * 关联ViewPager
     *
     * @param mViewPager viewPager
     */
    public void setupViewPager(ViewPager mViewPager) {
        // Linking the same pager again is a no-op, so its page listener is not registered twice.
        if (this.mViewPager == mViewPager) {
            return;
        }
        this.mViewPager = mViewPager;
        // Moves the pager to the tab already selected before listening, so the pager and the strip
        // start out agreeing.
        this.mViewPager.setCurrentItem(mCurrentPosition);
        this.mViewPager.addOnPageChangeListener(new PageChangeListener());
    }


    /**
     * 填充数据
     *
     * @param tabList 数据
     * @param <T>     泛型
     */
    public <T extends TabEntity> void setTabList(List<T> tabList, int position) {
        // A null list is ignored, null entries are dropped, and a list with no non-null entries
        // leaves the current tabs untouched.
        if (null == tabList) {
            return;
        }
        List<TabEntity> result = new ArrayList<>();
        for (T entity : tabList) {
            if (null != entity) {
                result.add(entity);
            }
        }
        if (result.isEmpty()) {
            return;
        }
        // Clamps the start position into range, e.g. 7 with 3 tabs becomes 2 and -1 becomes 0.
        mCurrentPosition = Math.max(position, 0);
        mCurrentPosition = Math.min(mCurrentPosition, result.size() - 1);
        // Equal last and current positions make the first updateChose style only the selected tab
        // and skip the unselect styling and animation.
        mLastPosition = mCurrentPosition;
        mTabEntityList = result;
        // The count must be set before the items are added, because addTabItem compares it with
        // mTabWrapContentItemCount to choose the item width.
        mItemCount = mTabEntityList.size();
        mItemViewList.clear();
        mContainerLayout.removeAllViews();
        for (TabEntity tabEntity : mTabEntityList) {
            addTabItem(tabEntity);
        }
        // Deferred with post so it runs after this call returns and the new items are attached.
        // Listeners then get onTabSelected for the start tab, with no onTabUnselected before it.
        post(() -> {
            setScrollX(getScrollBounds().left);
            setSelectPositionInternal(mCurrentPosition);
            if (mListeners != null) {
                for (OnTabSelectedListener listener : mListeners) {
                    listener.onTabSelected(mCurrentPosition, mTabEntityList.get(mCurrentPosition));
                }
            }
        });
    }


    /**
     * Creates one item view for an entity, appends it to the container and to mItemViewList at the
     * same index, and attaches the click handler.
     */
    private void addTabItem(TabEntity tabEntity) {
        String tabTitle = tabEntity.getTabTitle();
        String unselectIconText = tabEntity.getTabUnselectedIconText();
        TabItemView tabItemView = new TabItemView(getContext());
        if (!TextUtils.isEmpty(unselectIconText)) {
            tabItemView.iconView.setText(unselectIconText);
            tabItemView.iconView.setVisibility(VISIBLE);
        } else {
            tabItemView.iconView.setVisibility(GONE);
        }
        if (mTabTextMaxCharLength > 0) {
            // Passes the title through StringUtils2.formatStrEndChar with the configured length
            // only when a limit above 0 is set.
            tabItemView.titleView.setText(StringUtils2.formatStrEndChar(tabTitle, mTabTextMaxCharLength));
        } else {
            tabItemView.titleView.setText(tabTitle);
        }
        mItemViewList.add(tabItemView);
        LinearLayout.LayoutParams layoutParams;
        // With the default of 6, a strip of 6 or more tabs wraps each item to its content and
        // scrolls. With fewer tabs, each item gets weight 1, so it takes its content width plus an
        // equal share of the leftover width.
        if (mItemCount >= mTabWrapContentItemCount) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        mContainerLayout.addView(tabItemView, layoutParams);
        // Finds the clicked item's index by comparing hash codes against each item in order.
        tabItemView.setOnClickListener(v -> {
            for (int i = 0; i < mItemViewList.size(); i++) {
                if (v.hashCode() == mItemViewList.get(i).hashCode()) {
                    mCurrentPosition = i;
                    // Clicking the tab that is already selected reports onTabReselected and
                    // returns without restyling.
                    if (mLastPosition == mCurrentPosition) {
                        if (mListeners != null) {
                            for (OnTabSelectedListener listener : mListeners) {
                                listener.onTabReselected(mLastPosition, mTabEntityList.get(mLastPosition));
                            }
                        }
                        return;
                    }
                }
            }
            // Saved before setSelectPositionInternal, because updateChose overwrites mLastPosition
            // with the new position; listeners get onTabUnselected for the old tab before
            // onTabSelected for the new one.
            int lastPosition = mLastPosition;
            setSelectPositionInternal(mCurrentPosition);
            if (mListeners != null) {
                for (OnTabSelectedListener listener : mListeners) {
                    listener.onTabUnselected(lastPosition, mTabEntityList.get(lastPosition));
                }
                for (OnTabSelectedListener listener : mListeners) {
                    listener.onTabSelected(mCurrentPosition, mTabEntityList.get(mCurrentPosition));
                }
            }
        });
    }


    /**
     * Order matters: focusScrollItem and selectAnim run while mLastPosition still names the old
     * tab, and mLastPosition becomes the new position only at the end.
     */
    private void updateChose(int position) {
        //尝试滚动View
        focusScrollItem(position);
        //选中动画
        selectAnim(position);
        //选中设置
        if (position >= 0 && position < mItemViewList.size()) {
            // The selected tab gets the select color and bold text. Its icon switches to the
            // selected icon text, or is hidden when that text is empty, even if the tab showed an
            // unselected icon before.
            mItemViewList.get(position).titleView.setTextColor(mSelectColor);
            mItemViewList.get(position).titleView.setFontWeight(Typeface.BOLD);
            mItemViewList.get(position).iconView.setTextColor(mSelectColor);
            mItemViewList.get(position).iconView.getPaint().setFakeBoldText(true);
            String selectedIconText = mTabEntityList.get(position).getTabSelectedIconText();
            if (!TextUtils.isEmpty(selectedIconText)) {
                mItemViewList.get(position).iconView.setText(selectedIconText);
                mItemViewList.get(position).iconView.setVisibility(VISIBLE);
            } else {
                mItemViewList.get(position).iconView.setVisibility(GONE);
            }
        }
        //未选中设置
        if (mLastPosition != position && mLastPosition >= 0 && mLastPosition < mItemViewList.size()) {
            mItemViewList.get(mLastPosition).titleView.setTextColor(mUnSelectColor);
            mItemViewList.get(mLastPosition).titleView.setFontWeight(Typeface.NORMAL);
            mItemViewList.get(mLastPosition).iconView.setTextColor(mUnSelectColor);
            mItemViewList.get(mLastPosition).iconView.getPaint().setFakeBoldText(false);
            String unselectedIconText = mTabEntityList.get(mLastPosition).getTabUnselectedIconText();
            if (!TextUtils.isEmpty(unselectedIconText)) {
                mItemViewList.get(mLastPosition).iconView.setText(unselectedIconText);
                mItemViewList.get(mLastPosition).iconView.setVisibility(VISIBLE);
            } else {
                mItemViewList.get(mLastPosition).iconView.setVisibility(GONE);
            }
        }
        mLastPosition = position;
    }


    /**
     * No animation at scales of 1 or below, which includes the default of 1.0. Otherwise the new
     * tab scales up and, if it differs from the previous one, the previous tab scales back down.
     */
    private void selectAnim(int position) {
        if (mSelectBiggerScale <= 1.0f) {
            return;
        }
        mItemViewList.get(position).animateSelect();
        if (position == mLastPosition) {
            return;
        }
        mItemViewList.get(mLastPosition).animateUnselect();
    }


    /**
     * 尝试滚动View
     *
     * @param position 位置
     */
    private void focusScrollItem(int position) {
        // Scrolls only when the tab sticks out of the visible range, and only by the overhang.
        // E.g. with visible bounds 0..1080 and a tab at 1000..1200, it scrolls right by 120; with
        // a tab at -50..150, it scrolls left by 50.
        TabItemView selectView = mItemViewList.get(position);
        if (null == selectView) {
            return;
        }
        Rect scrollBounds = getScrollBounds();
        if (selectView.getLeft() < scrollBounds.left || selectView.getRight() > scrollBounds.right) {
            int scrollAmount;
            if (selectView.getLeft() < scrollBounds.left) {
                scrollAmount = selectView.getLeft() - scrollBounds.left;
            } else if (selectView.getRight() > scrollBounds.right) {
                scrollAmount = selectView.getRight() - scrollBounds.right;
            } else {
                scrollAmount = 0;
            }
            if (scrollAmount != 0) {
                // The cached bounds are shifted right away so another call before the scroll lands
                // measures against the target; onScrollChanged later overwrites them with the real
                // position.
                getScrollBounds().offset(scrollAmount, 0);
                smoothScrollBy(scrollAmount, 0);
            }

        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps scrollBounds equal to the visible content range, from the scroll offset to the
        // offset plus the view width.
        getScrollBounds().left = l;
        getScrollBounds().right = getWidth() + l;
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Created lazily from the width at the time of first use; after that, only onScrollChanged and
     * focusScrollItem change it.
     */
    private Rect getScrollBounds() {
        if (null == scrollBounds) {
            scrollBounds = new Rect();
            scrollBounds.left = 0;
            scrollBounds.right = getWidth();
        }
        return scrollBounds;
    }


    /**
     * dp转px
     */
    int dpToPx(int dp) {
        // Rounds to the nearest pixel, e.g. 24dp at density 3 gives 72. Used by field
        // initializers, so it relies on resources already being available.
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }

    /**
     * sp转px
     */
    int spToPx(float sp) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 16sp at
        // scaled density 3 gives 48.
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Supplies a tab's title and its icon text for the selected and unselected states; empty icon
     * text hides the icon in that state.
     */
    public interface TabEntity {
        String getTabTitle();

        String getTabSelectedIconText();

        String getTabUnselectedIconText();
    }

    /**
     * 添加事件监听
     *
     * @param listener 监听
     * @param <T>      泛型
     */
    public <T extends TabEntity> void addOnTabSelectedListener(OnTabSelectedListener<T> listener) {
        // Null is ignored, the list is created on first use, and a listener already present (by
        // equals) is not added twice; callbacks run in the order added.
        if (listener == null) {
            return;
        }
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * onTabSelected also fires once for the start tab after setTabList. A change by click or swipe
     * fires onTabUnselected for the old tab, then onTabSelected for the new one. onTabReselected
     * fires only when the current tab is clicked.
     */
    public interface OnTabSelectedListener<T extends TabEntity> {
        void onTabSelected(int position, T tab);

        void onTabUnselected(int position, T tab);

        void onTabReselected(int position, T tab);
    }


    /**
     * Runs before the children are drawn, so the indicator sits beneath the tab items; coordinates
     * are in the scrolled content space, the same as the items' getLeft and getRight.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, with no tabs, or when the indicator is turned
        // off.
        if (isInEditMode() || mItemCount == 0 || !mShowIndicator) {
            return;
        }
        float left, right, top, bottom;
        int indicatorWidth = mIndicatorWidth;
        int indicatorHeight = mIndicatorHeight;
        int offsetRight = 0;
        int offsetLeft = 0;
        int offsetTop = 0;
        int offsetBottom = mIndicatorBottomMargin;
        // With the shadow on, the bounds grow to leave room for it. Here DX is 0, DY and radius
        // are 2dp and the angle is 90, so left and right grow by 2dp, top by 0 and bottom by 4dp.
        // The bottom value then replaces mIndicatorBottomMargin, which only applies when the
        // shadow is off.
        if (mIndicatorShadow) {
            double angle = 2 * Math.PI / 360 * INDICATOR_SHADOW_ANGLE;
            float shadowDX = INDICATOR_SHADOW_DX;
            float shadowDY = INDICATOR_SHADOW_DY;
            float shadowRadius = INDICATOR_SHADOW_RADIUS;

            // The int casts truncate, and the following max calls keep each offset from going
            // negative.
            offsetLeft = (int) (shadowRadius - shadowDX * Math.cos(angle));
            offsetTop = (int) (shadowRadius - shadowDY * Math.sin(angle));
            offsetRight = (int) (shadowRadius + shadowDX * Math.cos(angle));
            offsetBottom = (int) (shadowRadius + shadowDY * Math.sin(angle));

            offsetLeft = Math.max(0, offsetLeft);
            offsetTop = Math.max(0, offsetTop);
            offsetRight = Math.max(0, offsetRight);
            offsetBottom = Math.max(0, offsetBottom);

            //noinspection SuspiciousNameCombination
            mIndicatorPaint.setShadowLayer(shadowRadius, shadowDX, shadowDY, adjustShadowAlpha());
        } else {
            // Clears any shadow layer left on the shared paint from an earlier draw.
            mIndicatorPaint.setShadowLayer(0, 0, 0, 0);
        }

        /*计算一段距离的指示器长度*/
        int position;
        // With a pager, the indicator follows the page the pager reports as scrolling. Without one
        // it sits on the current tab, and the offset is zeroed so no sliding happens.
        if (mViewPager != null) {
            position = mScrollSelectedPosition;
        } else {
            position = mCurrentPosition;
            mScrollPositionOffset = 0.0f;
        }
        if (position >= 0 && position < mItemCount) {
            int height = getHeight();
            View currentTabView = mItemViewList.get(position);
            int width = currentTabView.getMeasuredWidth();
            // Centers the indicator on the tab, widened by the shadow offsets. E.g. a tab at
            // 100..300 (width 200), indicator width 72 and offsets of 6 give left 158 and right
            // 242.
            left = currentTabView.getLeft() + width / 2f - indicatorWidth / 2f - offsetLeft;
            right = currentTabView.getRight() - width / 2f + indicatorWidth / 2f + offsetRight;
            // Measured from the bottom edge of this view, e.g. height 150, offsetBottom 12 and
            // indicator height 12 give bottom 138 and top 126.
            bottom = height - offsetBottom;
            top = bottom - indicatorHeight - offsetTop;
            /*联动动画*/
            if (mScrollPositionOffset > 0 && position + 1 < mItemCount) {
                View nextTabView = mItemViewList.get(position + 1);
                int nextWidth = nextTabView.getMeasuredWidth();
                float nextTabViewLeft = nextTabView.getLeft() + nextWidth / 2f - indicatorWidth / 2f - offsetLeft;
                float nextTabViewRight = nextTabView.getRight() - nextWidth / 2f + indicatorWidth / 2f + offsetRight;
                left = (1 - mScrollPositionOffset) * left + mScrollPositionOffset * nextTabViewLeft;
                right = (1 - mScrollPositionOffset) * right + mScrollPositionOffset * nextTabViewRight;
            }
            if (mIndicatorColorArray != null) {
                if (mIndicatorColorArray.length > 1) {
                    // Three colors use stops at 0, 0.5 and 1. Any other count is spread evenly,
                    // since LinearGradient rejects a color count that differs from the stop count.
                    // The default start, start, end keeps the first half solid and
                    // blends over the second half.
                    LinearGradient linearGradient = new LinearGradient(left - offsetLeft, top - offsetTop, right - offsetRight, bottom - offsetBottom,
                            mIndicatorColorArray, mIndicatorColorArray.length == 3 ? new float[]{0f, 0.5f, 1f} : null, Shader.TileMode.REPEAT);
                    // The gradient spans the indicator from top-left to bottom-right, pulled in by
                    // the shadow offsets.
                    mIndicatorPaint.setShader(linearGradient);
                } else {
                    // The shader is cleared because a paint shader would override the plain color
                    // set next.
                    mIndicatorPaint.setShader(null);
                    mIndicatorPaint.setColor(mIndicatorColorArray[0]);
                }
            }

            // The float drawRoundRect overload exists from API 21, so older versions get square
            // corners; the corner radius of 30 is in raw pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(left, top, right, bottom, INDICATOR_CORNER_RADIUS, INDICATOR_CORNER_RADIUS, mIndicatorPaint);
            } else {
                canvas.drawRect(left, top, right, bottom, mIndicatorPaint);
            }
        }


    }

    /**
     * Returns the first indicator color's red, green and blue with alpha 51 of 255, about 20%;
     * with no colors it returns 0.
     */
    private int adjustShadowAlpha() {
        if (mIndicatorColorArray == null || mIndicatorColorArray.length == 0) {
            return 0;
        }

        int alpha = 51;//20%
        int color = mIndicatorColorArray[0];
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 设置指示器尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setIndicatorSize(int width, int height) {
        // Values are taken as pixels without checks and take effect on the next draw.
        this.mIndicatorWidth = width;
        this.mIndicatorHeight = height;
        invalidate();
    }

    /**
     * 设置指示器颜色
     *
     * @param colorArray 颜色
     */
    public void setIndicatorColorArray(int[] colorArray) {
        // Null or empty arrays are ignored, so onDraw can always read index 0. The array is kept
        // by reference, so later changes to the caller's array show on the next draw.
        if (colorArray == null || colorArray.length == 0) {
            return;
        }
        this.mIndicatorColorArray = colorArray;
        invalidate();
    }

    /**
     * 设置指示器阴影
     *
     * @param shadow 阴影
     */
    public void setIndicatorShadow(boolean shadow) {
        // No redraw when the value is unchanged.
        if (this.mIndicatorShadow == shadow) {
            return;
        }
        this.mIndicatorShadow = shadow;
        invalidate();
    }

    public void setSelectBiggerScale(float scale) {
        // The reselect goes through updateChose with an unchanged position, so only the select
        // animation plays, from 1 to the new scale.
        if (this.mSelectBiggerScale == scale) {
            return;
        }
        this.mSelectBiggerScale = scale;
        if (mItemCount > 0) {
            // Changing the scale reselects the current tab when tabs exist, so it takes the new scale.
            setSelectPositionInternal(mCurrentPosition);
        }
    }

    public void setTabWrapContentItemCount(int tabWrapContentItemCount) {
        // Item widths are chosen only when items are built, so a new count rebuilds all items from
        // the current entities and position, which also fires onTabSelected again for the current
        // tab.
        if (this.mTabWrapContentItemCount != tabWrapContentItemCount) {
            this.mTabWrapContentItemCount = tabWrapContentItemCount;
            if (mTabEntityList != null && !mTabEntityList.isEmpty()) {
                setTabList(mTabEntityList, mCurrentPosition);
            }
        }
    }

    /**
     * 设置内容颜色
     *
     * @param selectColor   选中颜色
     * @param unSelectColor 未选中颜色
     */
    public void setTabColors(int selectColor, int unSelectColor) {
        // Item views read the colors when built, so the tabs are rebuilt; like any setTabList
        // call, this fires onTabSelected again for the current tab.
        this.mSelectColor = selectColor;
        this.mUnSelectColor = unSelectColor;
        if (mTabEntityList != null && !mTabEntityList.isEmpty()) {
            setTabList(mTabEntityList, mCurrentPosition);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        // Holds a single listener; setting another replaces it, and null stops forwarding from
        // onScrollChanged.
        this.mScrollChangedListener = onScrollChangedListener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Registered on the linked pager; feeds its scroll progress to onDraw and turns swipes into
     * tab selection and listener callbacks.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager gives the page at the left of the visible area and the fraction scrolled
            // toward the next page; onDraw uses both to slide the indicator.
            mScrollPositionOffset = positionOffset;
            mScrollSelectedPosition = position;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Equal positions come from selections the tab layout made itself. Only a swipe in the
            // pager gets past this check, restyles the tabs and reports onTabUnselected and onTabSelected.
            if (position == mCurrentPosition) {
                return;
            }
            // Saved before updateChose overwrites mLastPosition, so onTabUnselected reports the
            // tab that was selected before the swipe.
            int lastPosition = mLastPosition;
            mCurrentPosition = position;
            updateChose(position);
            if (null != mListeners) {
                for (OnTabSelectedListener listener : mListeners) {
                    listener.onTabUnselected(lastPosition, mTabEntityList.get(lastPosition));
                }
                for (OnTabSelectedListener listener : mListeners) {
                    listener.onTabSelected(position, mTabEntityList.get(position));
                }
            }
        }

        /**
         * Scroll state changes are not used; the indicator follows onPageScrolled alone.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
