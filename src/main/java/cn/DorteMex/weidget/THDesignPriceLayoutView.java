/*
 * Renders a price row made of a sale price, an optional unit, an optional original-price
 * description and original price, and an optional tag drawn in the common, black card or super VIP
 * style. The constructor reads XML attributes into fields, inflates layout_price into this view,
 * and then draws the price part and the tag part from those fields. Each public setter updates
 * fields and reruns only the draw method for the affected part, so the fields are the single state
 * all draw methods read. Tag drawing discards and rebuilds the tag body's children on every call,
 * and no draw method may run before inflation has found the child views.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.util.ScreenUtils;

/**
 * @DESCRIPTION 价格自定义组件
 */
public class THDesignPriceLayoutView extends FrameLayout {


    /**  无标签  */
    public static final int PRICE_TAG_NONE = -1;
    /**  普通标签  */
    public static final int PRICE_TAG_COMMON = 0;
    /**  黑卡标签  */
    public static final int PRICE_TAG_BLACK_CARD = 1;
    /**  Super会员标签  */
    public static final int PRICE_TAG_SUPER_VIP = 2;

    /** 默认价格颜色  */
    private final int DEFAULT_PRICE_TEXT_COLOR_RES = R.color.ued_red6;
    /** 默认原价颜色  */
    private final int DEFAULT_COMPARE_TEXT_COLOR_RES = R.color.ued_blackblue7;
    /** 默认标签文案大小  */
    private final int DEFAULT_TAG_TEXT_SIZE = 10;
    /** 默认标签行高 */
    private final int DEFAULT_TAG_TEXT_LINE_HEIGHT = 10;
    /** 普通标签背景  */
    private final int DEFAULT_TAG_COMMON_BG_COLOR_RES = R.color.ued_red2;
    /** 普通标签图标左侧背景颜色  */
    private final int DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES = R.color.ued_red6;
    /** 普通标签尖角切图  */
    private final int DEFAULT_TAG_COMMON_SHARP_ANGLE_RED = R.drawable.price_tag_sharp_angle_red;
    /** 普通标签尖角  */
    private final int DEFAULT_TAG_COMMON_SHARP_ANGLE_PINK = R.drawable.price_tag_sharp_angle_pink;
    /** 普通标签描述字体颜色  */
    private final int DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES = R.color.ued_red6;
    /** Super会员标签背景颜色 */
    private final int DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES = R.color.super_vip_tag_bg;
    /** Super会员标签切图  */
    private final int DEFAULT_TAG_SUPER_VIP_HALF_IMG_RES = R.drawable.price_tag_img_super_vip_half;
    /** Super会员标签切图  */
    private final int DEFAULT_TAG_SUPER_VIP_IMG_RES = R.drawable.price_tag_img_super_vip;
    /** Super会员标签尖角  */
    private final int DEFAULT_TAG_SUPER_VIP_SHARP_ANGLE = R.drawable.price_tag_sharp_angle_super_vip;
    /** Super会员标签描述字体颜色  */
    private final int DEFAULT_TAG_SUPER_VIP_DESC_TEXT_COLOR_RES = R.color.super_vip_text_color;
    /** 黑卡标签背景颜色  */
    private final int DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES = R.color.black_card_tag_bg;
    /** 黑卡标签切图  */
    private final int DEFAULT_TAG_BLACK_CARD_HALF_IMG_RES = R.drawable.price_tag_img_black_card_half;
    /** 黑卡标签切图  */
    private final int DEFAULT_TAG_BLACK_CARD_IMG_RES = R.drawable.price_tag_img_black_card;
    /** 黑卡标签尖角  */
    private final int DEFAULT_TAG_BLACK_CARD_SHARP_ANGLE = R.drawable.price_tag_sharp_angle_black_card;
    /** 黑卡标签描述字体颜色  */
    private final int DEFAULT_TAG_BLACK_CARD_DESC_TEXT_COLOR_RES = R.color.black_card_text_color;
    /** 默认标签圆角  */
    private final int DEFAULT_TAG_CORNER;
    /** 标签内容边距 */
    private final int DEFAULT_TAG_PADDING;
    /** 默认标签layout高度 */
    private final int DEFAULT_TAG_LAYOUT_HEIGHT;


