/*
 * Draws an on/off toggle: a background drawable tinted by state, holding a white thumb inside 2dp
 * padding that slides 20dp sideways on click. State comes from XML attributes or from
 * setChecked/setEnable, and each of these reruns init to rebuild the thumb, its starting side and
 * two translation animators measured from that side. A click starts whichever animator matches the
 * current state. Only when that animation ends is `checked` flipped, the background recoloured and
 * the listener called, so isChecked still reports the old value while the thumb is moving.
 */
package com.dortemex.android.lib.uikit.switchview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.ColorPalette;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.util.DrawableUtils;

public class THSwitchView extends FrameLayout {

    /**
     * Recreated by every setupViews call; both animators target this exact instance, so they must
     * be rebuilt whenever it is replaced.
     */
    private TextView thumbView;
    /**
     * Both animators are rebuilt on each init for the current starting side: onAnimator is started
     * while unchecked, offAnimator while checked, and each flips `checked` when it ends.
     */
    private ObjectAnimator offAnimator;
    private ObjectAnimator onAnimator;

    /**
     * Fixed pixel size forced in onMeasure, whatever the parent's constraints are.
     */
    private int switchWidth;
    private int switchHeight;

    private OnSwitchStateChangeListener stateChangeListener;
    private String className = getClass().getName();

    /**
     * 动画时长
     */
    private final int duration = 100;

    /**
     * 开关是否打开
     */
    private boolean checked = false;
    /**
     * 开关是否属于可使用状态
     */
    private boolean enabled = true;

    public THSwitchView(Context context) {
        this(context, null);
    }

