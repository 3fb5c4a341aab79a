/*
 * Builds a small tag label as a FrameLayout whose content is chosen by a style type read from XML
 * attributes. The constructor reads every attribute into fields first. It then turns any gradient
 * drawables into corner-shaped GradientDrawables, creates a fixed-height horizontal body and fills
 * it with child views for the chosen style. Child view fields stay null for styles that do not
 * create them. The public setters store the new value and touch a child view only when that field
 * is non-null, so a setter aimed at another style just updates the field.
 */
package cn.DorteMex.weidget;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;
import cn.DorteMex.view.RoundCircleDrawable;

/**
 * The style and size are applied once, while the constructor builds the child views, and the
 * setters below only restyle or re-text views that already exist.
 */
public class THDesignTagView extends FrameLayout {

    /**
     * The only child added directly to this FrameLayout. Every style puts its views into it, and
     * its height is fixed by initContainer.
     */
    private LinearLayout mBody;

    /**
     * Created only by the IMAGE style, and setImageRes relies on it being null in every other
     * style.
     */
    private ImageView mImg;

    /**
     * Created by the PRIMARY, STROKE and COUPON styles; null in the others, where setText and
     * setTextColor only store their values.
     */
    private THDesignTextView mTvText;

    /**
     * Holds -1 when the tagImage attribute is absent, which makes the style builders hide their
     * image view.
     */
    private int imgRes;
    private int textColor;

    private String text;

    /**
     * Defaults to 0 (PRIMARY) when the attribute is missing. A value outside StyleType matches no
     * branch in initView and leaves the body empty.
     */
    private @StyleType
    int tagStyleType;
    /**
     * Any value other than SIZE_13 is treated as the larger size: a 15 dp height and the larger
     * text sizes.
     */
    private @SizeType
    int tagSizeType;

    /**
     * DOUBLE_TEXT creates both of these views, while DOUBLE_MIX creates only the right one.
     */
    private THDesignTextView mTvTextLeft, mTvTextRight;
    /**
     * Despite its name, this image view is also used by the PRIMARY style, where it sits before
     * the icon and text.
     */
    private ImageView mImgDoubleLeft;
    private int textColorLeft;
    private int textColorRight;
    private String textLeft;
    private String textRight;

    /**
     * Solid fills used by getDrawableByColor when no gradient was given. tagBgColor also fills any
     * non-gradient drawable handed to getGradientDrawable.
     */
    private int tagBgColor;
    private int tagBgColorLeft;
    private int tagBgColorRight;
    private int tagStrokeColor;

    /**
     * These are null when the matching attribute is absent. When set, they already carry the
     * corner radii for their side and take priority over the solid colors.
     */
    private GradientDrawable tagBgGradient;
    private GradientDrawable tagBgGradientLeft;
    private GradientDrawable tagBgGradientRight;

    /**
     * Pixel sizes converted from dp once, using the constructing context's density.
     */
    private final int PADDING_LEFT;
    private final int PADDING_RIGHT;
    private final int DEFAULT_CORNER;
    private final int DEFAULT_STROKE_WIDTH;

    /**
     * Fallback colors taken from resources, used when the color attributes are absent.
     */
    private final int DEFAULT_COLOR;
    private final int DEFAULT_BG_RIGHT_COLOR;

    public THDesignTagView(@NonNull Context context) {
        this(context, null);
    }

    public THDesignTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PADDING_LEFT = ScreenUtils.dip2px(context, 2.0f);
        PADDING_RIGHT = ScreenUtils.dip2px(context, 2.0f);
        DEFAULT_CORNER = ScreenUtils.dip2px(context, 2.0f);
        DEFAULT_STROKE_WIDTH = ScreenUtils.dip2px(context, 0.5f);

        DEFAULT_COLOR = ContextCompat.getColor(context, R.color.ued_red6);
        DEFAULT_BG_RIGHT_COLOR = ContextCompat.getColor(context, R.color.ued_red2);

