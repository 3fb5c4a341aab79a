/*
 * Draws a page indicator for a carousel in one of three styles: a row of dots or a current/total
 * number pair that follow a bound ViewPager, or a short track with a sliding thumb that follows a
 * bound RecyclerView's horizontal scroll. Callers set options through the chained setters and bind
 * methods, then call show(). show() checks that the needed pager or list has an adapter, builds
 * the child views and attaches a page or scroll listener. The selected index lives in
 * mCurrentPosition and is wrapped by the item count, which comes from setRealCount when positive
 * and otherwise from the pager adapter. Adapter observers rebuild the views when the data changes.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   :  轮播图指示器
 */
public class THDesignSwipeIndicator extends LinearLayout {
    private ViewPager mViewPager;
    /**
     * Index of the selected page, copied from onPageSelected and reduced modulo the item count
     * before drawing; rebuilds do not reset it, so a rebuild keeps the last selection.
     */
    private int mCurrentPosition;
    private List<View> mDotViews;
    private int mIndicatorStyle = StyleType.DOT;
    /**
     * Dot sizes here are in dp and go through ScreenUtils.dip2px when laid out; a selected dot is
     * twice as wide as an unselected one (12 versus 6), all are 4 high, with a 4 gap between them.
     */
    private final int mIndicatorGap = 4;
    private final int mIndicatorSelectedWidth = 12;
    private final int mIndicatorWidth = 6;
    private final int mIndicatorHeight = 4;
    private boolean autoHidden = false;
    /**
     * Count override; getItemCunt uses it only when above zero, so the default -1 means the pager
     * adapter's count is used. Since positions are wrapped modulo this count, a pager whose
     * adapter reports more pages than this still shows one dot per counted item.
     */
    private int realCount = -1;
    private TextView tvCurNumber;
    private TextView tvTotalNumber;
    private int mTotalNumberPager;
    private RecyclerView mRecyclerView;
    /**
     * The slider track is 24dp by 3dp and the thumb is 16dp wide, so the thumb can travel 24 - 16
     * = 8dp.
     */
    private final int mSlideIndicatorWidth = 24;
    private final int mSlideIndicatorSelectedWidth = 16;
    private final int mSlideIndicatorHeight = 3;
    private View viewSlided;
    /**
     * Kept so a rebuild can remove the previous listener before adding a new one, leaving one
     * attached at a time.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Plain int constants for the three styles; the antType attribute uses the same values, with
     * DOT as the default.
     */
    public @interface StyleType {
        int DOT = 0;
        int SLIDER = 1;
        int NUMBER = 2;
    }

    public THDesignSwipeIndicator(Context context) {
        super(context);
    }

    public THDesignSwipeIndicator(Context context, int type) {
        super(context);
        this.mIndicatorStyle = type;
    }

