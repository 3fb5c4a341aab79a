/*
 * Provides a configurable button view that switches between a normal, a loading and a progress
 * layout, all inflated from one layout resource. A style type and a size type come from the
 * constructor or from XML attributes. They build a ButtonStyle that holds the sizes, the flags and
 * the background and text colour resources for each state. init inflates the children, applies the
 * sizes, then pushes the current state and the stored text, progress and icons into the views.
 * Each state change goes through setState into onChangeState, which has ButtonStyle pick
 * resources, shows one layout and stops or starts the loading spinner.
 */
package cn.DorteMex.weidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The root is itself a centred LinearLayout, and the inflated layout is attached to it as
 * children.
 */
public class THDesignButtonView extends LinearLayout {

    /**
     * Size values are the button's nominal size, and which ones apply depends on the style. For
     * any other value, ButtonStyle falls back to the largest size that style supports: 44 for
     * background styles, 18 for LINK and 24 for ICON.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SizeType.SIZE_9, SizeType.SIZE_10, SizeType.SIZE_12, SizeType.SIZE_13, SizeType.SIZE_14, SizeType.SIZE_16, SizeType.SIZE_18, SizeType.SIZE_20, SizeType.SIZE_24, SizeType.SIZE_28, SizeType.SIZE_32, SizeType.SIZE_36, SizeType.SIZE_40, SizeType.SIZE_44})
    public @interface SizeType {
        int SIZE_9 = 9; // Link类型
        int SIZE_10 = 10; // Link类型
        int SIZE_12 = 12; // Link,Icon类型
        int SIZE_13 = 13; // Link类型
        int SIZE_14 = 14; // Link类型
        int SIZE_16 = 16; // Link,Icon类型
        int SIZE_18 = 18; // Link类型
        int SIZE_20 = 20; // Normal,Icon类型
        int SIZE_24 = 24; // Normal,Icon类型
        int SIZE_28 = 28; // Normal类型
        int SIZE_32 = 32; // Normal类型
        int SIZE_36 = 36; // Normal类型
        int SIZE_40 = 40; // Normal类型
        int SIZE_44 = 44; // Normal类型
    }

    /**
     * PRIMARY and DOUBLE_RIGHT share one configuration. SECONDARY, TERTIARY and DOUBLE_LEFT share
     * another that hides the progress bar. LINK and ICON draw no background and have neither a
     * loading nor a progress state.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({StyleType.PRIMARY, StyleType.SECONDARY, StyleType.TERTIARY, StyleType.DOUBLE_LEFT, StyleType.DOUBLE_RIGHT, StyleType.LINK, StyleType.ICON})
    public @interface StyleType {
        int PRIMARY = 0;      //主按钮
        int SECONDARY = 1;    //次按钮
        int TERTIARY = 2;     //三级按钮
        int DOUBLE_LEFT = 3;  //双按钮左按钮
        int DOUBLE_RIGHT = 4; //双按钮右按钮
        int LINK = 5;         //文按钮
        int ICON = 6;         //icon按钮
    }

    /**
     * The numeric values double as indexes into the five-entry resource tables at the end of the
     * class, so PRESSED is 4 and sits last. onChangeState also switches on these raw numbers, so
     * renumbering means changing both places.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({State.PRESSED, State.ENABLE, State.DISABLE, State.LOADING, State.PROGRESS})
    public @interface State {
        int PRESSED = 4;
        int ENABLE = 0;
        int DISABLE = 1;
        int LOADING = 2;
        int PROGRESS = 3;
    }

    /**
     * Built once in init from the style and size type; its bgRes and textColor are overwritten on
     * every state change.
     */
    private ButtonStyle mStyle;

    private LinearLayout mLayoutNormalState;
    private THDesignIconFontTextView mTvIconLeft;
    private THDesignIconFontTextView mTvIconRight;
    private THDesignIconFontTextView mTvIconTop;
    private THDesignTextView mTvText;
    private THDesignTextView mTvSecondaryText;
    private THDesignTextView mTvSecondaryPrice;

    private LinearLayout mLayoutLoadingState;
    private THDesignIconFontTextView mTvIconLoading;
    private THDesignTextView mTvLoading;