    /** 标签layout  */
    private LinearLayout llTagBody;
    /** 标签尖角  */
    private ImageView imgTagSharpAngle;
    /** 价格  */
    private THDesignPriceTextView tvSalePrice;
    /** 价格单位  */
    private THDesignTextView tvPriceUnit;
    /** 原价描述  */
    private THDesignTextView tvComparePriceDesc;
    /** 原价  */
    private THDesignTextView tvComparePrice;


    /**********************************************价格部分**************************************************/
    /** 大号文字尺寸  */
    private int biggerTextSize;
    /** 正常文字尺寸  */
    private int normalTextSize;
    /** 单位文字尺寸  */
    private int unitTextSize;
    /** 原价描述文字尺寸   */
    private int compareDescTextSize;
    /** 原价文字尺寸  */
    private int compareTextSize;
    /**  保留的小数点位数  */
    private int decimalPointNum;
    /**  是否省略尾部的0  */
    private boolean omitEndZero;
    /** 是否放大货币符号 */
    private boolean isSymbolBigger;
    /** 是否展示货币符号  */
    private boolean isSymbolShow;
    /** 价格颜色 */
    private int priceTextColor;
    /** 价格文案 */
    private String priceText;
    /** 单位文案  */
    private String priceUnitText;
    /** 原价文字颜色  */
    private int compareTextColor;
    /** 原价文字颜色，非0时替代原价文字颜色  */
    private int compareTextRightColor;
    /** 原价描述  */
    private String compareDesc;
    /** 原价文案内容  */
    private String compareText;
    /** 是否在原价文案头部展示货币符号  */
    private boolean isCompareTextShowSymbol;
    /** 是否在原价文案加上删除线  */
    private boolean isCompareTextStrikeOut;



    /**********************************************标签部分**************************************************/
    /** 标签类型  */
    private int tagStyleType;
    /** 标签图标字体  */
    private String commonTagIcon;
    /** 标签图标 */
    private int commonTagImageRes;
    /** 标签文字 */
    private String commonTagText;
    /** 标签内容 */
    private String tagDesc;


    /**
     * Code-only constructor with no attributes, so every styled value comes from the defaults in
     * the three-argument constructor: no tag, price colour ued_red6, and so on.
     */
    public THDesignPriceLayoutView(Context context) {
        this(context, null);
    }

    /**
     * XML constructor; passes 0 as defStyleAttr, so only attributes set directly on the tag or in
     * a style attribute apply.
     */
    public THDesignPriceLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignPriceLayoutView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        // The super call must come first, and the three final dimension fields are assigned right
        // after it because inflateView reads DEFAULT_TAG_LAYOUT_HEIGHT and the tag builders read
        // the padding and corner values.
        super(context, attrs, defStyleAttr);

        // Corner radius, padding and tag height are given in dp and converted to pixels once here
        // through ScreenUtils.dip2px, so they follow the density of the constructing context.
        DEFAULT_TAG_CORNER = ScreenUtils.dip2px(context, 2.0f);
        DEFAULT_TAG_PADDING = ScreenUtils.dip2px(context, 2.0f);
        DEFAULT_TAG_LAYOUT_HEIGHT = ScreenUtils.dip2px(context, 14.0f);