    public THDesignSwipeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignSwipeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the style comes from XML; sizes and colors are fixed by the fields above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignSwipeIndicator);
        try {
            mIndicatorStyle = array.getInt(R.styleable.THDesignSwipeIndicator_antType, StyleType.DOT);
        } finally {
            array.recycle();
        }
    }

    /**
     * 轮播图指示器展示
     */
    public void show() {
        // Each style needs a different binding: DOT and NUMBER need a ViewPager with an adapter,
        // and SLIDER needs a RecyclerView with an adapter. Without it the indicator hides itself
        // and stops. Any other style value builds nothing.
        if (mIndicatorStyle == StyleType.DOT) {
            if (!checkViewPager()) {
                setVisibility(GONE);
                return;
            }
            initDotIndicators();
            registerDataSetObserver();
        }

        if (mIndicatorStyle == StyleType.NUMBER) {
            if (!checkViewPager()) {
                setVisibility(GONE);
                return;
            }
            initNumIndicators();
            registerDataSetObserver();
        }

        if (mIndicatorStyle == StyleType.SLIDER) {
            if (!checkRecycleView()) {
                setVisibility(GONE);
                return;
            }
            initSliderIndicators();
            registerDataSetObserver();
        }
    }

    /**
     * 指示器样式
     *
     * @param type 小圆点{@link StyleType#DOT}/滑块{@link StyleType#SLIDER}/数字{@link StyleType#NUMBER}
     */
    public THDesignSwipeIndicator setIndicatorStyle(int type) {
        this.mIndicatorStyle = type;
        return this;
    }

    /**
     * set true 且图片数量为1时隐藏
     */
    public THDesignSwipeIndicator setAutoHidden(boolean autoHidden) {
        this.autoHidden = autoHidden;
        return this;
    }

    /**
     * 真实数量设置
     */
    public THDesignSwipeIndicator setRealCount(int number) {
        this.realCount = number;
        return this;
    }

    /**
     * viewPage bind
     */
    public THDesignSwipeIndicator bindViewPage(ViewPager viewPager) {
        this.mViewPager = viewPager;
        return this;
    }

    /**
     * recycleView bind
     */
    public THDesignSwipeIndicator bindRecycleView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        return this;
    }

    private int getItemCunt() {
        int itemCount = 0;
        // realCount wins when positive; otherwise the pager adapter count is used, and 0 comes
        // back when no pager or adapter is bound, which gives an empty dot row.
        if (realCount > 0) {
            itemCount = realCount;
        } else {
            if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
                itemCount = mViewPager.getAdapter().getCount();
            }
        }
        return itemCount;
    }

    /**
     * 重置dot indicator 视图
     */
    private void initDotView() {
        // Rebuilds every dot from scratch, so mDotViews must already exist; initDotIndicators
        // creates it before calling here.
        int itemCount = getItemCunt();
        removeAllViews();
        mDotViews.clear();

        for (int i = 0; i < itemCount; i++) {
            View dotView = new View(getContext());
            LayoutParams lp;
            if (i == mCurrentPosition) {
                lp = new LayoutParams(ScreenUtils.dip2px(getContext(), mIndicatorSelectedWidth), ScreenUtils.dip2px(getContext(), mIndicatorHeight));
                dotView.setBackgroundResource(R.drawable.bg_swipe_indicator_selected);
            } else {
                lp = new LayoutParams(ScreenUtils.dip2px(getContext(), mIndicatorWidth), ScreenUtils.dip2px(getContext(), mIndicatorHeight));
                dotView.setBackgroundResource(R.drawable.bg_swipe_indicator);
            }

            // Only the last dot has no trailing gap. Example with 3 items and position 0: widths
            // 12, 6, 6 and gaps 4, 4, 0 give a row 32dp wide.
            if (i != itemCount - 1) {
                lp.setMargins(0, 0, ScreenUtils.dip2px(getContext(), mIndicatorGap), 0);
            } else {
                lp.setMargins(0, 0, 0, 0);
            }
            addView(dotView, lp);
            mDotViews.add(dotView);
        }
    }

    /**
     * 设置数字view
     */
    private void initNumberView() {
        int itemCount = getItemCunt();
        removeAllViews();
        // The total is captured only here; refreshNumberView updates just the current number, so a
        // new count shows only after this view is rebuilt.
        mTotalNumberPager = itemCount;
        View numberView = LayoutInflater.from(getContext()).inflate(R.layout.layout_number_indicator, null);
        tvCurNumber = numberView.findViewById(R.id.tv_cur_num);
        tvTotalNumber = numberView.findViewById(R.id.tv_total_num);

        // Positions are zero-based, so page 0 shows as 1.
        tvCurNumber.setText((mCurrentPosition + 1) + "");
        tvTotalNumber.setText(mTotalNumberPager + "");
        addView(numberView);
    }

    /**
     * 设置滑块view
     */
    private void initSliderView() {
        // Builds a fixed track with the thumb as its only child; the thumb moves by changing its
        // left margin inside the track's LinearLayout.
        removeAllViews();

        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(ScreenUtils.dip2px(getContext(), mSlideIndicatorWidth), ScreenUtils.dip2px(getContext(), mSlideIndicatorHeight));
        linearLayout.setBackgroundResource(R.drawable.bg_swipe_indicator);

        viewSlided = new View(getContext());
        LayoutParams llp = new LayoutParams(ScreenUtils.dip2px(getContext(), mSlideIndicatorSelectedWidth), ScreenUtils.dip2px(getContext(), mSlideIndicatorHeight));
        viewSlided.setBackgroundResource(R.drawable.bg_swipe_indicator_selected);
        linearLayout.addView(viewSlided, llp);

        addView(linearLayout, lp);

        // Removing the earlier listener first stops repeated rebuilds from stacking listeners on
        // the same RecyclerView.
        if (mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int moveDx = recyclerView.computeHorizontalScrollOffset();
                int range = recyclerView.computeHorizontalScrollRange();
                int windowWith = recyclerView.computeHorizontalScrollExtent();

                // Progress is the scrolled offset over the scrollable distance (content range
                // minus visible extent), 0 at the start and 1 at the end. Example: range 1000,
                // extent 400 and offset 300 give 300 / 600 = 0.5.
                float progress = moveDx / ((float) range - windowWith);
                setProgress(progress);
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * 设置滑块进度
     */
    private void setProgress(float progress) {
        LayoutParams llp = (LayoutParams) viewSlided.getLayoutParams();
        // The left margin maps progress onto the 8dp of free track; progress 0.5 gives a 4dp
        // margin, with the thumb midway along the track.
        llp.setMargins(ScreenUtils.dip2px(getContext(), progress * (mSlideIndicatorWidth - mSlideIndicatorSelectedWidth)), 0, 0, 0);
        viewSlided.setLayoutParams(llp);
    }

    /**
     * 刷新当前选中点下标
     */
    private void refreshDotView() {
        int itemCunt = getItemCunt();
        // Wraps the pager position into the item count, so with realCount 3 a pager position of 7
        // selects dot 1.
        mCurrentPosition %= itemCunt;

        for (int i = 0; i < itemCunt; i++) {
            // Relies on child i being dot i as laid out by initDotView; only width and background
            // change here, not the number of children.
            View itemView = getChildAt(i);
            LayoutParams lpItem = (LayoutParams) itemView.getLayoutParams();
            if (i == mCurrentPosition) {
                lpItem.width = ScreenUtils.dip2px(getContext(), mIndicatorSelectedWidth);
                itemView.setBackgroundResource(R.drawable.bg_swipe_indicator_selected);
            } else {
                lpItem.width = ScreenUtils.dip2px(getContext(), mIndicatorWidth);
                itemView.setBackgroundResource(R.drawable.bg_swipe_indicator);
            }
            itemView.setLayoutParams(lpItem);
        }
    }

    public void initDotIndicators() {
        int itemCunt = getItemCunt();
        // With autoHidden set, zero or one item hides the indicator and skips building views and
        // the page listener.
        if (autoHidden && itemCunt <= 1) {
            setVisibility(GONE);
            return;
        }

        if (mDotViews == null) {
            mDotViews = new ArrayList<>();
        }
        initDotView();

        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // Only page selection is handled; scroll offsets are ignored, so the selection jumps
        // between dots rather than animating.
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                refreshDotView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // Visibility is restored here because an earlier call may have set GONE.
        setVisibility(VISIBLE);
    }

    public void initNumIndicators() {
        int itemCunt = getItemCunt();
        if (autoHidden && itemCunt <= 1) {
            setVisibility(GONE);
            return;
        }
        initNumberView();
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                refreshNumberView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        setVisibility(VISIBLE);
    }

    /**
     * Unlike the pager styles, the slider has no autoHidden check and does not touch visibility.
     */
    public void initSliderIndicators() {
        initSliderView();
    }

    private void refreshNumberView() {
        int itemCunt = getItemCunt();
        // Wraps the position the same way refreshDotView does before showing it 1-based; the null
        // check guards against text views not yet inflated.
        mCurrentPosition %= itemCunt;
        if (tvCurNumber != null) {
            tvCurNumber.setText((mCurrentPosition + 1) + "");
        }
    }

    /**
     * 监听viewpage 数据变化
     */
    private void registerDataSetObserver() {
        // Registers on whichever of the pager and the list is bound, whatever the style; each
        // callback reads mIndicatorStyle when it fires to pick the rebuild, so a later
        // setIndicatorStyle changes what runs.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Both a data change and an invalidation rebuild the whole indicator, which
                    // re-reads the count and re-applies autoHidden.
                    if (mIndicatorStyle == StyleType.DOT) {
                        initDotIndicators();
                    }
                    if (mIndicatorStyle == StyleType.NUMBER) {
                        initNumIndicators();
                    }
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    if (mIndicatorStyle == StyleType.DOT) {
                        initDotIndicators();
                    }
                    if (mIndicatorStyle == StyleType.NUMBER) {
                        initNumIndicators();
                    }
                }
            });
        }

        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Only a full onChanged rebuilds the slider; the range callbacks below just
                    // call super, so inserts, removals and moves leave the track as it is.
                    if (mIndicatorStyle == StyleType.SLIDER) {
                        initSliderIndicators();
                    }
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                }

                @Override
                public void onStateRestorationPolicyChanged() {
                    super.onStateRestorationPolicyChanged();
                }
            });
        }
    }

    /**
     * True only when a pager is bound and has an adapter; the item count may still be zero.
     */
    private boolean checkViewPager() {
        if (mViewPager == null) {
            return false;
        }

        if (mViewPager.getAdapter() == null) {
            return false;
        }
        return true;
    }

    private boolean checkRecycleView() {
        if (mRecyclerView == null) {
            return false;
        }

        if (mRecyclerView.getAdapter() == null) {
            return false;
        }
        return true;
    }
}