    private RelativeLayout mLayoutProgressState;
    private ProgressBar mPbProgress;
    private THDesignTextView mTvProgress;

    /**
     * Created lazily in startLoadingAnim and set back to null by stopLoadingAnim, so each loading
     * phase gets a fresh animation.
     */
    private RotateAnimation loadingAnim;
    /**
     * Starts as ENABLE. In the XML constructor the buttonState attribute can replace it before
     * init applies it.
     */
    private int mState = State.ENABLE;
    /**
     * Values read from XML attributes and replayed into the views by init. With the programmatic
     * constructor they stay null, so init hides the secondary text, the price and the side icons.
     */
    private String mText, mSecondaryText, mSecondaryPrice, mIconLeft, mIconRight, mIconTop;
    private int mProgress;

    /**
     * Programmatic constructor: there are no attributes, so text, icons and progress start empty
     * and the state stays ENABLE.
     */
    public THDesignButtonView(Context context, @StyleType int styleType, @SizeType int sizeType) {
        super(context);
        init(context, styleType, sizeType);
    }

    public THDesignButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults to PRIMARY at SIZE_44 when the attributes are absent. Every attribute is read
     * before init, because init at once writes these fields into the freshly inflated children.
     */
    public THDesignButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int buttonStyle = StyleType.PRIMARY;
        int buttonSize = SizeType.SIZE_44;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignButtonView);
        try {
            // Each read falls back to the value passed as the second argument when the attribute
            // is not set in XML.
            buttonStyle = typedArray.getInt(R.styleable.THDesignButtonView_buttonStyleType, buttonStyle);
            buttonSize = typedArray.getInt(R.styleable.THDesignButtonView_buttonSizeType, buttonSize);
            mState = typedArray.getInt(R.styleable.THDesignButtonView_buttonState, mState);
            mProgress = typedArray.getInt(R.styleable.THDesignButtonView_progressNum, 0);
            mText = typedArray.getString(R.styleable.THDesignButtonView_mainText);
            mSecondaryText = typedArray.getString(R.styleable.THDesignButtonView_secondaryText);
            mSecondaryPrice = typedArray.getString(R.styleable.THDesignButtonView_secondaryPrice);
            mIconLeft = typedArray.getString(R.styleable.THDesignButtonView_buttonIconLeft);
            mIconRight = typedArray.getString(R.styleable.THDesignButtonView_buttonIconRight);
            mIconTop = typedArray.getString(R.styleable.THDesignButtonView_buttonIconTop);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            typedArray.recycle();
        }

        init(context, buttonStyle, buttonSize);
    }


    /**
     * Order matters: the style must exist before inflating so initStyle and the setters can read
     * it, and the views must be inflated before any setter touches them. setIconTop runs last, so
     * for ICON style its text size overrides the one chosen by setIconLeft or setIconRight.
     */
    private void init(Context context, @StyleType int styleType, @SizeType int sizeType) {
        setGravity(Gravity.CENTER); // 内容居中
        mStyle = new ButtonStyle(styleType, sizeType);
        inflateView(context);
        initStyle(mStyle);
        onChangeState();
        setText(mText);
        setSecondaryText(mSecondaryText);
        setSecondaryPrice(mSecondaryPrice);
        setProgress(mProgress);
        setIconLeft(mIconLeft);
        setIconRight(mIconRight);
        setIconTop(mIconTop);
    }


    /**
     * Attaches the layout to this view as root and caches every child that the other methods write
     * to.
     */
    private void inflateView(Context context) {
        View view = inflate(context, R.layout.layout_design_button, this);
        mLayoutNormalState = view.findViewById(R.id.layoutNormalState);
        mTvIconLeft = view.findViewById(R.id.icon_left);
        mTvIconRight = view.findViewById(R.id.icon_right);
        mTvIconTop = view.findViewById(R.id.icon_top);
        mTvText = view.findViewById(R.id.tv_text);
        mTvSecondaryText = view.findViewById(R.id.tv_secondary_text);
        mTvSecondaryPrice = view.findViewById(R.id.tv_secondary_price);

        mLayoutLoadingState = view.findViewById(R.id.layoutLoadingState);
        mTvIconLoading = view.findViewById(R.id.icon_loading);
        mTvLoading = view.findViewById(R.id.tv_loading);

        mLayoutProgressState = view.findViewById(R.id.layoutProgressState);
        mPbProgress = view.findViewById(R.id.pb_progress);
        mTvProgress = view.findViewById(R.id.tv_progress);
    }


    @SuppressLint("SetTextI18n")
    private void initStyle(ButtonStyle style) {
        mTvIconLeft.setTextSize(style.iconSize);
        mTvIconRight.setTextSize(style.iconSize);
        mTvIconTop.setTextSize(style.iconSize);
        mTvText.setTextSize(style.textSize);
        mTvText.setLineHeightDp(style.textLineHeight);
        mTvSecondaryText.setTextSize(style.secondaryTextSize);
        mTvSecondaryText.setLineHeightDp(style.secondaryTextLineHeight);
        mTvSecondaryPrice.setTextSize(style.secondaryPriceSize);
        mTvSecondaryPrice.setLineHeightDp(style.secondaryPriceLineHeight);
        mTvLoading.setTextSize(style.textSize);
        mTvIconLoading.setTextSize(style.textSize);
        mTvProgress.setTextSize(style.textSize);

        // The normal layout's parameters are cast to RelativeLayout.LayoutParams, so that layout
        // has to sit inside a RelativeLayout in the inflated resource.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutNormalState.getLayoutParams();
        // Background styles fill the whole button, with 4 dp of side padding, so the state
        // drawable covers it. LINK and ICON wrap their content with no padding.
        if (style.hasBg) {
            params.height = LayoutParams.MATCH_PARENT;
            params.width = LayoutParams.MATCH_PARENT;
            mLayoutNormalState.setPadding(ScreenUtils.dip2px(getContext(), 4), 0, ScreenUtils.dip2px(getContext(), 4), 0);
        } else {
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = LayoutParams.WRAP_CONTENT;
            mLayoutNormalState.setPadding(0, 0, 0, 0);
        }
        mLayoutNormalState.setLayoutParams(params);

    }

    public void setText(String text) {
        mTvText.setText(text);
    }


    /**
     * Hidden when the text is empty or the size is single-line. Single-line covers normal sizes 20
     * to 32 and every LINK or ICON size, so text passed to such a button is not shown.
     */
    public void setSecondaryText(String text) {
        if (TextUtils.isEmpty(text) || mStyle.singleLine) {
            mTvSecondaryText.setVisibility(GONE);
        } else {
            mTvSecondaryText.setVisibility(VISIBLE);
            mTvSecondaryText.setText(text);
        }
    }

    public void setSecondaryPrice(String price) {
        if (TextUtils.isEmpty(price) || mStyle.singleLine) {
            mTvSecondaryPrice.setVisibility(GONE);
        } else {
            // Adds the currency sign only if it is missing anywhere in the string: "99" becomes
            // "¥99", while "¥99" and "99¥" are left as they are.
            if (!price.contains("¥")) {
                price = "¥" + price;
            }
            mTvSecondaryPrice.setVisibility(VISIBLE);
            mTvSecondaryPrice.setText(price);
        }
    }


    /**
     * Only background styles have a progress state, so LINK and ICON ignore the call. The label is
     * the raw number plus a percent sign, so 45 gives "45%". The bar has a maximum of 100, so the
     * same number is the filled share.
     */
    public void setProgress(int progress) {
        if (mStyle.hasProgressState) {
            String progressText = progress + "%";
            mTvProgress.setText(progressText);
            if (mStyle.showProgressBar) {
                mPbProgress.setVisibility(VISIBLE);
                mPbProgress.setMax(100);
                mPbProgress.setProgress(progress);
            }
        }
    }

    /**
     * Resolves the string resource to the icon string and hands it to the private String overload;
     * the right and top variants follow the same pattern.
     */
    public void setIconLeft(@StringRes int iconCode) {
        setIconLeft(getResources().getString(iconCode));
    }

    public void setIconRight(@StringRes int iconCode) {
        setIconRight(getResources().getString(iconCode));
    }

    public void setIconTop(@StringRes int iconCode) {
        setIconTop(getResources().getString(iconCode));
    }

    /**
     * Shows or hides the left icon and sets the main text's left padding to match. With an icon,
     * the padding is iconSize plus iconPadding in dp (14 + 4 = 18 dp at normal SIZE_44), converted
     * through ScreenUtils.dip2px. Hiding resets only the left padding and keeps the other three
     * sides.
     */
    private void setIconLeft(String iconCode) {
        if (TextUtils.isEmpty(iconCode)) {
            mTvIconLeft.setVisibility(GONE);
            mTvText.setPadding(0, mTvText.getPaddingTop(), mTvText.getPaddingRight(), mTvText.getPaddingBottom());
        } else {
            mTvIconLeft.setVisibility(VISIBLE);
            mTvIconLeft.setText(iconCode);
            mTvText.setPadding(ScreenUtils.dip2px(getContext(), mStyle.iconSize + mStyle.iconPadding), mTvText.getPaddingTop(), mTvText.getPaddingRight(), mTvText.getPaddingBottom());
            // For ICON style this restores the side-icon text size, undoing a smaller size that an
            // earlier setIconTop call applied.
            if (mStyle.mStyleType == StyleType.ICON) {
                mTvText.setTextSize(mStyle.textSize);
                mTvText.setLineHeightDp(mStyle.textLineHeight);
            }
        }
    }


    /**
     * Mirror of setIconLeft for the right side: only the main text's right padding changes.
     */
    private void setIconRight(String iconCode) {
        if (TextUtils.isEmpty(iconCode)) {
            mTvIconRight.setVisibility(GONE);
            mTvText.setPadding(mTvText.getPaddingLeft(), mTvText.getPaddingTop(), 0, mTvText.getPaddingBottom());
        } else {
            mTvIconRight.setVisibility(VISIBLE);
            mTvIconRight.setText(iconCode);
            mTvText.setPadding(mTvText.getPaddingLeft(), mTvText.getPaddingTop(), ScreenUtils.dip2px(getContext(), mStyle.iconSize + mStyle.iconPadding), mTvText.getPaddingBottom());
            if (mStyle.mStyleType == StyleType.ICON) {
                mTvText.setTextSize(mStyle.textSize);
                mTvText.setLineHeightDp(mStyle.textLineHeight);
            }
        }
    }

    /**
     * Only ICON style uses the top icon; for other styles the call returns without touching the
     * view. With a top icon the main text shrinks to iconTopTextSize, so at SIZE_24 it drops from
     * 18 to 12. Without one it goes back to textSize.
     */
    private void setIconTop(String iconCode) {
        if (!(mStyle.mStyleType == StyleType.ICON)) {
            return;
        }
        if (TextUtils.isEmpty(iconCode)) {
            mTvIconTop.setVisibility(GONE);
            mTvText.setTextSize(mStyle.textSize);
            mTvText.setLineHeightDp(mStyle.textLineHeight);
        } else {
            mTvIconTop.setVisibility(VISIBLE);
            mTvIconTop.setText(iconCode);
            mTvText.setTextSize(mStyle.iconTopTextSize);
            mTvText.setLineHeightDp(mStyle.iconTopTextLineHeight);
        }
    }

    /**
     * Last pressed value seen by dispatchSetPressed, so a repeated call with the same value causes
     * no state change.
     */
    private boolean isPressed = false;

    /**
     * Maps touch press to states. Pressing enters PRESSED only from ENABLE, and releasing returns
     * to ENABLE only if the state is still PRESSED. So pressing while DISABLE or LOADING leaves
     * that state alone, and a state set during the press survives the release.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (pressed != isPressed) {
            if (pressed) {
                if (mState == State.ENABLE) {
                    setState(State.PRESSED);
                }
            } else {
                if (mState == State.PRESSED) {
                    setState(State.ENABLE);
                }
            }
            isPressed = pressed;
        }
    }

    /**
     * Ignores a repeat of the current state, so the view is not restyled and a running loading
     * animation is not restarted.
     */
    public void setState(@State int state) {
        if (state == mState) {
            return;
        }
        // 按压状态只允许在 ENABLE 状态下进入
        if (state == State.PRESSED && mState != State.ENABLE) {
            return;
        }

        // Stored before onChangeState, because that method reads mState rather than taking the new
        // state as an argument.
        mState = state;
        onChangeState();

    }

    /**
     * Refreshes the whole view for mState. ButtonStyle first picks the background and colour
     * resources and any running spinner is stopped. Then one of the three layouts is shown and
     * coloured.
     */
    private void onChangeState() {
        mStyle.changeState(mState);
        stopLoadingAnim();
        // Resolved before the switch because every branch colours its text with it;
        // mStyle.textColor is a colour resource id from the tables below.
        int textColor = ContextCompat.getColor(getContext(), mStyle.textColor);

        switch (mState) {
            // ENABLE, DISABLE and PRESSED all use the normal layout and differ only in their
            // resources.
            case 0:
            case 1:
            case 4:
                mLayoutNormalState.setVisibility(VISIBLE);
                mLayoutLoadingState.setVisibility(GONE);
                mLayoutProgressState.setVisibility(GONE);
                if (mStyle.hasBg) {
                    mLayoutNormalState.setBackgroundResource(mStyle.bgRes);
                }
                mTvIconLeft.setTextColor(textColor);
                mTvIconRight.setTextColor(textColor);
                mTvIconTop.setTextColor(textColor);
                mTvText.setTextColor(textColor);
                mTvSecondaryText.setTextColor(textColor);
                mTvSecondaryPrice.setTextColor(textColor);
                break;
            case 2:
                // Styles without a loading state keep whichever layout was already shown and skip
                // the spinner.
                if (!mStyle.hasLoadingState) {
                    break;
                }
                mLayoutNormalState.setVisibility(GONE);
                mLayoutLoadingState.setVisibility(VISIBLE);
                mLayoutProgressState.setVisibility(GONE);
                if (mStyle.hasBg) {
                    mLayoutLoadingState.setBackgroundResource(mStyle.bgRes);
                }
                mTvLoading.setTextColor(textColor);
                mTvIconLoading.setTextColor(textColor);
                startLoadingAnim();
                break;
            case 3:
                if (!mStyle.hasProgressState) {
                    break;
                }
                mLayoutNormalState.setVisibility(GONE);
                mLayoutLoadingState.setVisibility(GONE);
                mLayoutProgressState.setVisibility(VISIBLE);
                if (mStyle.hasBg) {
                    // PRIMARY and DOUBLE_RIGHT show the state drawable through the progress bar's
                    // progress drawable. The other background styles hide the bar and set the
                    // drawable as the progress layout's background instead.
                    if (mStyle.showProgressBar) {
                        mPbProgress.setVisibility(VISIBLE);
                        mPbProgress.setProgressDrawable(getResources().getDrawable(mStyle.bgRes));
                    } else {
                        mPbProgress.setVisibility(GONE);
                        mLayoutProgressState.setBackgroundResource(mStyle.bgRes);
                    }
                }
                mTvProgress.setTextColor(textColor);
                break;
            default:
        }
        // Only DISABLE turns off the view's enabled flag; every other state, including LOADING and
        // PROGRESS, leaves it enabled.
        if (mState == State.DISABLE) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }

    /**
     * Rotates the loading glyph around its own centre at a linear speed, one turn per 600 ms. The
     * turn is repeated 1000 times, about 1001 × 0.6 s ≈ 600 s in total.
     */
    private void startLoadingAnim() {
        if (loadingAnim == null) {
            loadingAnim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            loadingAnim.setDuration(600);
            loadingAnim.setInterpolator(new LinearInterpolator());
            loadingAnim.setRepeatMode(Animation.RESTART);
            loadingAnim.setRepeatCount(1000);
        }
        // The start is posted so it runs after the current visibility changes are processed. The
        // null check skips it if stopLoadingAnim ran in between.
        post(() -> {
            if (loadingAnim != null) {
                mTvIconLoading.startAnimation(loadingAnim);
            }
        });
    }

    /**
     * Cancels and drops the animation so the next loading state builds a new one; does nothing
     * when none exists.
     */
    private void stopLoadingAnim() {
        if (loadingAnim != null) {
            loadingAnim.cancel();
            loadingAnim = null;
        }
    }

    private static void logInfo(String msg) {
    }

    private static void warn(String msg) {
    }

    /**
     * Holds the sizes and flags fixed by the style and size type, plus the per-state bgRes and
     * textColor that changeState rewrites.
     */
    private static class ButtonStyle implements Serializable {
        public int mStyleType;
        public int mSizeType;
        public boolean hasBg;
        public boolean singleLine;
        public boolean hasLoadingState;
        public boolean hasProgressState;
        public boolean showProgressBar;
        public int iconSize;
        /**
         * Gap in dp added to iconSize when padding the main text beside a side icon.
         */
        public int iconPadding = 4;
        public int iconTopTextSize;
        public int iconTopTextLineHeight;
        public int textSize;
        public int textLineHeight;
        public int secondaryTextSize;
        public int secondaryTextLineHeight;
        public int secondaryPriceSize;
        public int secondaryPriceLineHeight;
        /**
         * Stays at -1 unless a normal size sets it; LINK and ICON sizes leave it at -1.
         */
        public int heightDp = -1;

        // 通过改变resId实现改变button样式
        public int bgRes;
        /**
         * A colour resource id, not a resolved colour; onChangeState resolves it through
         * ContextCompat.
         */
        public int textColor;

        /**
         * Picks the flag set for each style and hands sizing to the matching size table. A style
         * outside these cases keeps every flag false and every size at zero.
         */
        public ButtonStyle(@StyleType int styleType, @SizeType int sizeType) {

            mStyleType = styleType;
            mSizeType = sizeType;
            switch (styleType) {
                case StyleType.PRIMARY: // 主按钮
                case StyleType.DOUBLE_RIGHT: // 双按钮右按钮
                    hasBg = true;
                    setNormalSizeType(sizeType);
                    hasLoadingState = true;
                    hasProgressState = true;
                    showProgressBar = true;
                    break;

                case StyleType.SECONDARY: // 次按钮
                case StyleType.TERTIARY: // 三级按钮
                case StyleType.DOUBLE_LEFT: // 双按钮左按钮
                    hasBg = true;
                    setNormalSizeType(sizeType);
                    hasLoadingState = true;
                    hasProgressState = true;
                    showProgressBar = false;
                    break;

                case StyleType.LINK:
                    hasBg = false;
                    setLinkSizeType(sizeType);
                    hasLoadingState = false;
                    hasProgressState = false;
                    showProgressBar = false;
                    break;

                case StyleType.ICON:
                    hasBg = false;
                    setIconSizeType(sizeType);
                    hasLoadingState = false;
                    hasProgressState = false;
                    showProgressBar = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Size table for background styles. Sizes 20 to 32 are single-line. Sizes 36 to 44 also
         * set the secondary text and price sizes and allow the second line. Any other size is
         * passed to warn and gets the SIZE_44 values.
         */
        private void setNormalSizeType(@SizeType int sizeType) {
            switch (sizeType) {
                case SizeType.SIZE_20:
                    heightDp = 20;
                    iconSize = 7;
                    textSize = 10;
                    textLineHeight = 14;
                    singleLine = true;
                    break;
                case SizeType.SIZE_24:
                    heightDp = 24;
                    iconSize = 10;
                    textSize = 12;
                    textLineHeight = 20;
                    singleLine = true;
                    break;
                case SizeType.SIZE_28:
                    heightDp = 28;
                    iconSize = 10;
                    textSize = 12;
                    textLineHeight = 20;
                    singleLine = true;
                    break;
                case SizeType.SIZE_32:
                    heightDp = 32;
                    iconSize = 10;
                    textSize = 14;
                    textLineHeight = 22;
                    singleLine = true;
                    break;
                case SizeType.SIZE_36:
                    heightDp = 36;
                    iconSize = 10;
                    textSize = 14;
                    textLineHeight = 18;
                    secondaryTextSize = 10;
                    secondaryTextLineHeight = 10;
                    secondaryPriceSize = 12;
                    secondaryPriceLineHeight = 12;
                    singleLine = false;
                    break;
                case SizeType.SIZE_40:
                    heightDp = 40;
                    iconSize = 14;
                    textSize = 16;
                    textLineHeight = 24;
                    secondaryTextSize = 10;
                    secondaryTextLineHeight = 14;
                    secondaryPriceSize = 13;
                    secondaryPriceLineHeight = 14;
                    singleLine = false;
                    break;
                case SizeType.SIZE_44:
                    heightDp = 44;
                    iconSize = 14;
                    textSize = 16;
                    textLineHeight = 24;
                    secondaryTextSize = 10;
                    secondaryTextLineHeight = 14;
                    secondaryPriceSize = 13;
                    secondaryPriceLineHeight = 14;
                    singleLine = false;
                    break;
                default:
                    warn("该样式不支持 size_" + sizeType + ", 默认展示size_44");
                    heightDp = 44;
                    iconSize = 14;
                    textSize = 16;
                    textLineHeight = 24;
                    secondaryTextSize = 10;
                    secondaryTextLineHeight = 14;
                    secondaryPriceSize = 13;
                    secondaryPriceLineHeight = 14;
                    singleLine = false;
                    break;
            }
        }

        /**
         * Size table for LINK: always single-line, with sizes 9 to 18, and anything else falls
         * back to the SIZE_18 values.
         */
        private void setLinkSizeType(@SizeType int sizeType) {
            singleLine = true;
            switch (sizeType) {
                case SizeType.SIZE_9:
                    iconSize = 7;
                    textSize = 9;
                    textLineHeight = 14;
                    break;
                case SizeType.SIZE_10:
                    iconSize = 7;
                    textSize = 10;
                    textLineHeight = 14;
                    break;
                case SizeType.SIZE_12:
                    iconSize = 10;
                    textSize = 12;
                    textLineHeight = 20;
                    break;
                case SizeType.SIZE_13:
                    iconSize = 10;
                    textSize = 13;
                    textLineHeight = 22;
                    break;
                case SizeType.SIZE_14:
                    iconSize = 10;
                    textSize = 14;
                    textLineHeight = 22;
                    break;
                case SizeType.SIZE_16:
                    iconSize = 14;
                    textSize = 16;
                    textLineHeight = 24;
                    break;
                case SizeType.SIZE_18:
                    iconSize = 14;
                    textSize = 18;
                    textLineHeight = 26;
                    break;
                default:
                    iconSize = 14;
                    textSize = 18;
                    textLineHeight = 26;
                    warn("Link样式不支持 size_" + sizeType + ", 默认展示size_18");
            }
        }

        /**
         * Size table for ICON: sizes 12, 16, 20 and 24, each with a smaller text size used when a
         * top icon is shown. Anything else gets the SIZE_24 values.
         */
        private void setIconSizeType(@SizeType int sizeType) {
            singleLine = true;
            switch (sizeType) {
                case SizeType.SIZE_12:
                    iconSize = 10;
                    textSize = 12;
                    textLineHeight = 16;
                    iconTopTextSize = 10;
                    iconTopTextLineHeight = 14;
                    break;
                case SizeType.SIZE_16:
                    iconSize = 14;
                    textSize = 14;
                    textLineHeight = 18;
                    iconTopTextSize = 10;
                    iconTopTextLineHeight = 14;
                    break;
                case SizeType.SIZE_20:
                    iconSize = 17;
                    textSize = 16;
                    textLineHeight = 24;
                    iconTopTextSize = 10;
                    iconTopTextLineHeight = 14;
                    break;
                case SizeType.SIZE_24:
                    iconSize = 20;
                    textSize = 18;
                    textLineHeight = 18;
                    iconTopTextSize = 12;
                    iconTopTextLineHeight = 16;
                    break;
                default:
                    iconSize = 20;
                    textSize = 18;
                    textLineHeight = 18;
                    iconTopTextSize = 12;
                    iconTopTextLineHeight = 16;
                    warn("Icon样式不支持 size_" + sizeType + ", 展示默认size_24");
            }
        }

        /**
         * Looks up this style's row using the state as the index. For example, SECONDARY in
         * DISABLE (1) takes bg_button_secondary_disabled and ued_blackblue4. LINK and ICON share
         * one colour table and keep bgRes unchanged; onChangeState never reads it for them because
         * hasBg is false.
         */
        private void changeState(@State int state) {
            switch (mStyleType) {
                case StyleType.PRIMARY:
                    bgRes = primaryBgResArray[state];
                    textColor = primaryTextColorResArray[state];
                    break;
                case StyleType.SECONDARY:
                    bgRes = secondaryBgResArray[state];
                    textColor = secondaryTextColorResArray[state];
                    break;
                case StyleType.TERTIARY:
                    bgRes = tertiaryBgResArray[state];
                    textColor = tertiaryTextColorResArray[state];
                    break;
                case StyleType.DOUBLE_LEFT:
                    bgRes = doubleLeftBgResArray[state];
                    textColor = doubleLeftTextColorResArray[state];
                    break;
                case StyleType.DOUBLE_RIGHT:
                    bgRes = doubleRightBgResArray[state];
                    textColor = doubleRightTextColorResArray[state];
                    break;
                case StyleType.LINK:
                case StyleType.ICON:
                    textColor = linkIconTextColorResArray[state];
                    break;
                default:
            }
        }
    }

    /**
     * Every table has five entries in State order: ENABLE, DISABLE, LOADING, PROGRESS, PRESSED. A
     * new state value needs an entry in every table.
     */
    private static final int[] primaryBgResArray = {
            R.drawable.bg_button_primary_enabled,
            R.drawable.bg_button_primary_disabled,
            R.drawable.bg_button_primary_loading,
            R.drawable.bg_button_primary_progress,
            R.drawable.bg_button_primary_pressed};
    /**
     * Primary text stays white in every state; only the background changes.
     */
    private static final int[] primaryTextColorResArray = {
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white};
    private static final int[] secondaryBgResArray = {
            R.drawable.bg_button_secondary_enabled,
            R.drawable.bg_button_secondary_disabled,
            R.drawable.bg_button_secondary_loading,
            R.drawable.bg_button_secondary_progress,
            R.drawable.bg_button_secondary_pressed};
    /**
     * DISABLE uses a blackblue colour. LOADING and PRESSED share one red, and ENABLE and PROGRESS
     * share another.
     */
    private static final int[] secondaryTextColorResArray = {
            R.color.ued_red6,
            R.color.ued_blackblue4,
            R.color.ued_red4,
            R.color.ued_red6,
            R.color.ued_red4};
    private static final int[] tertiaryBgResArray = {
            R.drawable.bg_button_tertiary_enabled,
            R.drawable.bg_button_tertiary_disabled,
            R.drawable.bg_button_tertiary_loading,
            R.drawable.bg_button_tertiary_progress,
            R.drawable.bg_button_tertiary_pressed};
    /**
     * Tertiary and double-left use the same colour sequence, with ENABLE matching PROGRESS and
     * LOADING matching PRESSED.
     */
    private static final int[] tertiaryTextColorResArray = {
            R.color.ued_blackblue8,
            R.color.ued_blackblue4,
            R.color.ued_blackblue5,
            R.color.ued_blackblue8,
            R.color.ued_blackblue5};
    private static final int[] doubleLeftBgResArray = {
            R.drawable.bg_button_double_left_enabled,
            R.drawable.bg_button_double_left_disabled,
            R.drawable.bg_button_double_left_loading,
            R.drawable.bg_button_double_left_progress,
            R.drawable.bg_button_double_left_pressed};
    private static final int[] doubleLeftTextColorResArray = {
            R.color.ued_blackblue8,
            R.color.ued_blackblue4,
            R.color.ued_blackblue5,
            R.color.ued_blackblue8,
            R.color.ued_blackblue5};
    private static final int[] doubleRightBgResArray = {
            R.drawable.bg_button_double_right_enabled,
            R.drawable.bg_button_double_right_disabled,
            R.drawable.bg_button_double_right_loading,
            R.drawable.bg_button_double_right_progress,
            R.drawable.bg_button_double_right_pressed};
    /**
     * Double-right matches primary: white text in every state.
     */
    private static final int[] doubleRightTextColorResArray = {
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white};
    /**
     * Shared by LINK and ICON, which have no background table. LOADING and PROGRESS reuse the
     * ENABLE colour.
     */
    private static final int[] linkIconTextColorResArray = {
            R.color.ued_blackblue7,
            R.color.ued_blackblue3,
            R.color.ued_blackblue7,
            R.color.ued_blackblue7,
            R.color.ued_blackblue5};
}