        // Reads only the THDesignPriceLayoutView styleable; attributes missing from the XML fall
        // back to the defaults given in each get call below.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.THDesignPriceLayoutView);
        try {
            // 初始化价格部分
            biggerTextSize = typedArray
                    .getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceBiggerTextSize,0);
            // Local fallback only: a missing priceNormalTextSize or priceCompareTextSize falls
            // back to this priceNormalTUHUTextSize value, and if that is missing too the size is
            // 0.
            int defaultPriceNormalTextSize = typedArray
                    .getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalTUHUTextSize,0);
            // Second local fallback, used when priceUnitTextSize or priceCompareDescTextSize is
            // missing. setTextSize later keeps the same pairing, with description following unit
            // and original price following normal.
            int defaultPriceCompareTextSize = typedArray
                    .getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalCNTextSize,0);
            normalTextSize = typedArray
                    .getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalTextSize, defaultPriceNormalTextSize);
            unitTextSize = typedArray
                    .getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceUnitTextSize, defaultPriceCompareTextSize);
            compareDescTextSize = typedArray
                    .getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceCompareDescTextSize, defaultPriceCompareTextSize);
            compareTextSize = typedArray
                    .getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceCompareTextSize, defaultPriceNormalTextSize);
            // decimalPointNum defaults to 0 and omitEndZero to true, so a view with no attributes
            // asks the price view for zero decimals with trailing zeros dropped.
            decimalPointNum = typedArray.getInt(R.styleable.THDesignPriceLayoutView_priceDecimalPointNum,0);
            omitEndZero = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceOmitEndZero, true);
            isSymbolBigger = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceSymbolBigger, false);
            isSymbolShow = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceShowSymbol, true);
            priceTextColor = typedArray
                    .getColor(R.styleable.THDesignPriceLayoutView_priceTextColor, ContextCompat.getColor(context, DEFAULT_PRICE_TEXT_COLOR_RES));
            // May be null when the attribute is absent; each text field read here keeps null, and
            // the draw methods test them with TextUtils.isEmpty, which treats null and "" alike.
            priceText = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceText);
            priceUnitText = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceUnitText);
            compareTextColor = typedArray
                    .getColor(R.styleable.THDesignPriceLayoutView_priceCompareTextColor, ContextCompat.getColor(context, DEFAULT_COMPARE_TEXT_COLOR_RES));
            // Default 0 means no override: setPriceCompare uses this colour only when it is
            // non-zero, so a fully transparent colour can never be picked as the override.
            compareTextRightColor = typedArray
                    .getColor(R.styleable.THDesignPriceLayoutView_priceCompareTextRightColor, 0);
            compareDesc = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceCompareDesc);
            compareText = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceCompareText);
            isCompareTextShowSymbol = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceCompareShowSymbol, true);
            isCompareTextStrikeOut = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceCompareTextStrikeOut, false);

            // 初始化标签部分
            tagStyleType = typedArray.getInt(R.styleable.THDesignPriceLayoutView_priceTagStyleType, PRICE_TAG_NONE);
            commonTagIcon = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceCommonTagIcon);
            // -1 is the marker for no image; setCommonTag compares against -1, so a missing
            // attribute must map to exactly that value.
            commonTagImageRes = typedArray.getResourceId(R.styleable.THDesignPriceLayoutView_priceCommonTagImage, -1);
            commonTagText = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceCommonTagText);
            tagDesc = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceTagDesc);
        }
        finally {
            // Recycling in finally returns the TypedArray even if a read throws; the array must
            // not be used after this.
            typedArray.recycle();
        }

        // Order matters: inflation binds the child view fields, and both draw calls below
        // dereference them.
        inflateView(context);
        setPriceLayout();
        setTagLayout();
    }

    /**
     * Inflates layout_price with this as root, so the layout's views are attached as children of
     * this FrameLayout and the returned view is this view itself.
     */
    private void inflateView(Context context){
        View viewLayout = LayoutInflater.from(context).inflate(R.layout.layout_price, this);

        llTagBody = (LinearLayout) viewLayout.findViewById(R.id.layout_tag_body);
        imgTagSharpAngle = (ImageView) viewLayout.findViewById(R.id.image_tag_sharp_angle);
        tvSalePrice = (THDesignPriceTextView) viewLayout.findViewById(R.id.tv_sale_price);
        tvPriceUnit = (THDesignTextView) viewLayout.findViewById(R.id.tv_price_unit);
        tvComparePriceDesc = (THDesignTextView) viewLayout.findViewById(R.id.tv_compare_price_desc);
        tvComparePrice = (THDesignTextView) viewLayout.findViewById(R.id.tv_compare_price);

        // Forces the tag body height to the 14dp value. Setting the params again makes the height
        // change take effect, since editing the params object alone does not request a new layout.
        llTagBody.getLayoutParams().height = DEFAULT_TAG_LAYOUT_HEIGHT;
        llTagBody.setLayoutParams(llTagBody.getLayoutParams());
    }


    /**
     * Redraws the whole price part: sale price, unit, then original price. Setters that change
     * values shared by more than one part call this instead of the single methods.
     */
    private void setPriceLayout(){
        setPriceView();
        setPriceUnit();
        setPriceCompare();
    }

    /**
     * Pushes every sale price setting to the THDesignPriceTextView before the text, so the text is
     * set last. The second argument of setText is 0 when the currency symbol is to be shown and 2
     * otherwise.
     */
    private void setPriceView(){
        tvSalePrice.setBiggerTextSizePx(biggerTextSize);
        tvSalePrice.setSymbolBigger(isSymbolBigger);
        tvSalePrice.setDecimalFormat(decimalPointNum, omitEndZero);
        // normalTextSize already holds pixels, either from the TypedArray or from a setter's sp
        // conversion, hence COMPLEX_UNIT_PX.
        tvSalePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        tvSalePrice.setTextColor(priceTextColor);
        tvSalePrice.setText(priceText, isSymbolShow ? 0 : 2);
    }

    /**
     * The unit view exists only when there is unit text; with null or empty text it is GONE and
     * takes no space. When shown it uses the sale price colour, not a colour of its own.
     */
    private void setPriceUnit(){
        if (!TextUtils.isEmpty(priceUnitText)) {
            tvPriceUnit.setVisibility(VISIBLE);
            tvPriceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);
            tvPriceUnit.setTextColor(priceTextColor);
            tvPriceUnit.setText(priceUnitText);
        } else {
            tvPriceUnit.setVisibility(GONE);
        }
    }

    /**
     * Draws the original-price description and the original price independently; either can be
     * shown while the other is GONE.
     */
    private void setPriceCompare(){
        if (!TextUtils.isEmpty(compareDesc)) {
            tvComparePriceDesc.setVisibility(VISIBLE);
            tvComparePriceDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, compareDescTextSize);
            tvComparePriceDesc.setTextColor(compareTextColor);
            tvComparePriceDesc.setText(compareDesc);
        } else {
            tvComparePriceDesc.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(compareText)) {
            tvComparePrice.setVisibility(VISIBLE);
            tvComparePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, compareTextSize);
            // compareTextRightColor, when non-zero, colours only the price and leaves the
            // description in compareTextColor. For example, setTextColor(red, grey, blue) gives a
            // grey description and a blue price.
            if (compareTextRightColor != 0) {
                tvComparePrice.setTextColor(compareTextRightColor);
            } else {
                tvComparePrice.setTextColor(compareTextColor);
            }
            // The "¥" prefix is added only when the flag is on and the text has no "¥" anywhere.
            // For example, "99" becomes "¥99", while "¥99" or "99¥" stay as they are.
            String finalCompareText =
                    isCompareTextShowSymbol && !compareText.contains("¥") ? "¥" + compareText : compareText;
            if (isCompareTextStrikeOut) {
                SpannableStringBuilder spannableStr = new SpannableStringBuilder(finalCompareText);
                // The strikethrough starts at index 1 when the text begins with "¥", so the symbol
                // stays unstruck. For "¥99" the span covers [1,3) over "99"; for "99¥" it covers
                // the whole text.
                spannableStr.setSpan(new StrikethroughSpan(), finalCompareText.startsWith("¥") ? 1 : 0,
                        finalCompareText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvComparePrice.setText(spannableStr);
            } else {
                tvComparePrice.setText(finalCompareText);
            }
        } else {
            tvComparePrice.setVisibility(GONE);
        }
    }

    /**
     * Dispatches on tagStyleType. The default branch hides the tag body and the sharp angle and
     * drops their children, but keeps tagDesc and the common tag fields, so a later style setter
     * can draw again.
     */
    private void setTagLayout(){
        switch (tagStyleType){
            case PRICE_TAG_COMMON:
                setCommonTag();
                break;
            case PRICE_TAG_BLACK_CARD:
                setBlackCardTag();
                break;
            case PRICE_TAG_SUPER_VIP:
                setSuperVipTag();
                break;
            default:
                llTagBody.removeAllViews();
                llTagBody.setVisibility(GONE);
                imgTagSharpAngle.setVisibility(GONE);
        }
    }

    /**
     * Common tag. With no description the whole tag is cleared, and clearTag also resets
     * tagStyleType to PRICE_TAG_NONE, even when a common tag setter has just set it.
     */
    private void setCommonTag(){
        if (TextUtils.isEmpty(tagDesc)){
            clearTag();
            return;
        }

        // Old children are removed first because every branch below adds new views. Without this,
        // repeated calls would keep appending tags.
        llTagBody.removeAllViews();
        llTagBody.setVisibility(VISIBLE);
        imgTagSharpAngle.setVisibility(VISIBLE);

        // Description-only form, used when there is no text, no icon font and no image (-1). It
        // gets the pink sharp angle and a single pink-background text view.
        if (TextUtils.isEmpty(commonTagText) && TextUtils.isEmpty(commonTagIcon) && commonTagImageRes == -1){

            imgTagSharpAngle.setImageResource(DEFAULT_TAG_COMMON_SHARP_ANGLE_PINK);

            THDesignTextView tvTagTitle = new THDesignTextView(getContext());
            tvTagTitle.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvTagTitle.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES));
            tvTagTitle.setLines(1);
            tvTagTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTagTitle.setText(tagDesc);
            // Border 0 rounds the top-left, top-right and bottom-right corners, so the lone
            // description reads as a complete tag. Both colours are the same, so the gradient
            // draws a solid fill.
            tvTagTitle.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES), 0));
            llTagBody.addView(tvTagTitle, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else{

            // Two-part form with the red sharp angle: a red left block holding the icon font,
            // image or text, followed by the pink description block.
            imgTagSharpAngle.setImageResource(DEFAULT_TAG_COMMON_SHARP_ANGLE_RED);

            // Border 1 rounds only the top-left corner of the left block. The description block
            // added later uses border 2, whose rounded right corners close the shape, so the two
            // blocks join with square inner edges.
            GradientDrawable drawable = getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES), 1);
            LinearLayout tagBtnLayout = new LinearLayout(getContext());
            tagBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
            tagBtnLayout.setBackground(drawable);
            tagBtnLayout.setGravity(Gravity.CENTER_VERTICAL);
            tagBtnLayout.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            llTagBody.addView(tagBtnLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The icon font, image and text are each optional and are added in that order. When
            // set from XML all three may appear together, while the public setters leave exactly
            // one of them set.
            if (!TextUtils.isEmpty(commonTagIcon)){
                THDesignIconFontTextView tvTagIcon = new THDesignIconFontTextView(getContext());
                tvTagIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
                tvTagIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_white));
                tvTagIcon.setLines(1);
                tvTagIcon.setText(commonTagIcon);
                tvTagIcon.setGravity(Gravity.CENTER);
                tagBtnLayout.addView(tvTagIcon, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (commonTagImageRes != -1){
                ImageView imgTagIcon = new ImageView(getContext());
                imgTagIcon.setImageResource(commonTagImageRes);
                // With adjustViewBounds and match_parent height, the image scales to the tag
                // height minus the top and bottom margins below and keeps its aspect ratio for the
                // width.
                imgTagIcon.setAdjustViewBounds(true);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageParams.topMargin = DEFAULT_TAG_PADDING;
                imageParams.bottomMargin = DEFAULT_TAG_PADDING;
                tagBtnLayout.addView(imgTagIcon, imageParams);
            }

            if (!TextUtils.isEmpty(commonTagText)){
                THDesignTextView tvTagText = new THDesignTextView(getContext());
                tvTagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
                tvTagText.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_white));
                tvTagText.setLines(1);
                tvTagText.setText(commonTagText);
                tvTagText.setGravity(Gravity.CENTER);
                tagBtnLayout.addView(tvTagText, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // The description text view is always added after the left block. It is limited to one
            // line with an ellipsis at the end, so long text is cut rather than growing the tag
            // taller than 14dp.
            THDesignTextView tvTagTitle = new THDesignTextView(getContext());
            tvTagTitle.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvTagTitle.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES));
            tvTagTitle.setLines(1);
            tvTagTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTagTitle.setText(tagDesc);
            tvTagTitle.setGravity(Gravity.CENTER);
            tvTagTitle.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES), 2));
            llTagBody.addView(tvTagTitle, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Black card tag. The sharp angle is always shown; an empty description shows the full black
     * card image alone, otherwise the half image followed by the description text.
     */
    private void setBlackCardTag(){

        llTagBody.removeAllViews();
        llTagBody.setVisibility(VISIBLE);
        imgTagSharpAngle.setVisibility(VISIBLE);

        imgTagSharpAngle.setImageResource(DEFAULT_TAG_BLACK_CARD_SHARP_ANGLE);

        // Null and "" are treated alike here, unlike setCommonTag, which clears the tag when the
        // description is empty.
        if(TextUtils.isEmpty(tagDesc)){
            ImageView blackCardTagImage = new ImageView(getContext());
            blackCardTagImage.setImageResource(DEFAULT_TAG_BLACK_CARD_IMG_RES);
            llTagBody.addView(blackCardTagImage, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else{
            ImageView blackCardTagImage = new ImageView(getContext());
            blackCardTagImage.setImageResource(DEFAULT_TAG_BLACK_CARD_HALF_IMG_RES);
            llTagBody.addView(blackCardTagImage, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            THDesignTextView tvTagTitle = new THDesignTextView(getContext());
            tvTagTitle.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvTagTitle.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_DESC_TEXT_COLOR_RES));
            tvTagTitle.setLines(1);
            tvTagTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTagTitle.setText(tagDesc);
            tvTagTitle.setGravity(Gravity.CENTER);
            // Border 2 rounds only the top-right and bottom-right corners, so the text block joins
            // the half image on its left with a square edge.
            tvTagTitle.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES), 2));
            llTagBody.addView(tvTagTitle, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Super VIP tag, laid out the same way as the black card tag but with the super VIP images,
     * background colour and text colour.
     */
    private void setSuperVipTag(){
        llTagBody.removeAllViews();
        llTagBody.setVisibility(VISIBLE);
        imgTagSharpAngle.setVisibility(VISIBLE);

        imgTagSharpAngle.setImageResource(DEFAULT_TAG_SUPER_VIP_SHARP_ANGLE);

        if(TextUtils.isEmpty(tagDesc)){
            ImageView superVipTagImage = new ImageView(getContext());
            superVipTagImage.setImageResource(DEFAULT_TAG_SUPER_VIP_IMG_RES);
            llTagBody.addView(superVipTagImage, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else{
            ImageView superVipTagImage = new ImageView(getContext());
            superVipTagImage.setImageResource(DEFAULT_TAG_SUPER_VIP_HALF_IMG_RES);
            llTagBody.addView(superVipTagImage, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            THDesignTextView tvTagTitle = new THDesignTextView(getContext());
            tvTagTitle.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvTagTitle.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_DESC_TEXT_COLOR_RES));
            tvTagTitle.setLines(1);
            tvTagTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTagTitle.setText(tagDesc);
            tvTagTitle.setGravity(Gravity.CENTER);
            tvTagTitle.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES), 2));
            llTagBody.addView(tvTagTitle, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Builds a two-colour gradient background whose radii go top-left, top-right, bottom-right,
     * bottom-left, as x/y pairs. The bottom-left corner is always square. Border 1 rounds only the
     * top-left, border 2 rounds the top-right and bottom-right, and any other value rounds all
     * three of those corners.
     */
    private GradientDrawable getBgDrawable(int startColor, int endColor, int border) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[] {startColor, endColor});
        // With a 2dp corner, border 2 gives radii {0,0,c,c,c,c,0,0} and border 1 gives
        // {c,c,0,0,0,0,0,0}, where c is DEFAULT_TAG_CORNER in pixels.
        float leftTopBorder = border == 2 ? 0 : DEFAULT_TAG_CORNER;
        float rightTopBorder = border == 1 ? 0 : DEFAULT_TAG_CORNER;
        float rightBottomBorder = border == 1 ? 0 : DEFAULT_TAG_CORNER;
        drawable.setCornerRadii(new float[] { leftTopBorder, leftTopBorder, rightTopBorder, rightTopBorder,
                rightBottomBorder, rightBottomBorder, 0, 0});
        return drawable;
    }


    /**
     * 设置文字大小
     *
     * @param biggerTextSize 较大文字大小
     * @param normalTextSize 正常文字大小
     * @param unitTextSize 单位文字大小
     */
    public void setTextSize(int biggerTextSize, int normalTextSize, int unitTextSize){
        // Arguments are in sp and converted to pixels using the display metrics, with the cast
        // truncating. For example, 14sp at a scaled density of 2.0 gives 28px.
        this.biggerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, biggerTextSize, getResources().getDisplayMetrics());
        int newNormalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalTextSize, getResources().getDisplayMetrics());
        int newUnitTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, unitTextSize, getResources().getDisplayMetrics());
        this.normalTextSize = newNormalTextSize;
        this.unitTextSize = newUnitTextSize;
        // Keeps the constructor's pairing: the original-price description follows the unit size
        // and the original price follows the normal size, so this call overwrites any earlier
        // setCompareTextSize values.
        this.compareDescTextSize = newUnitTextSize;
        this.compareTextSize = newNormalTextSize;
        this.setPriceLayout();
    }


    /**
     * 设置价格文字大小
     *
     * @param biggerTextSize 较大文字大小
     * @param normalTextSize 正常文字大小
     */
    public void setPriceTextSize(int biggerTextSize, int normalTextSize){
        // Changes only the sale price sizes; the unit and original price keep theirs. Arguments
        // are sp, converted and truncated to pixels.
        this.biggerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, biggerTextSize, getResources().getDisplayMetrics());
        this.normalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalTextSize, getResources().getDisplayMetrics());
        this.setPriceView();
    }


    /**
     * 设置单位文字大小
     *
     * @param unitTextSize 单位文字大小
     */
    public void setUnitTextSize(int unitTextSize){
        // The new size is applied only while there is unit text; with empty unit text the view
        // just stays GONE and the size waits for a later redraw.
        this.unitTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, unitTextSize, getResources().getDisplayMetrics());
        this.setPriceUnit();
    }


    /**
     * 设置原价文字大小
     *
     * @param compareTextSize 原价文字大小
     * @param compareDescTextSize 原价描述文字大小
     */
    public void setCompareTextSize(int compareTextSize, int compareDescTextSize){
        // Sizes are sp values, converted and truncated to pixels. They are stored even when the
        // views are hidden, so a later setComparePrice picks them up.
        this.compareTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, compareTextSize, getResources().getDisplayMetrics());
        this.compareDescTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, compareDescTextSize, getResources().getDisplayMetrics());
        this.setPriceCompare();
    }


    /**
     * 设置文字颜色
     *
     * @param priceTextColor 价格颜色
     * @param compareTextColor 原价颜色
     */
    public void setTextColor(int priceTextColor, int compareTextColor){
        // Leaves compareTextRightColor unchanged, so a non-zero override set earlier keeps
        // colouring the original price. Use the three-argument overload with 0 to drop it.
        this.priceTextColor = priceTextColor;
        this.compareTextColor = compareTextColor;
        this.setPriceLayout();
    }


    /**
     * 设置文字颜色
     *
     * @param priceTextColor 价格颜色
     * @param compareTextLeftColor 原价颜色
     * @param compareTextRightColor 原价文字颜色，非0时替代原价颜色
     */
    public void setTextColor(int priceTextColor, int compareTextLeftColor, int compareTextRightColor){
        // Passing 0 for the right colour makes the original price fall back to
        // compareTextLeftColor.
        this.priceTextColor = priceTextColor;
        this.compareTextColor = compareTextLeftColor;
        this.compareTextRightColor = compareTextRightColor;
        this.setPriceLayout();
    }


    /**
     * 设置价格
     *
     * @param priceText 价格文案
     * @param priceUnitText 单位文案
     */
    public void setSalePrice(String priceText, String priceUnitText) {
        // Only the text goes to the price view here; the stored isSymbolShow flag is not sent with
        // it, unlike in the three-argument overload.
        this.priceText = priceText;
        this.priceUnitText = priceUnitText;
        tvSalePrice.setText(priceText);
        this.setPriceUnit();
    }


    /**
     * 设置价格
     *
     * @param priceText 价格文案
     * @param priceUnitText 单位文案
     * @param isSymbolShow 是否展示货币符号
     */
    public void setSalePrice(String priceText, String priceUnitText, boolean isSymbolShow) {
        this.priceText = priceText;
        this.priceUnitText = priceUnitText;
        this.isSymbolShow = isSymbolShow;
        // The flag is stored first so later calls to setPriceView or setSalePriceSymbolShow reuse
        // it; it maps to 0 when shown and 2 when hidden, as in setPriceView.
        tvSalePrice.setText(priceText, isSymbolShow ? 0 : 2);
        this.setPriceUnit();
    }


    /**
     * 设置货币符号放大
     *
     * @param isSymbolBigger 是否放大货币符号 true-大号货币符号  false-正常货币符号
     */
    public void setSalePriceSymbolBigger(boolean isSymbolBigger){
        // Stored as well as forwarded, so a later full redraw through setPriceLayout applies the
        // same setting again.
        this.isSymbolBigger = isSymbolBigger;
        tvSalePrice.setSymbolBigger(isSymbolBigger);
    }


    /**
     * 设置货币符号显示
     *
     * @param isSymbolShow 是否展示货币符号
     */
    public void setSalePriceSymbolShow(boolean isSymbolShow){
        this.isSymbolShow = isSymbolShow;
        // Sends the stored price text again together with the new flag, so the text must already
        // be set for the change to show anything.
        tvSalePrice.setText(priceText, isSymbolShow ? 0 : 2);
    }


    /**
     * 设置金额精度
     *
     * @param decimalPointNum 小数位数 展示保留的小数位，默认0位
     * @param omitEndZero 自动去除尾部0，默认true 例如金额0.10，开启后，展示0.1
     */
    public void setSalePriceDecimalFormat(int decimalPointNum, boolean omitEndZero){
        // Forwarded to the price view without sending the text again. The stored values are also
        // reapplied by setPriceView on the next full redraw.
        this.decimalPointNum = decimalPointNum;
        this.omitEndZero = omitEndZero;
        tvSalePrice.setDecimalFormat(decimalPointNum, omitEndZero);
    }


    /**
     * 设置原价
     *
     * @param compareDesc 原价描述
     * @param compareText 原价文案
     * @param isCompareTextStrikeOut 是否有删除线
     */
    public void setComparePrice(String compareDesc, String compareText, boolean isCompareTextStrikeOut){
        // isCompareTextShowSymbol is not touched here, so the "¥" prefix still follows the XML
        // attribute, which defaults to true.
        this.compareDesc = compareDesc;
        this.compareText = compareText;
        this.isCompareTextStrikeOut = isCompareTextStrikeOut;
        this.setPriceCompare();
    }


    /**
     * 设置普通标签（描述文字）
     *
     * @param tagDesc 标签描述
     */
    public void setCommonDescTag(String tagDesc){
        // Clears the image, text and icon before drawing, so setCommonTag takes its
        // description-only branch. An empty tagDesc clears the tag instead.
        commonTagImageRes = -1;
        commonTagText = null;
        commonTagIcon = null;
        tagStyleType = PRICE_TAG_COMMON;
        this.tagDesc = tagDesc;
        setCommonTag();
    }


    /**
     * 设置普通标签（内容以图标/文案形式展示）
     *
     * @param tagContent 图标字体/文案
     * @param isIconFont 是否是图标字体
     * @param tagDesc 标签描述
     */
    public void setCommonTextTag(String tagContent, boolean isIconFont, String tagDesc){
        // Exactly one of the icon font and the text is kept, and the image is reset to -1, so the
        // left block shows just this content.
        if(isIconFont){
            this.commonTagIcon = tagContent;
            this.commonTagText = null;
        }
        else{
            this.commonTagText = tagContent;
            this.commonTagIcon = null;
        }
        this.commonTagImageRes = -1;
        tagStyleType = PRICE_TAG_COMMON;
        this.tagDesc = tagDesc;
        setCommonTag();
    }


    /**
     * 设置普通标签（图标形式）
     *
     * @param iconTagImageRes 图标
     * @param tagDesc 标签描述
     */
    public void setCommonImageTag(int iconTagImageRes, String tagDesc){
        // Passing -1 as the image makes this act like setCommonDescTag, since all three content
        // fields are then empty.
        this.commonTagImageRes = iconTagImageRes;
        this.commonTagText = null;
        this.commonTagIcon = null;
        tagStyleType = PRICE_TAG_COMMON;
        this.tagDesc = tagDesc;
        setCommonTag();
    }


    /**
     * 设置黑卡标签
     *
     * @param tagDesc 标签描述
     */
    public void setBlackTag(String tagDesc){
        // Leaves the common tag content fields as they are; they are ignored by the black card
        // layout but would reappear if PRICE_TAG_COMMON were drawn again.
        tagStyleType = PRICE_TAG_BLACK_CARD;
        this.tagDesc = tagDesc;
        setBlackCardTag();
    }


    /**
     * 设置Super会员标签
     *
     * @param tagDesc 标签描述
     */
    public void setSuperVipTag(String tagDesc){
        // Overload of the private no-argument setSuperVipTag; it stores the style and description,
        // then delegates to that method.
        tagStyleType = PRICE_TAG_SUPER_VIP;
        this.tagDesc = tagDesc;
        setSuperVipTag();
    }


    /**
     * 隐藏标签
     */
    public void clearTag(){
        // Public and also called by setCommonTag when the description is empty. It resets only the
        // style type, so tagDesc and the common tag content stay in their fields.
        tagStyleType = PRICE_TAG_NONE;
        setTagLayout();
    }

}
