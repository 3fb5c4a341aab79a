/*
 * Draws a small badge as a FrameLayout with a rounded GradientDrawable background and one bold
 * text child, in one of three styles: a bare dot, a number with an optional cap, or free text with
 * an optional second text. The constructor reads the XML attributes, then applyStyle sets the
 * corners and applyTextStyle sets the padding and text; the public setters change one field and
 * rerun the matching step. One AnimatorSet plays a cycle of about four seconds that pops the badge
 * in, wiggles it and fades it out. While auto play is on, a Handler task starts a new cycle after
 * each one, until clearAnim, setText or detaching stops it.
 */
package cn.DorteMex.weidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

public class THDesignBadgeView extends FrameLayout {
    /**
     * Runs task on the thread that builds the view, so each auto-play cycle restarts there.
     */
    private Handler mHandler=new Handler();
    /**
     * Each run starts a new cycle, and startAnimAutoPlay posts this task again, so the loop keeps
     * going until stopAnimAutoPlay removes it.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            startAnimAutoPlay(mAutoAnimTimeInterval);
        }
    };

    /**
     * Values of the badgeType attribute and of setBadgeType; setBadgeType refuses any other int.
     */
    public static final int STYLE_DOT = 0;
    public static final int STYLE_NUMBER = 1;
    public static final int STYLE_FONT = 2;

    private int mStyle;
    private int mTextColor;
    private int mTextSize;
    /**
     * Zero or less means numbers are never capped.
     */
    private int mNumberMaxValue;
    private int mVerPadding;
    private int mHorPadding;
    /**
     * Narrower horizontal padding, used for labels of at most one character; every padding here
     * includes the stroke width so the text clears the white ring.
     */
    private int mHorPadding1;
    /**
     * Size the dot style last measured, stroke included, so that a later spec of that size does
     * not get the stroke added a second time.
     */
    private int mLastWidth;
    /**
     * mText1 is the text shown normally; mText2, when set, is swapped in partway through each
     * animation cycle.
     */
    private String mText1, mText2;
    private int mBgColor;
    private GradientDrawable mBgDrawable;
    private THDesignTextView mTv;
    private AnimatorSet mAnim;
    private boolean mAutoAnim;
    private int mAutoAnimTimeInterval;

    private final int DEFAULT_DOT_WIDTH;
    private final int DEFAULT_BG_COLOR;
    private final int DEFAULT_TEXT_COLOR;
    private final int DEFAULT_TEXT_SIZE;
    private final int DEFAULT_STROKE_WIDTH;

    public THDesignBadgeView(Context context) {
        this(context, null);
    }

