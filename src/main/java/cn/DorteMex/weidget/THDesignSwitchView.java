/*
 * Styles a SwitchCompat as a rounded track with a circular thumb and gives it three states:
 * disabled, open and closed. The constructor reads size, state and colors from XML and fixes the
 * track size. It then builds one pair of state-list drawables for the disabled look and another
 * for the enabled look, and applies the initial state through setSwitchDrawable. setSwitchState
 * uses that same method. It swaps the drawables and sets clickability and the checked state. It
 * also installs the checked-change listener that keeps mSwitchState in step with taps and reports
 * open or close to an optional THSwitchStateChangeListener.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

public class THDesignSwitchView extends SwitchCompat {
    //小尺寸 24*12
    public static final int SWITCH_SIZE_SMALL = 0;
    //中尺寸 40*24
    public static final int SWITCH_SIZE_MEDIUM = 1;
    /**
     * Either SWITCH_SIZE_SMALL or SWITCH_SIZE_MEDIUM; small overrides any track size given in XML.
     */
    private final int mSwitchSize;
    private int mTrackWidth;
    private int mTrackHeight;
    private int mThumbRadius;
    private int mThumbStrokeWidth;
    //不可用状态
    public static final int SWITCH_STATE_DISABLE = 0;
    //开启状态
    public static final int SWITCH_STATE_OPEN = 1;
    //关闭状态
    public static final int SWITCH_STATE_CLOSE = 2;
    /**
     * One of the three SWITCH_STATE values, updated both by setSwitchDrawable and by taps through
     * the checked-change listener.
     */
    private int mSwitchState = SWITCH_STATE_CLOSE;
    private StateListDrawable mThumbDisableDrawable;
    private StateListDrawable mThumbEnableDrawable;
    private StateListDrawable mTrackDisableDrawable;
    private StateListDrawable mTrackEnableDrawable;
    private final int thumbColor;
    private final int trackDisableColor;
    private final int trackOpenColor;
    private final int trackCloseColor;
    private boolean isOpen;
    private Context mContext;
    private THSwitchStateChangeListener stateChangeListener;

    public THDesignSwitchView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public THDesignSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public THDesignSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContext must be set before setSwitchSize runs below, because that method converts dp
        // with it.
        this.mContext = context;
        // No listener exists during construction, so applying the initial state fires no open or
        // close callback.
        stateChangeListener = null;
        int defTrackWidth = ScreenUtils.dip2px(context, 40);
        int defTrackHeight = ScreenUtils.dip2px(context, 24);
        int defThumbColor = ContextCompat.getColor(context, R.color.ued_white);
        int defTrackOpenColor = ContextCompat.getColor(context, R.color.ued_red5);
        int defTrackCloseColor = ContextCompat.getColor(context, R.color.ued_blackblue4);
        int defTrackDisableColor = ContextCompat.getColor(context, R.color.ued_blackblue1);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignSwitchView);
        // Text is drawn only when both the on and off labels are present.
        if (getTextOff() == null || getTextOn() == null) {
            setShowText(false);
        }
        try {
            mSwitchSize = array.getInt(R.styleable.THDesignSwitchView_switchSize, SWITCH_SIZE_MEDIUM);
            mSwitchState = array.getInt(R.styleable.THDesignSwitchView_switchState, SWITCH_STATE_CLOSE);
            mTrackWidth = array.getDimensionPixelSize(R.styleable.THDesignSwitchView_trackWidth, defTrackWidth);
            mTrackHeight = array.getDimensionPixelSize(R.styleable.THDesignSwitchView_trackHeight, defTrackHeight);
            thumbColor = array.getColor(R.styleable.THDesignSwitchView_thumbColor, defThumbColor);
            trackOpenColor = array.getColor(R.styleable.THDesignSwitchView_trackOpenColor, defTrackOpenColor);
            trackCloseColor = array.getColor(R.styleable.THDesignSwitchView_trackCloseColor, defTrackCloseColor);
            trackDisableColor = array.getColor(R.styleable.THDesignSwitchView_trackDisableColor, defTrackDisableColor);
        } finally {
            array.recycle();
        }

        // Order matters: sizes must be final before initDrawable bakes them into the drawables,
        // and the drawables must exist before setSwitchDrawable installs them.
        setSwitchSize();
        initDrawable();
        setSwitchDrawable(mSwitchState);
    }

    /**
     * 设置大小，小尺寸宽度、高度影响不可用 开闭状态宽度高度
     */
    private void setSwitchSize() {
        if (mSwitchSize == SWITCH_SIZE_SMALL) {
            mTrackWidth = ScreenUtils.dip2px(mContext, 24);
            mTrackHeight = ScreenUtils.dip2px(mContext, 12);
        }
        setSwitchMinWidth(mTrackWidth);
        // The thumb radius is half the track height; a 24dp track gives 12dp, which also rounds
        // the track ends into semicircles.
        mThumbRadius = mTrackHeight / 2;
        mThumbStrokeWidth = ScreenUtils.dip2px(mContext, 2);
    }

    private void initDrawable() {
        //初始化不可用状态
        mThumbDisableDrawable = new StateListDrawable();
        mTrackDisableDrawable = new StateListDrawable();
        GradientDrawable disableThumb = setThumb(thumbColor, trackDisableColor);
        GradientDrawable disableTrack = setTrack(trackDisableColor);
        // The disabled drawables match the non-clickable state, which setSwitchDrawable sets when
        // it installs them.
        mThumbDisableDrawable.addState(new int[]{-android.R.attr.clickable}, disableThumb);
        mTrackDisableDrawable.addState(new int[]{-android.R.attr.clickable}, disableTrack);
        //开启状态
        mThumbEnableDrawable = new StateListDrawable();
        mTrackEnableDrawable = new StateListDrawable();
        GradientDrawable thumbOpen = setThumb(thumbColor, trackOpenColor);
        GradientDrawable trackOpen = setTrack(trackOpenColor);
        // The enabled drawables switch on the checked state: open colors when checked, close
        // colors when unchecked.
        mThumbEnableDrawable.addState(new int[]{android.R.attr.state_checked}, thumbOpen);
        mTrackEnableDrawable.addState(new int[]{android.R.attr.state_checked}, trackOpen);
        //关闭状态
        GradientDrawable thumbClose = setThumb(thumbColor, trackCloseColor);
        GradientDrawable trackClose = setTrack(trackCloseColor);
        mThumbEnableDrawable.addState(new int[]{-android.R.attr.state_checked}, thumbClose);
        mTrackEnableDrawable.addState(new int[]{-android.R.attr.state_checked}, trackClose);
    }

    private void setSwitchDrawable(int switchState) {

        if (switchState == SWITCH_STATE_DISABLE) {
            // Clickability is cleared before unchecking, so an already installed checked listener
            // returns early and reports nothing.
            setClickable(false);
            setChecked(false);
            mSwitchState = switchState;
            setThumbDrawable(mThumbDisableDrawable);
            setTrackDrawable(mTrackDisableDrawable);
        } else {
            setClickable(true);
            setThumbDrawable(mThumbEnableDrawable);
            setTrackDrawable(mTrackEnableDrawable);
            if (stateChangeListener != null) {
                // Coming out of disabled the switch is already unchecked, so setChecked(false)
                // below changes nothing and no checked callback runs; close() is reported here
                // instead. Going from disabled to open, setChecked(true) does change state and the
                // listener reports open().
                if (mSwitchState == SWITCH_STATE_DISABLE && switchState == SWITCH_STATE_CLOSE) {
                    stateChangeListener.close();
                }
            }
            mSwitchState = switchState;
            // This replaces any checked-change listener set from outside, and it is installed
            // again on every enabled call.
            setOnCheckedChangeListener((buttonView, open) -> {
                if (!isClickable()) {
                    return;
                }
                if (open) {
                    mSwitchState = SWITCH_STATE_OPEN;
                } else {
                    mSwitchState = SWITCH_STATE_CLOSE;
                }
                isOpen = open;
                if (stateChangeListener != null) {
                    if (isOpen) {
                        stateChangeListener.open();
                    } else {
                        stateChangeListener.close();
                    }
                }
            });
            // Applying the state through setChecked keeps the visible toggle and mSwitchState in
            // line; if the checked value changes, the listener above runs and notifies.
            isOpen = mSwitchState == SWITCH_STATE_OPEN;
            setChecked(isOpen);
        }
    }

    /**
     * 设置滑块的样式
     *
     * @param thumbColor 滑块背景色
     */
    private GradientDrawable setThumb(int thumbColor, int strokeColor) {
        // The thumb is a circle as tall as the track, outlined with the track's color for that
        // state, so it sits inside a ring of the track color.
        GradientDrawable thumb = new GradientDrawable();
        //圆形
        thumb.setShape(GradientDrawable.OVAL);
        //设置颜色
        thumb.setColor(thumbColor);
        //设置圆角半径
        thumb.setCornerRadius(mThumbRadius);
        //设置大小
        thumb.setSize(mTrackHeight, mTrackHeight);
        //设置内嵌描边
        thumb.setStroke(mThumbStrokeWidth, strokeColor);

        return thumb;
    }

    /**
     * 设置滑动条样式
     *
     * @param color 背景颜色
     */
    private GradientDrawable setTrack(int color) {
        // Sized to the track values from setSwitchSize; a corner radius of half the height gives
        // pill-shaped ends.
        GradientDrawable track = new GradientDrawable();
        //矩形
        track.setShape(GradientDrawable.RECTANGLE);
        track.setSize(mTrackWidth, mTrackHeight);
        track.setColor(color);
        track.setCornerRadius(mThumbRadius);
        return track;
    }

    public void setStateChangeListener(THSwitchStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Returns SWITCH_STATE_DISABLE, SWITCH_STATE_OPEN or SWITCH_STATE_CLOSE, reflecting taps as
     * well as setSwitchState.
     */
    public int getSwitchState() {
        return mSwitchState;
    }

    /**
     * Uses the same path as the constructor, so moving out of disabled can fire a listener
     * callback.
     */
    public void setSwitchState(int state) {
        setSwitchDrawable(state);
    }

    /**
     * open() and close() come from taps and from setSwitchState; none come while the switch is
     * disabled.
     */
    public interface THSwitchStateChangeListener {
        void open();

        void close();
    }
}