        // 获取自定义属性
        int defaultTextColor = ContextCompat.getColor(context, R.color.ued_white);
        // These locals shadow the GradientDrawable fields of the same name and hold the raw
        // attribute drawables until they are converted after the TypedArray is recycled.
        Drawable tagBgGradient = null;
        Drawable tagBgGradientLeft = null;
        Drawable tagBgGradientRight = null;
        // When attrs is null, as it is from the one-argument constructor, every read below returns
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignTagView);
        try {
            tagStyleType = typedArray.getInt(R.styleable.THDesignTagView_tagStyleType, 0);
            tagSizeType = typedArray.getInt(R.styleable.THDesignTagView_tagSizeType, SizeType.SIZE_13);
            imgRes = typedArray.getResourceId(R.styleable.THDesignTagView_tagImage, -1);
            text = typedArray.getString(R.styleable.THDesignTagView_tagText);
            textLeft = typedArray.getString(R.styleable.THDesignTagView_tagTextLeft);
            textRight = typedArray.getString(R.styleable.THDesignTagView_tagTextRight);
            // The default text color depends on the style: white for PRIMARY, whose text sits on a
            // filled background, and DEFAULT_COLOR otherwise.
            textColor = typedArray.getColor(R.styleable.THDesignTagView_tagTextColor,
                    tagStyleType == StyleType.PRIMARY ? defaultTextColor : DEFAULT_COLOR);
            // Each default text color differs from its side's default fill: white on the left's
            // DEFAULT_COLOR fill, and DEFAULT_COLOR on the right's DEFAULT_BG_RIGHT_COLOR fill.
            textColorLeft = typedArray.getColor(R.styleable.THDesignTagView_tagTextColorLeft, defaultTextColor);
            textColorRight = typedArray.getColor(R.styleable.THDesignTagView_tagTextColorRight, DEFAULT_COLOR);
            tagStrokeColor = typedArray.getColor(R.styleable.THDesignTagView_tagStrokeColor, DEFAULT_COLOR);
            tagBgColor = typedArray.getColor(R.styleable.THDesignTagView_tagBgColor, DEFAULT_COLOR);
            tagBgColorLeft = typedArray.getColor(R.styleable.THDesignTagView_tagBgColorLeft, DEFAULT_COLOR);
            tagBgColorRight = typedArray.getColor(R.styleable.THDesignTagView_tagBgColorRight, DEFAULT_BG_RIGHT_COLOR);
            tagBgGradient = typedArray.getDrawable(R.styleable.THDesignTagView_tagBgGradient);
            tagBgGradientLeft = typedArray.getDrawable(R.styleable.THDesignTagView_tagBgGradientLeft);
            tagBgGradientRight = typedArray.getDrawable(R.styleable.THDesignTagView_tagBgGradientRight);
            // 图标字符，注意字体资源
            mIcon = typedArray.getString(R.styleable.THDesignTagView_tagIcon);
            couponSelect = typedArray.getBoolean(R.styleable.THDesignTagView_couponSelect, false);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            typedArray.recycle();
        }

        // Type 0 rounds all four corners, 1 only the left pair and 2 only the right pair. A null
        // drawable stays null, so the builders fall back to solid colors.
        this.tagBgGradient = getGradientDrawable(tagBgGradient, 0);
        this.tagBgGradientLeft = getGradientDrawable(tagBgGradientLeft, 1);
        this.tagBgGradientRight = getGradientDrawable(tagBgGradientRight, 2);

        // 自定义样式前，必须设置边距与高度
        initContainer(context);
        initView(context);
    }

    /**
     * 初始化容器
     *
     * @param context
     */
    private void initContainer(Context context) {
        // The width wraps the content, and the height is fixed: 18 dp for COUPON, otherwise 13 or
        // 15 dp from tagSizeType.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (tagStyleType == StyleType.COUPON) {
            layoutParams.height = ScreenUtils.dip2px(context, 18.0f);
        } else {
            layoutParams.height = ScreenUtils.dip2px(context, tagSizeType == SizeType.SIZE_13 ? 13.0f : 15.0f);
        }

        // A LinearLayout is horizontal by default, so each style's children are placed left to
        // right in the order they are added.
        mBody = new LinearLayout(getContext());
        mBody.setLayoutParams(layoutParams);
        mBody.setGravity(Gravity.CENTER_VERTICAL);
        mBody.setLayoutParams(layoutParams);
        addView(mBody);
    }

    /**
     * 自定义样式
     */
    private void initView(Context context) {
        // Each branch calls exactly one builder. A style value not listed here adds nothing to
        // mBody.
        if (tagStyleType == StyleType.IMAGE) {
            initImageStyle(context);
        } else if (tagStyleType == StyleType.PRIMARY) {
            initPrimaryStyle(context);
        } else if (tagStyleType == StyleType.DOUBLE_TEXT) {
            initDoubleTxtStyle(context);
        } else if (tagStyleType == StyleType.DOUBLE_MIX) {
            initDoubleMixStyle(context);
        } else if (tagStyleType == StyleType.STROKE) {
            initStrokeStyle(context);
        } else if (tagStyleType == StyleType.COUPON) {
            initCouponStyle(context);
        }
    }

    /**
     * 初始化图片样式
     *
     * @param context
     */
    private void initImageStyle(Context context) {
        // The image fills the body's height and wraps its width. The FIT_XY scale type stretches
        // the drawable to the view's bounds.
        mImg = new ImageView(context);
        mImg.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mImg.setLayoutParams(layoutParams);
        mBody.addView(mImg);

        // XML中未指定背景图片时
        if (imgRes == -1) {
            mImg.setVisibility(GONE);
        } else {
            mImg.setVisibility(VISIBLE);
            // decodeResource needs a bitmap resource; if it returns null, zoomBitMap fails on its
            // first call. The decoded bitmap is scaled to the tag height and drawn with a 2 dp
            // round.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgRes);
            // This recomputes the same 13 or 15 dp height that initContainer gave the body.
            int height = ScreenUtils.dip2px(context,
                    tagSizeType == SizeType.SIZE_13 ? 13.0f : 15.0f);
            RoundCircleDrawable roundCircleDrawable = new RoundCircleDrawable(zoomBitMap(bitmap, height));
            roundCircleDrawable.setRound(ScreenUtils.dip2px(getContext(), 2.0f));
            mImg.setImageDrawable(roundCircleDrawable);
        }
    }

    /**
     * 按目标高度等比缩放图片
     *
     * @param bitmap
     * @param height
     */
    private Bitmap zoomBitMap(Bitmap bitmap, int height) {
        // The bitmap is scaled uniformly by height. For example, a 100×60 px bitmap with a 39 px
        // target gets scale 0.65 and comes out at about 65×39 px. The filter flag smooths the
        // resampling.
        int width = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scale = height / (float) bitmapHeight;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, bitmapHeight, matrix, true);
    }

    /**
     * 原始样式
     *
     * @param context
     */
    private void initPrimaryStyle(Context context) {
        // 边距
        mBody.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        // Uses the gradient when one was given; otherwise uses a solid tagBgColor fill with all
        // corners rounded (type 0).
        if (tagBgGradient == null) {
            mBody.setBackground(getDrawableByColor(getContext(), 0));
        } else {
            mBody.setBackground(tagBgGradient);
        }
        // 获取相对布局容器，布置图片
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeParams);
        mBody.addView(relativeLayout);

        // 添加配置图片
        mImgDoubleLeft = new ImageView(context);
        if (imgRes == -1) {
            mImgDoubleLeft.setVisibility(GONE);
        } else {
            mImgDoubleLeft.setVisibility(VISIBLE);
            mImgDoubleLeft.setBackgroundResource(imgRes);
        }
        // addView assigns default RelativeLayout.LayoutParams (wrap_content), which is why the
        // cast on the next line succeeds.
        relativeLayout.addView(mImgDoubleLeft);

        RelativeLayout.LayoutParams relativeImgParams = (RelativeLayout.LayoutParams) mImgDoubleLeft.getLayoutParams();
        relativeImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeImgParams.setMarginEnd(ScreenUtils.dip2px(getContext(), 1.0f));

        // 添加 icon
        mTvIcon = new THDesignIconFontTextView(context);
        // When no tagIcon attribute was given, the icon view is created but left GONE, so
        // setCouponSelect can still toggle it.
        if (!TextUtils.isEmpty(mIcon)) {
            mTvIcon.setVisibility(VISIBLE);
            mTvIcon.setText(mIcon);
        } else {
            mTvIcon.setVisibility(GONE);
        }
        // The icon is 10 or 12 sp and the text is 9 or 10 sp, chosen by the size type.
        mTvIcon.setTextSize(COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 10 : 12);
        mTvIcon.setTextColor(context.getResources().getColor(R.color.ued_white));
        mBody.addView(mTvIcon);
        // This cast works because mBody is a LinearLayout, so addView gave the icon
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTvIcon.getLayoutParams();
        textParams.setMarginEnd(ScreenUtils.dip2px(getContext(), 1.0f));

        // 添加文本
        mTvText = new THDesignTextView(context);
        if (!TextUtils.isEmpty(text)) {
            mTvText.setVisibility(VISIBLE);
            mTvText.setText(text);
        } else {
            mTvText.setVisibility(GONE);
        }
        mTvText.setTextSize(COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvText.setLineHeightDp(10);
        mTvText.setTextColor(textColor);
        mBody.addView(mTvText);
    }

    /**
     * 双文本样式
     *
     * @param context
     */
    private void initDoubleTxtStyle(Context context) {
        // One params object is shared by both text views; each wraps its width and fills the body
        // height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置左侧文字
        mTvTextLeft = new THDesignTextView(context);
        if (TextUtils.isEmpty(textLeft)) {
            mTvTextLeft.setVisibility(GONE);
        } else {
            mTvTextLeft.setVisibility(VISIBLE);
            mTvTextLeft.setText(textLeft);
        }
        mTvTextLeft.setGravity(Gravity.CENTER_VERTICAL);
        mTvTextLeft.setTextSize(COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvTextLeft.setTextColor(textColorLeft);
        // The left part rounds only its left corners (type 1) and the right part only its right
        // corners (type 2). Side by side they form one rounded tag split in two. mBody gets no
        // padding here, because each side pads itself.
        mTvTextLeft.setBackground(tagBgGradientLeft == null ? getDrawableByColor(context, 1) :
                tagBgGradientLeft);
        mTvTextLeft.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        mTvTextLeft.setLayoutParams(layoutParams);
        mBody.addView(mTvTextLeft);

        // 设置右侧文字
        mTvTextRight = new THDesignTextView(context);
        if (TextUtils.isEmpty(textRight)) {
            mTvTextRight.setVisibility(GONE);
        } else {
            mTvTextRight.setVisibility(VISIBLE);
            mTvTextRight.setText(textRight);
        }
        mTvTextRight.setGravity(Gravity.CENTER_VERTICAL);
        mTvTextRight.setTextSize(COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvTextRight.setTextColor(textColorRight);
        mTvTextRight.setBackground(tagBgGradientRight == null ? getDrawableByColor(context, 2) :
                tagBgGradientRight);
        mTvTextRight.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        mTvTextRight.setLayoutParams(layoutParams);
        mBody.addView(mTvTextRight);
    }

    private THDesignIconFontTextView mTvIcon;
    private RelativeLayout mDoubleMixLeftBody;
    private String mIcon;

    /**
     * The left side is a RelativeLayout holding the image and icon on the left background, and the
     * right side is a text view. mTvTextLeft stays null in this style, so the left-background
     * setters fall through to mDoubleMixLeftBody.
     */
    private void initDoubleMixStyle(Context context) {
        // 设置左侧容器
        mDoubleMixLeftBody = new RelativeLayout(context);
        mDoubleMixLeftBody.setBackground(tagBgGradientLeft == null ? getDrawableByColor(getContext(), 1) :
                tagBgGradientLeft);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDoubleMixLeftBody.setLayoutParams(layoutParams);
        mDoubleMixLeftBody.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        mBody.addView(mDoubleMixLeftBody);

        // 图片样式
        mImgDoubleLeft = new ImageView(context);
        if (imgRes == -1) {
            mImgDoubleLeft.setVisibility(GONE);
        } else {
            mImgDoubleLeft.setVisibility(VISIBLE);
            mImgDoubleLeft.setBackgroundResource(imgRes);
        }
        // The image and icon each get only a vertical-centering rule. Neither is positioned
        // relative to the other, so both start at the container's left edge.
        mDoubleMixLeftBody.addView(mImgDoubleLeft);
        RelativeLayout.LayoutParams relativeImgParams = (RelativeLayout.LayoutParams) mImgDoubleLeft.getLayoutParams();
        relativeImgParams.addRule(RelativeLayout.CENTER_VERTICAL);


        // 添加 icon
        mTvIcon = new THDesignIconFontTextView(context);
        if (!TextUtils.isEmpty(mIcon)) {
            mTvIcon.setVisibility(VISIBLE);
            mTvIcon.setText(mIcon);
        } else {
            mTvIcon.setVisibility(GONE);
        }
        mTvIcon.setTextSize(COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 10 : 12);
        mTvIcon.setTextColor(context.getResources().getColor(R.color.ued_white));
        mDoubleMixLeftBody.addView(mTvIcon);
        RelativeLayout.LayoutParams relativeIconParams = (RelativeLayout.LayoutParams) mTvIcon.getLayoutParams();
        relativeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // 设置右侧文字
        mTvTextRight = new THDesignTextView(context);
        if (TextUtils.isEmpty(textRight)) {
            mTvTextRight.setVisibility(GONE);
        } else {
            mTvTextRight.setVisibility(VISIBLE);
            mTvTextRight.setText(textRight);
        }
        mTvTextRight.setTextSize(COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvTextRight.setTextColor(textColorRight);
        mTvTextRight.setBackground(tagBgGradientRight == null ? getDrawableByColor(context, 2) :
                tagBgGradientRight);
        mTvTextRight.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        LinearLayout.LayoutParams textRightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mTvTextRight.setLayoutParams(textRightParams);
        mTvTextRight.setGravity(Gravity.CENTER_VERTICAL);
        mBody.addView(mTvTextRight);
    }

    /**
     * 描边样式
     *
     * @param context
     */
    private void initStrokeStyle(Context context) {
        // 边距配置
        mBody.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        // 设置描边样式
        mBody.setBackground(getDrawableStroke(context));

        // 添加文本
        mTvText = new THDesignTextView(context);
        if (!TextUtils.isEmpty(text)) {
            mTvText.setVisibility(VISIBLE);
            mTvText.setText(text);
        } else {
            mTvText.setVisibility(GONE);
        }
        // The one-argument setTextSize uses sp, the same unit the other styles pass explicitly.
        mTvText.setTextSize(tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvText.setLineHeightDp(10);
        mTvText.setTextColor(textColor);
        mBody.addView(mTvText);
    }

    /**
     * Sets the starting visibility of the coupon's check icon, and setCouponSelect updates both
     * this field and the view.
     */
    private boolean couponSelect;

    /**
     * 优惠券样式
     *
     * @param context
     */
    private void initCouponStyle(Context context) {
        // The RelativeLayout stacks children in the order they are added, so rightBg is drawn
        // beneath the icon and text added after it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 创建相对布局
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(layoutParams);
        mBody.addView(relativeLayout);

        // 添加左侧背景
        ImageView leftBg = new ImageView(context);
        // An id is needed because the icon and rightBg position themselves RIGHT_OF this view.
        leftBg.setId(R.id.coupon_bg_left);
        leftBg.setBackgroundResource(R.drawable.icon_tag_coupon_left);
        relativeLayout.addView(leftBg);
        RelativeLayout.LayoutParams relativeLeftBgParams = (RelativeLayout.LayoutParams) leftBg.getLayoutParams();
        // The left piece is fixed at 4 dp wide, and rightBg fills the stretch after it.
        relativeLeftBgParams.width = ScreenUtils.dip2px(context, 4.0f);

        // 添加右侧背景
        ImageView rightBg = new ImageView(context);
        rightBg.setBackgroundResource(R.drawable.icon_tag_coupon_right);
        relativeLayout.addView(rightBg);

        // 添加 icon
        mTvIcon = new THDesignIconFontTextView(context);
        mTvIcon.setId(R.id.coupon_icon_select);
        // Visibility follows couponSelect, but the icon's text is always the fixed select glyph,
        // not the tagIcon attribute.
        if (couponSelect) {
            mTvIcon.setVisibility(VISIBLE);
        } else {
            mTvIcon.setVisibility(GONE);
        }
        mTvIcon.setText(context.getResources().getString(R.string.icon_font_select));
        mTvIcon.setTextSize(10);
        mTvIcon.setTextColor(context.getResources().getColor(R.color.ued_red6));
        relativeLayout.addView(mTvIcon);
        RelativeLayout.LayoutParams relativeIconParams = (RelativeLayout.LayoutParams) mTvIcon.getLayoutParams();
        relativeIconParams.setMargins(PADDING_LEFT, 0, 0, 0);
        relativeIconParams.addRule(RelativeLayout.RIGHT_OF, leftBg.getId());
        relativeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // 添加文本
        mTvText = new THDesignTextView(context);
        mTvText.setId(R.id.coupon_txt);
        if (!TextUtils.isEmpty(text)) {
            mTvText.setVisibility(VISIBLE);
            mTvText.setText(text);
        } else {
            mTvText.setVisibility(GONE);
        }
        // Size, weight and color are fixed for this style, so the tagTextColor attribute has no
        // effect here, though setTextColor later overrides the color.
        mTvText.setTextSize(10);
        mTvText.setFontWeight(Typeface.BOLD);
        mTvText.setLineHeightDp(14);
        mTvText.setTextColor(context.getResources().getColor(R.color.ued_red6));
        // The 4 dp end padding widens the text view, and since rightBg ends at the text view's
        // end, the background reaches past the last character.
        mTvText.setPadding(PADDING_RIGHT, 0, ScreenUtils.dip2px(context, 4.0f), 0);
        relativeLayout.addView(mTvText);
        RelativeLayout.LayoutParams relativeTxtParams = (RelativeLayout.LayoutParams) mTvText.getLayoutParams();
        relativeTxtParams.addRule(RelativeLayout.RIGHT_OF, mTvIcon.getId());
        relativeTxtParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // 添加右侧摆放图标
        RelativeLayout.LayoutParams relativeRightBgParams = (RelativeLayout.LayoutParams) rightBg.getLayoutParams();
        // rightBg stretches from the right edge of leftBg to the end of the text view, so its
        // width follows the icon and text. Rules that refer to ids are resolved at layout time, so
        // adding them after addView is fine.
        relativeRightBgParams.addRule(RelativeLayout.RIGHT_OF, leftBg.getId());
        relativeRightBgParams.addRule(RelativeLayout.ALIGN_END, mTvText.getId());
        relativeRightBgParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    /**
     * 修改圆角
     *
     * @param drawable
     * @param type     0-整体 1-左侧 2-右侧
     */
    private GradientDrawable getGradientDrawable(Drawable drawable, int type) {
        // A null input stays null so callers can test for it and fall back to solid colors.
        if (drawable == null) {
            return null;
        }

        GradientDrawable gradientDrawable;
        if (drawable instanceof GradientDrawable) {
            // mutate gives this view its own state, so changing the corners does not affect other
            // users of the same drawable resource.
            gradientDrawable = (GradientDrawable) drawable.mutate();
        } else {
            // Any other drawable type is replaced by a plain tagBgColor fill, even for the left
            // and right sides.
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(tagBgColor);
        }
        // The radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // With corner c: type 1 gives {c,c,0,0,0,0,c,c}, type 2 gives {0,0,c,c,c,c,0,0}, and any
        // other type rounds all corners.
        float topLeftCorner = type == 2 ? 0 : DEFAULT_CORNER;
        float topRightCorner = type == 1 ? 0 : DEFAULT_CORNER;
        float bottomRightCorner = type == 1 ? 0 : DEFAULT_CORNER;
        float bottomLeftCorner = type == 2 ? 0 : DEFAULT_CORNER;
        gradientDrawable.setCornerRadii(new float[]{topLeftCorner, topLeftCorner,
                topRightCorner, topRightCorner,
                bottomRightCorner, bottomRightCorner,
                bottomLeftCorner, bottomLeftCorner});
        return gradientDrawable;
    }

    /**
     * 背景色配置
     *
     * @param type 0-整体 1-左侧 2-右侧
     */
    private GradientDrawable getDrawableByColor(Context context, int type) {
        // Uses the same corner scheme as getGradientDrawable. The fill is tagBgColor for type 0,
        // tagBgColorLeft for type 1, and tagBgColorRight for any other value.
        GradientDrawable gradientDrawable = new GradientDrawable();
        float topLeftCorner = type == 2 ? 0 : DEFAULT_CORNER;
        float topRightCorner = type == 1 ? 0 : DEFAULT_CORNER;
        float bottomRightCorner = type == 1 ? 0 : DEFAULT_CORNER;
        float bottomLeftCorner = type == 2 ? 0 : DEFAULT_CORNER;
        gradientDrawable.setCornerRadii(new float[]{topLeftCorner, topLeftCorner,
                topRightCorner, topRightCorner,
                bottomRightCorner, bottomRightCorner,
                bottomLeftCorner, bottomLeftCorner});
        // 混合样式与合成样式，分开设置左右背景色
        if (type == 0) {
            gradientDrawable.setColor(tagBgColor);
        } else if (type == 1) {
            gradientDrawable.setColor(tagBgColorLeft);
        } else {
            gradientDrawable.setColor(tagBgColorRight);
        }
        return gradientDrawable;
    }

    /**
     * 描边样式
     */
    private GradientDrawable getDrawableStroke(Context context) {
        // All four corners use DEFAULT_CORNER, and the stroke is DEFAULT_STROKE_WIDTH pixels wide
        // with no fill.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DEFAULT_CORNER);
        gradientDrawable.setStroke(DEFAULT_STROKE_WIDTH, tagStrokeColor);
        return gradientDrawable;
    }

    /**
     * 设置内容，主要针对原始与描边样式
     *
     * @param text
     */
    public void setText(String text) {
        // Null or empty input is ignored, so text cannot be cleared. The text view is shown once
        // text is set.
        if (TextUtils.isEmpty(text)) return;
        // In IMAGE, DOUBLE_TEXT and DOUBLE_MIX, mTvText is null, so only the field changes.
        this.text = text;
        if (mTvText != null) {
            mTvText.setVisibility(VISIBLE);
            mTvText.setText(text);
        }
    }

    /**
     * 设置内容，主要针对混合与合并样式
     *
     * @param textLeft
     */
    public void setTextLeft(String textLeft) {
        // Empty input is ignored, so the left text cannot be cleared. Only DOUBLE_TEXT has a left
        // text view; the other styles just store the string.
        if (TextUtils.isEmpty(textLeft)) return;
        this.textLeft = textLeft;
        if (mTvTextLeft != null) {
            mTvTextLeft.setVisibility(VISIBLE);
            mTvTextLeft.setText(textLeft);
        }
    }

    /**
     * 设置内容，主要针对混合与合并样式
     *
     * @param textRight
     */
    public void setTextRight(String textRight) {
        // Both DOUBLE_TEXT and DOUBLE_MIX create mTvTextRight, so this takes effect in either;
        // empty input is ignored.
        if (TextUtils.isEmpty(textRight)) return;
        this.textRight = textRight;
        if (mTvTextRight != null) {
            mTvTextRight.setVisibility(VISIBLE);
            mTvTextRight.setText(textRight);
        }
    }

    /**
     * 设置图片，主要针对图片样式
     */
    public void setImageRes(int imgRes) {
        // Does nothing outside the IMAGE style. There, the old image view is removed and
        // initImageStyle builds a new one, so the body never holds two. Passing -1 leaves the new
        // view GONE.
        if (mImg == null) return;

        this.imgRes = imgRes;
        // 移除旧图片，避免重复添加
        mBody.removeView(mImg);
        initImageStyle(getContext());
    }

    public void setTextColor(int textColor) {
        // Applies in PRIMARY, STROKE and COUPON. In COUPON it replaces the fixed color set by
        // initCouponStyle.
        this.textColor = textColor;
        if (mTvText != null) {
            mTvText.setTextColor(this.textColor);
        }
    }

    public void setTextColorLeft(int textColorLeft) {
        this.textColorLeft = textColorLeft;
        if (mTvTextLeft != null) {
            mTvTextLeft.setTextColor(this.textColorLeft);
        }
    }

    public void setTextColorRight(int textColorRight) {
        this.textColorRight = textColorRight;
        if (mTvTextRight != null) {
            mTvTextRight.setTextColor(this.textColorRight);
        }
    }

    /**
     * 仅对原始样式生效
     *
     * @param tagBgColor
     */
    public void setTagBgColor(int tagBgColor) {
        // Only PRIMARY redraws, always with a solid fill, even if a gradient was in use. The
        // stored color is also what getGradientDrawable uses to fill later non-gradient drawables.
        this.tagBgColor = tagBgColor;
        if (tagStyleType == StyleType.PRIMARY) {
            mBody.setBackground(getDrawableByColor(getContext(), 0));
        }
    }

    public void setTagBgColorLeft(int tagBgColorLeft) {
        this.tagBgColorLeft = tagBgColorLeft;
        // The left background belongs to the text view in DOUBLE_TEXT and to the left container in
        // DOUBLE_MIX. Other styles only store the color.
        if (this.mTvTextLeft != null) {
            mTvTextLeft.setBackground(getDrawableByColor(getContext(), 1));
        } else if (this.mDoubleMixLeftBody != null) {
            mDoubleMixLeftBody.setBackground(getDrawableByColor(getContext(), 1));
        }
    }

    public void setTagBgColorRight(int tagBgColorRight) {
        this.tagBgColorRight = tagBgColorRight;
        if (this.mTvTextRight != null) {
            mTvTextRight.setBackground(getDrawableByColor(getContext(), 2));
        }
    }

    public void setTagBgGradient(GradientDrawable tagBgGradient) {
        // Passing the object already stored does nothing. Passing null stores null, and in PRIMARY
        // sets a null background instead of falling back to tagBgColor.
        if (this.tagBgGradient == tagBgGradient) return;
        this.tagBgGradient = tagBgGradient;
        this.tagBgGradient = getGradientDrawable(this.tagBgGradient, 0);
        if (tagStyleType == StyleType.PRIMARY) {
            mBody.setBackground(this.tagBgGradient);
        }
    }

    public void setTagBgGradientLeft(GradientDrawable tagBgGradientLeft) {
        if (this.tagBgGradientLeft == tagBgGradientLeft) return;
        this.tagBgGradientLeft = tagBgGradientLeft;
        // Converts with type 1 so only the left corners are rounded, matching the left side's
        // color fallback.
        this.tagBgGradientLeft = getGradientDrawable(this.tagBgGradientLeft, 1);
        if (this.mTvTextLeft != null) {
            mTvTextLeft.setBackground(this.tagBgGradientLeft);
        } else if (this.mDoubleMixLeftBody != null) {
            mDoubleMixLeftBody.setBackground(this.tagBgGradientLeft);
        }
    }

    public void setTagBgGradientRight(GradientDrawable tagBgGradientRight) {
        if (this.tagBgGradientRight == tagBgGradientRight) return;
        this.tagBgGradientRight = tagBgGradientRight;
        // Converts with type 2 so only the right corners are rounded. Both double styles have
        // mTvTextRight, so either one redraws.
        this.tagBgGradientRight = getGradientDrawable(this.tagBgGradientRight, 2);
        if (this.mTvTextRight != null) {
            mTvTextRight.setBackground(this.tagBgGradientRight);
        }
    }

    public void setTagStrokeColor(int tagStrokeColor) {
        this.tagStrokeColor = tagStrokeColor;
        // A new stroke drawable is built from the stored color. Other styles keep the value
        // without showing it.
        if (tagStyleType == StyleType.STROKE) {
            mBody.setBackground(getDrawableStroke(getContext()));
        }
    }

    /**
     * 优惠券选中样式
     *
     * @param couponSelect
     */
    public void setCouponSelect(boolean couponSelect) {
        this.couponSelect = couponSelect;
        // mTvIcon also exists in the PRIMARY and DOUBLE_MIX styles, so this call shows or hides
        // their icon too.
        if (mTvIcon != null) {
            mTvIcon.setVisibility(couponSelect ? VISIBLE : GONE);
        }
    }

    /**
     * These values are the integers the tagStyleType attribute supplies and initView matches
     * against.
     */
    @IntDef({StyleType.PRIMARY, StyleType.IMAGE, StyleType.DOUBLE_MIX, StyleType.STROKE, StyleType.COUPON
            , StyleType.DOUBLE_TEXT})
    public @interface StyleType {
        int PRIMARY = 0;// 原始自带样式
        int IMAGE = 1;// 图片样式
        int DOUBLE_MIX = 2;// 混合自带样式
        int STROKE = 3;// 描边样式
        int COUPON = 4;// 优惠券标签
        int DOUBLE_TEXT = 5;// 双文本样式
    }

    /**
     * The values equal the body heights in dp: SIZE_13 gives 13 dp, and anything else gives 15 dp.
     */
    @IntDef({SizeType.SIZE_13, SizeType.SIZE_15})
    public @interface SizeType {
        int SIZE_13 = 13;
        int SIZE_15 = 15;
    }

}