    public THSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before init so that setupViews places the thumb, and
        // createAnimators picks its translation ranges, for the state given in XML.
        applyAttributes(context, attrs);
        init();
    }

    private void init() {
        setupViews(getContext());
        createAnimators();
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        // Without an AttributeSet the defaults stay: unchecked and enabled.
        if (context == null || attributeSet == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.THSwitchView);
        if (typedArray != null) {
            checked = typedArray.getBoolean(R.styleable.THSwitchView_uikitSwitchCheck, false);
            enabled = typedArray.getBoolean(R.styleable.THSwitchView_uikitSwitchEnable, true);
            typedArray.recycle();
        }
    }

    private void setupViews(Context context) {
        if (context == null) {
            return;
        }
        // Clears the previous thumb, so repeated init calls from setChecked/setEnable leave
        // exactly one child.
        removeAllViews();
        thumbView = new TextView(context);
        GradientDrawable thumbDrawable = DrawableUtils
                .getDrawableCircle(DensityUtils.dp2px(20), getResources().getColor(R.color.white100),
                        0, 0);
        thumbView.setBackground(thumbDrawable);

        // 初始化view数据
        switchWidth = DensityUtils.dp2px(44);
        switchHeight = DensityUtils.dp2px(24);
        // 添加距离开关边线的间距
        int padding = DensityUtils.dp2px(2);
        // With 2dp padding on every side, the 44x24dp switch leaves a 40x20dp content area.
        setPadding(padding, padding, padding, padding);
        // Every click goes through toggleAnimation, which ignores it when the switch is disabled
        // or an animation is running.
        setOnClickListener(v -> THSwitchView.this.onSwitchClick(v));

        // 初始状态为设置为打开的状态
        if (checked) {
            // A checked switch lays the thumb out against the right edge; otherwise it keeps the
            // default placement, so translationX 0 always means the side it started on.
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            thumbView.setLayoutParams(layoutParams);
        }

        addView(thumbView);

        // 更新背景状态
        updateBackground();
    }

    private void onSwitchClick(View v) {
        toggleAnimation();
    }

    private void createAnimators() {
        if (thumbView == null) {
            return;
        }
        // 获取动画所需的距离
        float width = DensityUtils.dp2px(20);

        // Ranges are relative to the side chosen in setupViews. Checked (thumb on the right): off
        // slides 0 to -20dp, then on brings it back from -20dp to 0. Unchecked (thumb on the
        // left): on slides 0 to +20dp, then off returns it from +20dp to 0. Each animator starts
        // where the other ends, so alternating clicks chain without a jump.
        if (checked) {
            onAnimator = ObjectAnimator.ofFloat(thumbView, "translationX", -width, 0);
        } else {
            onAnimator = ObjectAnimator.ofFloat(thumbView, "translationX", 0, width);
        }
        // Duration is 100 ms for both animators.
        onAnimator.setDuration(duration);
        onAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // State flips only here, after the slide finishes, so listeners receive the new value
            // at the same moment isChecked changes.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束之后对状态取反
                checked = !checked;
                // 重新更新背景颜色
                updateBackground();
                // The listener fires only for clicks; setChecked changes state without calling it.
                if (stateChangeListener != null) {
                    stateChangeListener.onSwitchStateChange(checked);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (checked) {
            offAnimator = ObjectAnimator.ofFloat(thumbView, "translationX", 0, -width);
        } else {
            offAnimator = ObjectAnimator.ofFloat(thumbView, "translationX", width, 0);
        }
        offAnimator.setDuration(duration);
        // End handling is identical to onAnimator's, so either direction flips the state the same
        // way.
        offAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束之后对状态取反
                checked = !checked;
                // 重新更新背景颜色
                updateBackground();
                if (stateChangeListener != null) {
                    stateChangeListener.onSwitchStateChange(checked);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void toggleAnimation() {
        // 不能使用就不做任何操作
        if (!enabled) {
            return;
        }

        // 如果任一的动画正在运行就不做任何操作
        if (onAnimator == null || onAnimator.isRunning()) {
            // Blocking while either animator runs stops a double tap from starting a second slide
            // before `checked` has flipped, which would pick the wrong animator.
            return;
        }
        if (offAnimator == null || offAnimator.isRunning()) {
            return;
        }

        // 根据按钮是否为打开状态执行自身动画
        if (checked) {
            // Checked means the thumb sits on the on side, so the off animator moves it back.
            offAnimator.start();
        } else {
            onAnimator.start();
        }
    }

    private void updateBackground() {
        int color;
        // Four colours: enabled and on uses the theme colour, enabled and off gray300, disabled
        // and on the theme's 200 shade for its themeType, disabled and off gray100.
        if (enabled) {
            color = checked ? THThemeColorManager.getInstance().themeColor
                    : ColorPalette.getInstance().getGray300();
        } else {
            color = checked ? THThemeColorManager.getInstance()
                    .getThemeColor200(THThemeColorManager.getInstance().themeType) :
                    ColorPalette.getInstance().getGray100();
        }
        // A new drawable is built on every call, so a theme colour change shows on the next state
        // change or init.
        Drawable drawable = DrawableUtils
                .getDrawable(DensityUtils.dp2px(15), color, 0, 0);
        setBackground(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still measures the thumb; the switch's own size is then overwritten with the fixed
        // 44x24dp.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置测量的宽高
        setMeasuredDimension(switchWidth, switchHeight);
    }

    /**
     * 添加一个监听者
     *
     * @param listener 需要监听开关的监听者
     */
    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * 开关状态获取
     *
     * @return 返回开关状态 false为关闭状态，true为打开状态
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 开关状态设置
     *
     * @param checked 设置开关状态，false为关闭状态，true为打开状态
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Rebuilds the thumb and animators so its position and translation ranges match the new
        // value, with no animation and no listener call.
        init();
    }

    /**
     * 开关是否可用状态获取
     * 不可用的开关无论怎样点击都不会触发监听时间并且显示会出现灰色
     *
     * @return 返回开关是否可用状态 false为不可用状态，true为可用状态
     */
    public boolean isEnable() {
        return enabled;
    }

    /**
     * 开关是否可用状态设置
     * 不可用的开关无论怎样点击都不会触发监听时间并且显示会出现灰色
     *
     * @param enable 设置开关是否可用，false不可用，true为可用
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
        // Rebuilding recolours the background; while disabled, toggleAnimation also ignores
        // clicks.
        init();
    }

    public interface OnSwitchStateChangeListener {

        /**
         * 当用户打开或这关闭开关的时候出现回调行为
         *
         * @param checked 返回值表示被操作之后的开关状态，
         *                false为关闭状态，true为打开状态
         */
        void onSwitchStateChange(boolean checked);
    }

}
