/*
 * Extends the app-compat text view with a font style loaded from TypefaceFactory, a weight applied
 * on top of that typeface, a strike-through paint flag, and a custom line height. The line height
 * is drawn by a LineHeightSpan that is rebuilt on every setText call. setLineHeightStyle turns the
 * custom height on or off and re-sets the current text, which sends it back through the setText
 * override. That override removes the span it attached last time, so spans do not pile up.
 * getCustomText then wraps the text in a fresh span sized from the current paint and text size.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.font.TypefaceFactory;

/**
 * 支持自定义 FontStyle、FontWeight （medium,regular,bold）、LineHeight
 */
public class THDesignTextView extends AppCompatTextView {

    /**
     * Both start at -1, so the first call to each setter from the constructor never hits the early
     * return for an unchanged value.
     */
    private int fontStyle = -1;
    private int fontWeight = -1;
    private boolean strikeout;
    private boolean useCustomLineHeight;
    /**
     * Both are pixel values, and -1 means unset; the custom line height is switched on while
     * either one is not -1.
     */
    private int customLineHeight;
    private int customLineHeightExtra;
    /**
     * The span attached by the most recent getCustomText call, kept so setText can find it in text
     * that comes back from getText and remove it.
     */
    private LineHeightSpan appliedLineHeightSpan;

    public static final int FONT_WEIGHT_REGULAR = 0;
    public static final int FONT_WEIGHT_MEDIUM = 1;
    public static final int FONT_WEIGHT_BOLD = 2;

    public THDesignTextView(Context context) {
        this(context, null);
    }

