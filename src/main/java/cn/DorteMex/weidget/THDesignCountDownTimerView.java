/*
 * Shows a countdown as an optional leading label, an optional day label and zero-padded hour,
 * minute and second boxes with two separators, all inflated from one layout into this view.
 * Styling comes from XML attributes in the constructor and from public setters, which store values
 * in fields and push them into the child text views; setTimerTheme bundles size, padding and
 * colors into presets. startTimer runs a one-second CountDownTask whose ticks feed
 * showCountDownTime, which splits milliseconds into fields, updates the text and reports them to
 * the listener. endTime lets a countdown paused by detaching from the window resume with the right
 * remaining time on reattach.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

public class THDesignCountDownTimerView extends LinearLayout {

    /**
     * 主题
     */
    @IntDef({TimerTheme.SMALL_RED, TimerTheme.SMALL_BLACK, TimerTheme.SMALL_WHITE, TimerTheme.MEDIUM_RED, TimerTheme.MEDIUM_BLACK,
            TimerTheme.MEDIUM_WHITE})
    public @interface TimerTheme {
        // 小尺寸
        int SMALL_RED = 0;
        int SMALL_BLACK = 1;
        int SMALL_WHITE = 2;
        // 中尺寸
        int MEDIUM_RED = 3;
        int MEDIUM_BLACK = 4;
        int MEDIUM_WHITE = 5;
    }

    /**
     * 默认主题色
     */
    private static final int DEFAULT_THEME_COLOR_RED = cn.DorteMex.designlibrary.R.color.ued_red6;
    private static final int DEFAULT_THEME_COLOR_RED_TIME_TEXT = cn.DorteMex.designlibrary.R.color.ued_white;
    private static final int DEFAULT_THEME_COLOR_BLACK = cn.DorteMex.designlibrary.R.color.ued_blackblue9;
    private static final int DEFAULT_THEME_COLOR_BLACK_TIME_TEXT = cn.DorteMex.designlibrary.R.color.ued_white;
    private static final int DEFAULT_THEME_COLOR_WHITE = cn.DorteMex.designlibrary.R.color.ued_white;
    private static final int DEFAULT_THEME_COLOR_WHITE_TIME_TEXT = cn.DorteMex.designlibrary.R.color.ued_blackblue8;

    /**
     * Theme sizes are in sp and paddings in dp; setTimerTheme converts them to pixels through
     * setTextSizeSp and setTimePadding(float).
     */
    private static final int DEFAULT_SMALL_TEXT_SIZE = 10;
    private static final float DEFAULT_SMALL_PADDING = 2;
    private static final int DEFAULT_MEDIUM_TEXT_SIZE = 12;
    private static final float DEFAULT_MEDIUM_PADDING = 4;
    /**
     * Pixel width of "00" in the current text paint, recomputed on every text size change so each
     * time box is at least two digits wide plus its horizontal padding.
     */
    private float timeMinWidth;

    /**
     * Receives each displayed value on every tick and a finish call when the countdown runs out;
     * when countDay is false, day is always 0 and hour may exceed 23. stopTimer and detaching
     * cancel the timer without calling onFinish.
     */
    public interface TimerCountListener {
        void onTick(int day, int hour, int min, int sec);

        void onFinish();
    }

    private THDesignTextView tvLeft;
    private THDesignTextView tvDay;
    private THDesignTextView tvHour;
    private THDesignTextView tvMin;
    private THDesignTextView tvSec;
    private THDesignTextView tvTimeSeparator1;
    private THDesignTextView tvTimeSeparator2;
    /**
     * Styling state kept so later setters can reapply it; the timePadding fields are in pixels and
     * only take effect while timeBgColor is nonzero.
     */
    private int textSizePx;
    private int leftTextColor;
    private int timeTextColor;
    private int timeBgColor;
    private int timePaddingLeft;
    private int timePaddingRight;
    private int timePaddingTop;
    private int timePaddingBottom;
    /**
     * When true, whole days are split off into tvDay and hours wrap at 24.
     */
    private boolean countDay;
    private String leftText;

    /**
     * Non-null while a countdown is scheduled on this view; cleared by stopTimer and on detach,
     * but left set after a natural finish.
     */
    private CountDownTask timer;
    private TimerCountListener listener;
    // elapsedRealtime at which the running countdown ends, 0 when none is running
    private long endTime;

    public THDesignCountDownTimerView(Context context) {
        this(context, null);
    }

    public THDesignCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Unset attributes fall back to 12dp text, ued_blackblue9 for both text colors, no time
        // background and zero padding.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THDesignCountDownTimerView);
        int defaultTextSize = ScreenUtils.dip2px(context, 12);
        int defaultTextColor = ContextCompat.getColor(context, cn.DorteMex.designlibrary.R.color.ued_blackblue9);
        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            // 获取自定义属性和默认值
            textSizePx = a.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTextSize, defaultTextSize);
            leftTextColor = a.getColor(R.styleable.THDesignCountDownTimerView_cdtLeftTextColor,
                    defaultTextColor);
            timeTextColor = a.getColor(R.styleable.THDesignCountDownTimerView_cdtTimeTextColor, defaultTextColor);
            timeBgColor = a.getColor(R.styleable.THDesignCountDownTimerView_cdtTimeBgColor, 0);
            timePaddingLeft = a.getDimensionPixelSize(
                    R.styleable.THDesignCountDownTimerView_cdtTimePaddingLeft, 0);
            timePaddingRight = a.getDimensionPixelSize(
                    R.styleable.THDesignCountDownTimerView_cdtTimePaddingRight, 0);
            timePaddingTop = a.getDimensionPixelSize(
                    R.styleable.THDesignCountDownTimerView_cdtTimePaddingTop, 0);
            timePaddingBottom = a.getDimensionPixelSize(
                    R.styleable.THDesignCountDownTimerView_cdtTimePaddingBottom, 0);
            countDay = a.getBoolean(R.styleable.THDesignCountDownTimerView_cdtCountDay, false);
            leftText = a.getString(R.styleable.THDesignCountDownTimerView_cdtLeftText);
            // Per-side padding attributes win; the uniform cdtTimePadding is read only when all
            // four sides are zero, e.g. cdtTimePaddingLeft=3dp with cdtTimePadding=4dp gives left
            // 3dp and the other sides 0.
            if (timePaddingLeft == 0 && timePaddingRight == 0 && timePaddingTop == 0 && timePaddingBottom == 0) {
                int timePadding = a.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePadding, 0);
                if (timePadding != 0) {
                    timePaddingLeft = timePadding;
                    timePaddingRight = timePadding;
                    timePaddingTop = timePadding;
                    timePaddingBottom = timePadding;
                }
            }
        } finally {
            a.recycle();
        }

        // Views must be inflated before setViewStyle and setLeftText, which write straight into
        // them.
        initView(context);

        setViewStyle();

        setLeftText(leftText);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below search those children.
        View convertView = inflate(context, R.layout.layout_count_down_timer, this);
        tvLeft = convertView.findViewById(R.id.tv_left_desc);
        tvDay = convertView.findViewById(R.id.tv_day);
        tvHour = convertView.findViewById(R.id.tv_hour);
        tvMin = convertView.findViewById(R.id.tv_min);
        tvSec = convertView.findViewById(R.id.tv_sec);
        tvTimeSeparator1 = convertView.findViewById(R.id.tv_time_separator_1);
        tvTimeSeparator2 = convertView.findViewById(R.id.tv_time_separator_2);
    }

    private void setViewStyle() {
        // Size goes first so timeMinWidth is measured before setTimeBgColor runs setTimePadding
        // again.
        setTextSizePx(textSizePx);
        setTextColor(leftTextColor, timeTextColor);
        setTimeBgColor(timeBgColor);
        // Initial day visibility follows countDay only; once ticking, showCountDownTime hides
        // tvDay whenever the day count is 0.
        tvDay.setVisibility(countDay ? VISIBLE : GONE);
    }

    /**************************************  set  ******************************************/

    private void setTextSizePx(int textSizePx) {
        this.textSizePx = textSizePx;
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tvHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tvMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tvSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tvTimeSeparator1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tvTimeSeparator2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // Measured after the new size is applied, since the paint holds the text size; the same
        // measurement is reused for all three digit boxes.
        timeMinWidth = tvDay.getPaint().measureText("00");
        setTimePadding();
    }

    /**
     * 设置文字大小
     *
     * @param textSizeSp sp
     */
    public void setTextSizeSp(int textSizeSp) {
        // Converts sp to pixels with the display metrics and truncates, e.g. 12sp at a scaled
        // density of 2.0 gives 24 px.
        textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        setTextSizePx(textSizePx);
    }

    /**
     * @param leftTextColor 标题文字颜色
     * @param timeTextColor 时间文字颜色
     */
    public void setTextColor(int leftTextColor, int timeTextColor) {
        this.leftTextColor = leftTextColor;
        this.timeTextColor = timeTextColor;
        tvLeft.setTextColor(leftTextColor);
        // The day label and both separators take the left text color; only the three digit boxes
        // use timeTextColor.
        tvDay.setTextColor(leftTextColor);
        tvHour.setTextColor(timeTextColor);
        tvMin.setTextColor(timeTextColor);
        tvSec.setTextColor(timeTextColor);
        tvTimeSeparator1.setTextColor(leftTextColor);
        tvTimeSeparator2.setTextColor(leftTextColor);
    }

    public void setTimeBgColor(int timeBgColor) {
        this.timeBgColor = timeBgColor;
        // Zero means no background: the digit boxes lose their drawable and, through
        // setTimePadding, their padding too. Each box gets its own drawable instance.
        if (timeBgColor != 0) {
            tvHour.setBackgroundDrawable(createBgDrawable(timeBgColor));
            tvMin.setBackgroundDrawable(createBgDrawable(timeBgColor));
            tvSec.setBackgroundDrawable(createBgDrawable(timeBgColor));
        } else {
            tvHour.setBackgroundDrawable(null);
            tvMin.setBackgroundDrawable(null);
            tvSec.setBackgroundDrawable(null);
        }
        setTimePadding();
    }

    private void setTimePadding() {
        int left = timePaddingLeft;
        int right = timePaddingRight;
        int top = timePaddingTop;
        int bottom = timePaddingBottom;
        // With no background the digits are laid out without padding, while the stored padding
        // fields stay untouched for when a color is set again.
        if (timeBgColor == 0) {
            left = 0;
            right = 0;
            top = 0;
            bottom = 0;
        }
        tvHour.setPadding(left, top, right, bottom);
        tvMin.setPadding(left, top, right, bottom);
        tvSec.setPadding(left, top, right, bottom);
        // Minimum width is the "00" width plus horizontal padding, e.g. 14.6 px text with 4 px
        // each side gives (int) 22.6 = 22 px, so narrower digit pairs do not shrink a box.
        tvHour.setMinWidth((int) (timeMinWidth + left + right));
        tvMin.setMinWidth((int) (timeMinWidth + left + right));
        tvSec.setMinWidth((int) (timeMinWidth + left + right));
    }

    private GradientDrawable createBgDrawable(int bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(bgColor);
        // Rounded corners of 4dp converted to pixels.
        drawable.setCornerRadius(ScreenUtils.dip2px(getContext(), 4));
        return drawable;
    }

    public void setColors(int leftTextColor, int timeTextColor, int timeBgColor) {
        setTextColor(leftTextColor, timeTextColor);
        setTimeBgColor(timeBgColor);
    }

    /**
     * Overwrites all four sides with one dp value; it shows only while a background color is set.
     */
    public void setTimePadding(float paddingDp) {
        int padding = ScreenUtils.dip2px(getContext(), paddingDp);
        timePaddingLeft = padding;
        timePaddingRight = padding;
        timePaddingTop = padding;
        timePaddingBottom = padding;
        setTimePadding();
    }

    /**
     * Arguments come in left, top, right, bottom order, though the fields are assigned in a
     * different order.
     */
    public void setTimePadding(float paddingLDp, float paddingTDp, float paddingRDp, float paddingBDp) {
        timePaddingLeft = ScreenUtils.dip2px(getContext(), paddingLDp);
        timePaddingRight = ScreenUtils.dip2px(getContext(), paddingRDp);
        timePaddingTop = ScreenUtils.dip2px(getContext(), paddingTDp);
        timePaddingBottom = ScreenUtils.dip2px(getContext(), paddingBDp);
        setTimePadding();
    }

    public void setCountDay(boolean isShow) {
        // Skips the visibility update when the value is unchanged.
        if (countDay == isShow) {
            return;
        }
        countDay = isShow;
        tvDay.setVisibility(countDay ? VISIBLE : GONE);
    }

    public void setLeftText(String text) {
        leftText = text;
        // Null and empty text both hide the label, so passing either removes it from the layout.
        if (!TextUtils.isEmpty(leftText)) {
            tvLeft.setVisibility(VISIBLE);
            tvLeft.setText(leftText);
        } else {
            tvLeft.setVisibility(GONE);
        }
    }

    /**
     * 设置主题
     *
     * @param timerTheme theme
     */
    public void setTimerTheme(@TimerTheme int timerTheme) {
        // Each case sets size, then padding, then colors; the last step goes through
        // setTimeBgColor, which reapplies padding with the now nonzero background. Values outside
        // the six constants change nothing. The background color also becomes the label and
        // separator color, so SMALL_RED gives white digits on ued_red6 boxes beside ued_red6
        // labels.
        switch (timerTheme) {
            case TimerTheme.SMALL_RED:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED));
                break;
            case TimerTheme.SMALL_BLACK:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK));
                break;
            case TimerTheme.SMALL_WHITE:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE));
                break;
            case TimerTheme.MEDIUM_RED:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED));
                break;
            case TimerTheme.MEDIUM_BLACK:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK));
                break;
            case TimerTheme.MEDIUM_WHITE:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE));
                break;
        }
    }

    private void showCountDownTime(long leftTime) {
        int day;
        int hour;
        int min;
        int sec;
        // Milliseconds are truncated to whole seconds, e.g. 93,784,000 ms is 93,784 s: with
        // countDay that is 26 hours, so day 1 and hour 2, without it hour 26; min is 1,563 % 60 =
        // 3 and sec is 4.
        long leftTimeS = leftTime / 1000;
        if (countDay) {
            long hourLeftTime = leftTimeS / (60 * 60);
            day = (int) (hourLeftTime / 24);
            hour = (int) (hourLeftTime % 24);
        } else {
            day = 0;
            hour = (int) (leftTimeS / (60 * 60));
        }
        min = (int) (leftTimeS / 60 % 60);
        sec = (int) (leftTimeS % 60);
        if (day > 0) {
            tvDay.setText(day + "天");
            tvDay.setVisibility(VISIBLE);
        } else {
            tvDay.setVisibility(GONE);
        }
        // Hours above 99 show three or more digits, since timeStrFormat only pads single digits.
        tvHour.setText(timeStrFormat(hour + ""));
        tvMin.setText(timeStrFormat(min + ""));
        tvSec.setText(timeStrFormat(sec + ""));
        if (listener != null) {
            listener.onTick(day, hour, min, sec);
        }
    }

    /**
     * Prefixes a zero only to one-character strings, e.g. "7" becomes "07" while "12" and "123"
     * pass through.
     */
    private String timeStrFormat(String timeStr) {
        if (timeStr.length() == 1) {
            timeStr = "0" + timeStr;
        }
        return timeStr;
    }

    public void setListener(TimerCountListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static so its callbacks can update the enclosing view's endTime, listener and digit
     * text.
     */
    class CountDownTask extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时总时长（毫秒）
         * @param countDownInterval 回调 {@link #onTick(long)} 的间隔（毫秒）
         */
        public CountDownTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing endTime keeps a later reattach from restarting a countdown that already
            // finished.
            endTime = 0;
            if (listener != null) {
                listener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            showCountDownTime(millisUntilFinished);
        }
    }

    /**
     * 开启倒计时
     *
     * @param leftTime 倒计时时间（毫秒）
     */
    public void startTimer(long leftTime) {
        // Cancels any running countdown first so two timers never drive the same views.
        stopTimer();
        // The end is kept on the elapsedRealtime clock, which wall-clock changes do not move, so
        // the remaining time can be recomputed after a detach.
        endTime = SystemClock.elapsedRealtime() + leftTime;
        // Draws the starting value at once instead of waiting for the timer's first callback.
        showCountDownTime(leftTime);
        timer = new CountDownTask(leftTime, 1000);
        timer.start();
    }

    /**
     * 关闭倒计时
     */
    public void stopTimer() {
        // Clearing endTime stops onAttachedToWindow from resuming this countdown.
        endTime = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a countdown paused by detaching, where timer is null but endTime is still
        // set; one that ran out while detached restarts with 0 ms, so the digits show 00.
        if (timer == null && endTime > 0) {
            startTimer(Math.max(0, endTime - SystemClock.elapsedRealtime()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the ticking but keeps endTime, so no callbacks arrive while detached yet the
        // countdown can resume on reattach.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