    public THDesignBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DEFAULT_DOT_WIDTH = ScreenUtils.dip2px(context, 8);
        DEFAULT_BG_COLOR = ContextCompat.getColor(context, R.color.ued_red6);
        DEFAULT_TEXT_COLOR = ContextCompat.getColor(context, R.color.ued_white);
        DEFAULT_TEXT_SIZE = ScreenUtils.sp2px(context, 9);
        DEFAULT_STROKE_WIDTH = ScreenUtils.dip2px(context, 1);
        mVerPadding = ScreenUtils.dip2px(context, 1) + DEFAULT_STROKE_WIDTH;
        mHorPadding = ScreenUtils.dip2px(context, 4) + DEFAULT_STROKE_WIDTH;
        mHorPadding1 = ScreenUtils.dip2px(context, 3.5f) + DEFAULT_STROKE_WIDTH;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THDesignBadgeView);
        Drawable bgDrawable = null;
        try {
            mStyle = a.getInt(R.styleable.THDesignBadgeView_badgeType, STYLE_DOT);
            mNumberMaxValue = a.getInt(R.styleable.THDesignBadgeView_numberMaxValue, 0);
            mTextColor = a.getColor(R.styleable.THDesignBadgeView_badgeTextColor, DEFAULT_TEXT_COLOR);
            mTextSize = a.getDimensionPixelSize(R.styleable.THDesignBadgeView_badgeTextSize, DEFAULT_TEXT_SIZE);
            mText1 = a.getString(R.styleable.THDesignBadgeView_badgeText);
            mText2 = a.getString(R.styleable.THDesignBadgeView_badgeSecondText);
            mBgColor = a.getColor(R.styleable.THDesignBadgeView_bgColor, DEFAULT_BG_COLOR);
            mAutoAnim = a.getBoolean(R.styleable.THDesignBadgeView_autoPlayAnim, false);
            mAutoAnimTimeInterval = a.getInt(R.styleable.THDesignBadgeView_autoPlayInterval, 0);
            bgDrawable = a.getDrawable(R.styleable.THDesignBadgeView_bgGradient);
        } finally {
            a.recycle();
        }

        // mutate keeps corner and color changes from reaching other users of the same drawable
        // resource.
        if (bgDrawable instanceof GradientDrawable) {
            mBgDrawable = (GradientDrawable) bgDrawable.mutate();
        } else {
            mBgDrawable = new GradientDrawable();
            mBgDrawable.setColor(mBgColor);
        }
        // The white ring is added whether the background came from XML or was built here.
        mBgDrawable.setStroke(DEFAULT_STROKE_WIDTH, ContextCompat.getColor(getContext(), R.color.ued_white));
        setBackground(mBgDrawable);

        mTv = new THDesignTextView(context);
        mTv.setFontWeight(Typeface.BOLD);
        addView(mTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        applyStyle(mText1);
        // Auto play starts hidden, and the first cycle is posted to the message queue instead of
        // running inside the constructor.
        if(mAutoAnim){
            setAlpha(0);
            post(()-> startAnimAutoPlay(mAutoAnimTimeInterval));
        }
    }

    private void applyStyle(String text1) {
        applyBgCorner();
        applyTextStyle(text1);
    }

    private void applyBgCorner() {
        switch (mStyle) {
            case STYLE_DOT:
            case STYLE_NUMBER:
                // A 360 px radius is larger than half of a badge this small, so the dot becomes a
                // circle and a number a pill.
                mBgDrawable.setCornerRadius(360);
                break;
            case STYLE_FONT:
                // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
                // only the bottom-left corner stays square.
                mBgDrawable.setCornerRadii(new float[]{360, 360, 360, 360, 360, 360, 0, 0});
                break;
        }
        setBackground(mBgDrawable);
    }

    private int mFontStyle;

    private void applyTextStyle(String text1) {
        switch (mStyle) {
            case STYLE_DOT:
                setPadding(0, 0, 0, 0);
                mFontStyle = STYLE_DOT;
                mTv.setVisibility(GONE);
                break;
            case STYLE_NUMBER:
                String label = null;
                // Example with a cap of 99: "120" gives "99+", "7" gives "7"; empty or non-numeric
                // text leaves label null, which shows as empty text.
                if (!TextUtils.isEmpty(text1)) {
                    try {
                        int n = Integer.parseInt(text1);
                        if (mNumberMaxValue > 0 && n > mNumberMaxValue) {
                            label = mNumberMaxValue + "+";
                        } else {
                            label = n + "";
                        }
                    } catch (NumberFormatException e) {
                        label = null;
                    }
                }
                // One character or none gets the narrower padding; "99+" or "12" gets the wider
                // one.
                if (label == null || label.length() <= 1)
                    setPadding(mHorPadding1, mVerPadding, mHorPadding1, mVerPadding);
                else
                    setPadding(mHorPadding, mVerPadding, mHorPadding, mVerPadding);
                // mFontStyle keeps this value so the size and color setters reapply the same
                // style.
                setTextStyle(label, 2);
                break;
            case STYLE_FONT:
                setPadding(mHorPadding, mVerPadding, mHorPadding, mVerPadding);
                setTextStyle(text1, 0);
                break;
        }
    }

    private void setTextStyle(String text, int style) {
        mFontStyle = style;
        mTv.setVisibility(VISIBLE);
        mTv.setFontStyle(style);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // Line height is the size in sp rounded up to an even number: 9 sp gives 10, 12 gives 12.
        int sp = ScreenUtils.px2sp(getContext(), mTextSize);
        mTv.setLineHeightDp(sp % 2 == 0 ? sp : (sp + 1));
        mTv.setTextColor(mTextColor);
        mTv.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode, widthVal, heightVal;
        // The dot is always square; other styles are measured as the FrameLayout normally does.
        if (mStyle == STYLE_DOT) {
            widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY) {
                widthVal = MeasureSpec.getSize(widthMeasureSpec);
                // Example with a 3 px stroke: an exact spec of 20 px gives 26 and mLastWidth
                // becomes 26; a later exact spec of 26 stays 26.
                if (widthVal > 0 && widthVal != mLastWidth) {
                    widthVal += DEFAULT_STROKE_WIDTH * 2;
                }
            } else {
                // Without an exact width the dot uses its default diameter plus the stroke on both
                // sides.
                widthVal = DEFAULT_DOT_WIDTH + DEFAULT_STROKE_WIDTH * 2;
            }
            heightVal = widthVal;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightVal, MeasureSpec.EXACTLY);
            mLastWidth = heightVal;
            widthMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBadgeType(int style) {
        if (!(style == STYLE_DOT || style == STYLE_NUMBER || style == STYLE_FONT)) {
            warn("setBadgeType 错误的类型");
            return;
        }
        mStyle = style;
        // Clearing the last width makes the next dot measure add the stroke again.
        mLastWidth = 0;
        applyStyle(mText1);
    }

    public void setNumberMaxValue(int maxValue) {
        if (mStyle != STYLE_NUMBER) {
            warn("非Number类型的BadgeView 不支持设置numberMaxValue");
            return;
        }
        mNumberMaxValue = maxValue;
        // Only padding and text are rebuilt; the corners do not depend on the cap.
        applyTextStyle(mText1);
    }

    public void setText(String text1) {
        if (mStyle != STYLE_NUMBER && mStyle != STYLE_FONT) {
            warn("非Number、Font类型的BadgeView 不支持设置文字");
            return;
        }
        clearAnim();
        mText1 = text1;
        // The one-text form drops the second text so later cycles no longer swap the label.
        mText2 = null;
        applyTextStyle(text1);
    }

    public void setText(String text1, String text2) {
        if (mStyle != STYLE_FONT) {
            warn("非Number、Font类型的BadgeView 不支持设置多个文本");
            return;
        }
        clearAnim();
        mText1 = text1;
        mText2 = text2;
        applyTextStyle(text1);
    }

    public void setTextSize(int spVal) {
        if (mStyle != STYLE_NUMBER && mStyle != STYLE_FONT) {
            warn("非Number、Font类型的BadgeView 不支持设置文字大小");
            return;
        }
        // Converts sp to px; the size is stored and compared in px, so an equal value returns
        // without touching the text view.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
        if (mTextSize == px) return;
        mTextSize = px;
        // Rebuilds with the text now on screen and the last font style, so a capped label such as
        // "99+" stays as shown.
        setTextStyle(mTv.getText().toString(), mFontStyle);
    }

    public void setTextColor(int newColor) {
        if (mStyle != STYLE_NUMBER && mStyle != STYLE_FONT) {
            warn("非Number、Font类型的BadgeView 不支持设置文字颜色");
            return;
        }
        if (mTextColor == newColor) return;
        mTextColor = newColor;
        setTextStyle(mTv.getText().toString(), mFontStyle);
    }

    public void setBgColor(int newColor) {
        mBgColor = newColor;
        mBgDrawable.setColor(mBgColor);
        // Corners are set again on the same drawable and the background is reapplied.
        applyBgCorner();
    }

    public void setBgDrawable(GradientDrawable drawable){
        if (mBgDrawable == drawable) return;
        // The given drawable is used as is, without a copy; it gets the white ring here, and
        // applyBgCorner then replaces its corners with those of the current style.
        mBgDrawable = drawable;
        mBgDrawable.setStroke(DEFAULT_STROKE_WIDTH, ContextCompat.getColor(getContext(), R.color.ued_white));
        setBackground(mBgDrawable);
        applyBgCorner();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching restarts the cycle only if auto play is still on.
        if (mAutoAnim) {
            startAnimAutoPlay(mAutoAnimTimeInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes the pending restart and cancels the running set, but leaves mAutoAnim
        // on so a later attach resumes.
        if (mAutoAnim) {
            stopAnimAutoPlay();
            if (mAnim != null) {
                mAnim.cancel();
            }
        }
    }

    public void clearAnim() {
        if (mAutoAnim) {
            mAutoAnim = false;
            stopAnimAutoPlay();
        }
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
            // Cancelling leaves the badge as the set stopped it, often hidden or part scaled, so
            // it is shown whole again.
            setAlpha(1f);
            setScaleX(1f);
            setScaleY(1f);
            setRotation(0f);
            mTv.setAlpha(1f);
        }
    }

    public void startAnimAutoPlay(int interval) {
        // Any running set is cancelled and its pending restart removed, so at most one cycle and
        // one queued restart exist at a time.
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
        stopAnimAutoPlay();
        mAutoAnim = true;
        // A negative interval is stored as zero.
        mAutoAnimTimeInterval = Math.max(interval, 0);
        mAnim = createAnim();
        mAnim.start();
        // The next cycle starts one cycle length plus the interval later: an interval of 1000
        // gives a new start every 5000 ms.
        mHandler.postDelayed(task,interval + ANIM_DURATION);
    }

    /**
     * Only the queued restart is removed; a set already playing runs on.
     */
    public void stopAnimAutoPlay() {
        mHandler.removeCallbacks(task);
    }

    /**
     * Plays a single cycle with no repeat, after clearAnim has turned auto play off.
     */
    public void startAnim() {
        clearAnim();
        mAnim = createAnim();
        mAnim.start();
    }

    public static final int ANIM_DURATION = 4000;
    /**
     * Builds the cycle from four parts played together: scale, rotation, badge alpha and, when
     * there is a second text, a text swap.
     */
    private AnimatorSet createAnim() {

        // The scale steps add up to 3990 ms, from 0 back to 0: the badge grows in, bounces between
        // 0.88 and 1.12, holds for 1000 ms, then shrinks away.
        AnimatorSet scaleAnim = new AnimatorSet();
        /************************ 1、按钮节奏动画 ************************************************/
        scaleAnim.playSequentially(//按顺序执行多个动画
                getAnimScale(0f, 1.06f, 283),
                getAnimScale(1.06f, 0.88f, 284),
                getAnimScale(0.88f, 1.00f, 300),
                getAnimScale(1.00f, 1.00f, 316),
                getAnimScale(1.00f, 0.88f, 250),
                getAnimScale(0.88f, 1.12f, 224),
                getAnimScale(1.12f, 0.88f, 233),
                getAnimScale(0.88f, 1.12f, 317),
                getAnimScale(1.12f, 1.00f, 283),
                getAnimScale(1.00f, 1.00f, 1000),
                getAnimScale(1.00f, 1.12f, 250),
                getAnimScale(1.12f, 0.0f, 250));
        scaleAnim.setInterpolator(new LinearInterpolator());


        /************************ 2、旋转动画 **********************************************/
        AnimatorSet rotationAnim = new AnimatorSet();
        // Tilts the badge 3 degrees each way and back within the first 867 ms.
        rotationAnim.playTogether(
                ObjectAnimator.ofFloat(this, "rotation", 0, 3, -3, 0));
        rotationAnim.setDuration(867);
        rotationAnim.setInterpolator(new LinearInterpolator());

        /************************ 3、按钮透明变化动画 ********************************************/
        setAlpha(0f);
        AnimatorSet alphaAnim = new AnimatorSet();
        // 283 ms in, 3467 ms held, 250 ms out: 4000 ms, the same as ANIM_DURATION.
        alphaAnim.playSequentially( //按顺序执行多个动画
                ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(283),//赋值动画是属性作为目标，而属性动画要求动画作用的对象提供该属性的getter 和setter 方法
                ObjectAnimator.ofFloat(this, "alpha", 1, 1).setDuration(3400 + 67),
                ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(250));
        alphaAnim.setInterpolator(new LinearInterpolator());

        /************************ 4、文字透明变化动画 ********************************************/
        AnimatorSet textAlphaAnim = null;
        // The text swap exists only when a second text is set.
        if (!TextUtils.isEmpty(mText2)) {
            ObjectAnimator animWait = ObjectAnimator.ofFloat(mTv, "alpha", 1, 1).setDuration(1667);
            ObjectAnimator animGone = ObjectAnimator.ofFloat(mTv, "alpha", 1, 0).setDuration(233);
            ObjectAnimator animVisible = ObjectAnimator.ofFloat(mTv, "alpha", 0, 1).setDuration(317);

            // The label changes to the second text once it is fully faded, 1900 ms into the cycle,
            // and then fades back in.
            animGone.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mTv.setText(mText2);
                }
            });
            textAlphaAnim = new AnimatorSet();
            textAlphaAnim.playSequentially(animWait, animGone, animVisible);
            textAlphaAnim.setInterpolator(new LinearInterpolator());
        }

        /************************ 同时执行 ****************************************************/
        AnimatorSet playBoth = new AnimatorSet();
        if (textAlphaAnim != null) {
            playBoth.playTogether(scaleAnim, rotationAnim, alphaAnim, textAlphaAnim);
        } else {
            playBoth.playTogether(scaleAnim, rotationAnim, alphaAnim);
        }
        // Whether the cycle ends or is cancelled, the first text is restored so the next cycle
        // starts from it.
        playBoth.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mTv.setText(TextUtils.isEmpty(mText1) ? "" : mText1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTv.setText(TextUtils.isEmpty(mText1) ? "" : mText1);
            }
        });
        //开启动画
        playBoth.start();
        return playBoth;
    }

    /**
     * Scales X and Y together so the badge keeps its shape.
     */
    private AnimatorSet getAnimScale(float from, float to, int duration) {
        AnimatorSet scaleAnim = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(this, "scaleX", from, to);
        ObjectAnimator animY = ObjectAnimator.ofFloat(this, "scaleY", from, to);
        scaleAnim.playTogether(animX, animY);
        scaleAnim.setDuration(duration);
        return scaleAnim;
    }

    private void warn(String text) {
    }
}