    public THDesignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Style is set before weight; setFontStyle runs while fontWeight is still -1, so its
        // reapply step does nothing, and the weight is then applied to the new typeface; the
        // line-height attributes are read last and applied to whatever text the super constructor
        // set.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignTextView);
        try {
            setFontStyle(array.getInt(R.styleable.THDesignTextView_customFontStyle, FONT_WEIGHT_REGULAR));
            strikeout = array.getBoolean(R.styleable.THDesignTextView_customStrikeout, false);
            setStrikeout(strikeout);
            setFontWeight(array.getInt(R.styleable.THDesignTextView_customFontWeight, FONT_WEIGHT_REGULAR));
            customLineHeight = array.getDimensionPixelSize(R.styleable.THDesignTextView_customLineHeight, -1);
            customLineHeightExtra = array.getDimensionPixelSize(R.styleable.THDesignTextView_customLineHeightExtra, -1);
            setLineHeightStyle();
        } finally {
            array.recycle();
        }
    }

    /**
     * Turning strike-through on also adds anti-aliasing, but turning it off clears only the
     * strike-through flag.
     */
    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
        if (strikeout) {
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Re-setting the current text rebuilds the span from the current values; the else branch
     * re-sets the text only once after a switch-off, to drop the old span; font padding is turned
     * off here and is not restored.
     */
    private void setLineHeightStyle() {
        boolean switchLine = customLineHeight != -1 || customLineHeightExtra != -1;
        if (switchLine) {
            useCustomLineHeight = true;
            setIncludeFontPadding(false);
            setText(getText());
        } else {
            if (useCustomLineHeight) {
                useCustomLineHeight = false;
                setText(getText());
            }
        }
    }

    public void setFontStyle(int fontStyle) {
        if (this.fontStyle == fontStyle) {
            return;
        }
        this.fontStyle = fontStyle;
        Typeface typeface = TypefaceFactory.getTypeface(getContext(), fontStyle);
        setTypeface(typeface);
        // Reapplies the stored weight on the new typeface. If the weight is still -1, nothing
        // changes.
        int weight = fontWeight;
        this.fontWeight = -1;
        setFontWeight(weight);
    }

    public void setFontWeight(int fontWeight) {
        if (this.fontWeight == fontWeight) {
            return;
        }
        this.fontWeight = fontWeight;
        // When fontStyle equals 1 or 2, the effective weight drops to regular, but the field keeps
        // the requested value so a later setFontStyle can reapply it.
        int style = fontStyle;
        if (style == FONT_WEIGHT_MEDIUM) {
            fontWeight = FONT_WEIGHT_REGULAR;
        } else if (style == FONT_WEIGHT_BOLD) {
            fontWeight = FONT_WEIGHT_REGULAR;
        }
        // Medium uses a normal typeface with fake bold on the paint, bold uses the typeface's bold
        // style, and any other value resets to normal without fake bold.
        if (fontWeight == FONT_WEIGHT_MEDIUM) {
            setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
            getPaint().setFakeBoldText(true);
        } else if (fontWeight == FONT_WEIGHT_BOLD) {
            getPaint().setFakeBoldText(false);
            setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
        } else {
            getPaint().setFakeBoldText(false);
            setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
        }
    }

    public void setLineHeightDp(int lineHeight) {
        // The dp value is converted to pixels by ScreenUtils and then follows the same path as
        // setLineHeight.
        setLineHeight(ScreenUtils.dip2px(getContext(), lineHeight));
    }

    /**
     * The platform method is not called; the pixel value is stored and drawn only through the
     * span.
     */
    @Override
    public void setLineHeight(int lineHeight) {
        this.customLineHeight = lineHeight;
        setLineHeightStyle();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Re-applied because both the extra-based height and the span's minimum height depend on
        // the text size.
        setLineHeightStyle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A span start of 0 or more means the earlier span is really attached to this text.
        if (appliedLineHeightSpan != null && text instanceof Spanned
                && ((Spanned) text).getSpanStart(appliedLineHeightSpan) >= 0) {
            SpannableStringBuilder stripped = new SpannableStringBuilder(text);
            stripped.removeSpan(appliedLineHeightSpan);
            text = stripped;
        }
        if (useCustomLineHeight) {
            int usedLineHeight = customLineHeight;
            if (usedLineHeight == -1 && customLineHeightExtra != -1) {
                // Only the extra is set, so the height is text size plus extra: with a text size
                // of 14px and an extra of 4px, the line height is 18px.
                usedLineHeight = (int) (getTextSize() + customLineHeightExtra);
            }
            super.setText(getCustomText(text, usedLineHeight), type);
        } else {
            super.setText(text, type);
        }
    }

    private SpannableStringBuilder getCustomText(CharSequence source, final int mCustomLineHeight) {
        // Empty or null text gets a new builder with no span, and appliedLineHeightSpan keeps its
        // old value.
        if (TextUtils.isEmpty(source)) return new SpannableStringBuilder("");
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(source);
        final Rect bounds = new Rect();
        final String text = source.toString();
        final Paint paint = getPaint();
        //获取Rect
        paint.getTextBounds(text, 0, text.length(), bounds);

        final LineHeightSpan lineHeightSpan = new LineHeightSpan() {

            @Override
            public void chooseHeight(CharSequence charSequence, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt originalFontMetrics) {
                // 当前使用的  行高
                int originHeight = originalFontMetrics.descent - originalFontMetrics.ascent;
                final int rectHeight = bounds.bottom - bounds.top;
                /*指定行高  不小于  字符高度*/
                float minRequestHeight = Math.max(getTextSize(), rectHeight);

               /*
                当前使用行高 originHeight=originalFontMetrics.descent-originalFontMetrics.ascent= descent+|ascent|
                minRequestHeigh一般是字号大小，假设文案包含大写字母和小写字母，文案的宽高一般小于按照字号计算的高度，因此，originHeigh>minRequestHeigh
              */
                //当前行选中的按照字符宽高计算字符上下边距 中较小的一个
                int diff = Math.min(Math.abs(originalFontMetrics.ascent - bounds.top), originalFontMetrics.descent - bounds.bottom);
                //使用当前字号，canvas上下各留originExtra的空隙，使字符处在居中位置
                float originExtra = (originHeight - minRequestHeight) / 2;

                //originExtra>=diff 时，按照字符边界计算上下边距
                if (originExtra < diff) {
                    // Taken when half of the spare font height is smaller than the smaller glyph
                    // gap, so both sides can be trimmed evenly without cutting into the glyphs.
                    originalFontMetrics.ascent += originExtra;
                    originalFontMetrics.descent -= originExtra;
                } else if (Math.abs(originalFontMetrics.ascent - bounds.top) <
                        (originalFontMetrics.descent - bounds.bottom)) {
                    // The top gap is the smaller one, so the line starts at the glyph top and
                    // reaches minRequestHeight below it.
                    originalFontMetrics.ascent = bounds.top;
                    originalFontMetrics.descent = (int) (originalFontMetrics.ascent +
                            minRequestHeight);
                } else {
                    // With ascent -20, descent 6, text size 20 and bounds -15..4: originHeight is
                    // 26, minRequestHeight is 20, diff is min(5, 2) = 2 and originExtra is 3, so
                    // the line is pinned to the bottom, with descent 4 and ascent -16.
                    originalFontMetrics.descent = bounds.bottom;
                    originalFontMetrics.ascent = (int) (originalFontMetrics.descent - minRequestHeight);
                }

                //指定行高大于最小高度时，多出部分上下平分
                if (mCustomLineHeight > minRequestHeight) {
                    // Continuing the example with a custom height of 28, valueExtra is 4, so
                    // ascent becomes -20 and descent becomes 8, which gives exactly 28.
                    float valueExtra = (mCustomLineHeight - minRequestHeight) / 2;
                    originalFontMetrics.ascent -= valueExtra;
                    originalFontMetrics.descent += valueExtra;
                }
            }
        };
        // The span covers the whole text, and with INCLUSIVE_EXCLUSIVE, text inserted at its start
        // is covered as well.
        spannableStr.setSpan(
                lineHeightSpan, 0, source.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        appliedLineHeightSpan = lineHeightSpan;
        return spannableStr;
    }
}
