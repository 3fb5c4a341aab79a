/*
 * Shows a price as text by adding a currency symbol in front and enlarging the integer digits with
 * a relative size span. Every text change goes through the overridden setText(CharSequence,
 * BufferType). That method splits the string into a leading symbol part, a digit run and a
 * trailing unit, may reformat the digits to a fixed number of decimals, and wraps the result in a
 * line-height span that trims the line toward the glyph bounds. Each setter stores its option and
 * re-applies the current text, so the change shows at once. The split parts stay in fields that
 * getPrice and getStringPrice read back.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.font.TypefaceFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class THDesignPriceTextView extends AppCompatTextView {

    /**
     * Target size in pixels for the enlarged digits; a span is added only while it exceeds the
     * base text size, so 0 disables enlarging.
     */
    private int biggerTextSize;
    /**
     * Decimal places forced on the price; 0 or less leaves the digits as written.
     */
    private int decimalPointNum;
    /**
     * Prefix added when the text does not already start with it; an empty value adds nothing.
     */
    private String symbol;
    private boolean omitEndZero;
    private boolean isSymbolBigger;
    /**
     * 显示数据
     */
    private String showSymbol;
    /**
     * Digit run from the first to the last ASCII digit, after any decimal reformatting; it is null
     * until a text with a digit is set and keeps its old value when a later text has none.
     */
    private String showPrice;
    /**
     * Everything after the last digit, such as a unit suffix.
     */
    private String showUnitEnd;

    /**
     * Character codes of '0' and '9', used to find the digit run; other Unicode digits do not
     * count.
     */
    private static final int ASCII_ZERO = 48;
    private static final int ASCII_NINE = 57;

    public THDesignPriceTextView(Context context) {
        this(context, null);
    }

    public THDesignPriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THDesignPriceTextView);
        try {
            int symbolType = ta.getInt(R.styleable.THDesignPriceTextView_priceSymbolType, SymbolType.NONE);
            symbol = getSymbolByType(symbolType);
            biggerTextSize = ta.getDimensionPixelSize(R.styleable.THDesignPriceTextView_priceBiggerTextSize, 0);
            decimalPointNum = ta.getInt(R.styleable.THDesignPriceTextView_priceDecimalPointNum, 0);
            omitEndZero = ta.getBoolean(R.styleable.THDesignPriceTextView_priceOmitEndZero, true);
            isSymbolBigger = ta.getBoolean(R.styleable.THDesignPriceTextView_priceSymbolBigger, false);
        } finally {
            ta.recycle();
        }
        setTypeface(TypefaceFactory.getTypeface(context, 2));
        // The superclass constructor can already call the overridden setText while these fields
        // still hold defaults, so the text is applied again once the attributes are loaded.
        setText(getText());
    }

    /**
     * 设置需要控制大小的部分的 Size（SP）
     */
    public void setBiggerTextSize(float textSize) {
        // Converts sp to pixels with the display metrics and truncates to int; setting the current
        // text again re-runs the span logic with the new size.
        biggerTextSize = (int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        super.setText(getText());
    }

    /**
     * 设置需要控制大小的部分的 Size （PX）
     */
    public void setBiggerTextSizePx(float textSize) {
        biggerTextSize = (int) textSize;
        super.setText(getText());//重新设置
    }

    /**
     * 设置 Text 和大小
     *
     * @param sizeWeight 要设置的大小相对文字的倍率
     * @param text       要显示的文字
     */
    @Deprecated
    public void setText(float sizeWeight, CharSequence text) {
        // The weight is relative to the current text size, e.g. 14px text with weight 2 gives
        // 28px.
        biggerTextSize = (int) (getTextSize() * sizeWeight);
        super.setText(text);
    }

    /**
     * 设置小数点位数
     *
     * @param decimalPointNum 需要展示的位数，DecimalFormat格式化
     * @param omitEndZero     末尾零是否省略，true为省略
     */
    public void setDecimalFormat(int decimalPointNum, boolean omitEndZero) {
        this.decimalPointNum = decimalPointNum;
        this.omitEndZero = omitEndZero;
        super.setText(getText());
    }

    /**
     * 设置是否显示较大的符号
     */
    public void setSymbolBigger(boolean symbolBigger) {
        this.isSymbolBigger = symbolBigger;
        super.setText(getText());
    }

    /**
     * 设置符号之后再设置文本，符号为：¥ $
     */
    public void setText(String text, @SymbolType int symbolType) {
        // The symbol must be stored before super.setText, because the override reads it to prefix
        // the text.
        symbol = getSymbolByType(symbolType);
        super.setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text passes through untouched, with no symbol and no spans.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        String price = text.toString();
        if (!TextUtils.isEmpty(symbol)) {
            // When text is applied again, getText already carries the symbol, and this check keeps
            // it from getting a second prefix.
            if (!price.startsWith(symbol)) {
                price = symbol + price;
            }
        }

        int startIndex = -1;
        // 从第一个字符开始，判断是否0-9，是，记下index，跳出循环
        for (int i = 0; i < price.length(); i++) {
            char charAt = price.charAt(i);
            if (ASCII_ZERO <= charAt && charAt <= ASCII_NINE) {
                startIndex = i;
                break;
            }
        }

        int endIndex = -1;
        // 从最后第一个字符开始，判断是否0-9，是，记下index，跳出循环
        for (int i = price.length() - 1; i >= 0; i--) {
            char charAt = price.charAt(i);
            if (ASCII_ZERO <= charAt && charAt <= ASCII_NINE) {
                endIndex = i + 1;
                break;
            }
        }

        // Text with no digit gets only the line-height span.
        if (startIndex == -1 || endIndex == -1) {
            CharSequence spannable = getCustomLineHeightText(price);
            super.setText(spannable, type);
            return;
        }
        // Example: symbol "¥", text "12.5/件", two decimals with zeros kept: startIndex 1 and
        // endIndex 5 give "¥", "12.5" and "/件".
        showSymbol = price.substring(0, startIndex);
        showPrice = price.substring(startIndex, endIndex);
        showUnitEnd = price.substring(endIndex);

        Log.e("THDesignPriceTextView:", "showSymbol=" + showSymbol +
                ", showPrice=" + showPrice + ", showUnitEnd=" + showUnitEnd + ", textSize=" + getTextSize());

        if (decimalPointNum > 0) {
            DecimalFormat decimalFormat = getDecimalFormat(decimalPointNum, omitEndZero);
            // Thousands separators are dropped before parsing; a price Double still cannot parse is
            // shown as given.
            double priceDouble = getDoublePrice(showPrice);
            showPrice = Double.isNaN(priceDouble) ? showPrice : decimalFormat.format(priceDouble);
            // Continuing the example, "12.5" becomes "12.50", price becomes "¥12.50/件" and
            // endIndex moves to 6, the end of the reformatted digits.
            price = showSymbol + showPrice + showUnitEnd;
            endIndex = (showSymbol + showPrice).length();
        }

        // The first '.' inside the price digits ends the enlarged span, so for "¥12.50" only "12"
        // grows.
        int dotIndex = price.indexOf(".", startIndex);
        // In "¥12.50/件" the dot is at 3, before endIndex 6, so the span ends at 3; a dot only in
        // the unit suffix fails this check and is ignored.
        if (dotIndex != -1 && dotIndex < endIndex) {
            endIndex = dotIndex;
        }
        Log.e("THDesignPriceTextView:", "startIndex=" + startIndex + ", dotIndex=" + endIndex + ", length=" + price.length());

        SpannableStringBuilder spannable = getCustomLineHeightText(price);
        if (biggerTextSize > getTextSize()) {
            // The ratio of pixel sizes becomes the span scale, e.g. 28px over 14px gives 2.0.
            float sizeWeight = 1.0f * biggerTextSize / getTextSize();
            if (!TextUtils.isEmpty(showSymbol)) {
                if (isSymbolBigger) {
                    //符号较大
                    startIndex = startIndex - showSymbol.length();
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                }
            }
            spannable.setSpan(new RelativeSizeSpan(sizeWeight), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        super.setText(spannable, type);
    }

    /**
     * 自定义文本行高，使垂直居中
     */
    private SpannableStringBuilder getCustomLineHeightText(CharSequence price) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(price);
        final Rect bounds = new Rect();
        // Bounds are measured once over the whole text with the base paint, before any size span,
        // and the span below captures them.
        getPaint().getTextBounds(price.toString(), 0, price.length(), bounds);
        LineHeightSpan customLineHeightSpan = new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                // The target height is the larger of the text size and the ink height. If half the
                // extra font height fits in the smaller gap between metrics and ink, both ends are
                // trimmed equally. Otherwise the end with less room is clamped to the ink edge and
                // the other end is set expectHeight away. Example: ascent -30, descent 8, ink
                // -22..0, size 24: the extra is 14, 7 is trimmed per side, giving ascent -23 and
                // descent 1.
                final int fontHeight = fm.descent - fm.ascent;
                float expectHeight = Math.max(getTextSize(), bounds.bottom - bounds.top);
                final int spaceAbove = Math.abs(fm.ascent - bounds.top);
                final int spaceBelow = fm.descent - bounds.bottom;
                final int topCropLesser = Math.min(spaceAbove, spaceBelow);
                final float expectTopExpansion = (fontHeight - expectHeight) / 2.0f;
                if (expectTopExpansion < topCropLesser) {
                    // The compound assignment truncates the float result back to int.
                    fm.ascent += expectTopExpansion;
                    fm.descent -= expectTopExpansion;
                } else if (spaceAbove < spaceBelow) {//裁剪顶部
                    fm.ascent = bounds.top;
                    fm.descent = (int) (fm.ascent + expectHeight);
                } else {//裁剪底部
                    fm.descent = bounds.bottom;
                    fm.ascent = (int) (fm.descent - expectHeight);
                }
            }
        };
        spannable.setSpan(customLineHeightSpan, 0/*start*/, price.length()/*end*/, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * For 2 digits this gives "0.##" (12 -> "12") or "##0.00" (12 -> "12.00").
     */
    private DecimalFormat getDecimalFormat(int decimalPointNum, boolean omitEndZero) {
        StringBuilder keepContent = new StringBuilder();
        if (omitEndZero) {
            keepContent.append("0.");
            for (int i = 0; i < decimalPointNum; i++) {
                keepContent.append("#");
            }
        } else {
            keepContent.append("##0.");
            for (int i = 0; i < decimalPointNum; i++) {
                keepContent.append("0");
            }
        }
        // US symbols keep '.' as the decimal separator, which the dot search in setText relies on.
        return new DecimalFormat(keepContent.toString(), DecimalFormatSymbols.getInstance(Locale.US));
    }

    private double getDoublePrice(String price) {
        try {
            // Commas are removed first, so "1,299.5" parses as 1299.5; a failure returns NaN and
            // the caller keeps the string.
            return Double.parseDouble(price.replace(",", ""));
        } catch (Exception ignored) {
        }
        return Double.NaN;
    }

    public double getPrice() {
        try {
            // Parses the stored digits without removing commas; a null or unparsable value gives
            // 0.
            return Double.parseDouble(showPrice);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * @return 返回价格字符(不含货币符号)
     */
    public String getStringPrice() {
        return showPrice;
    }

    /**
     * Any value other than 0 or 1 maps to the empty symbol.
     */
    private String getSymbolByType(int symbolType) {
        switch (symbolType) {
            case 0:
                return "¥";
            case 1:
                return "$";
            case 2:
            default:
                return "";
        }
    }

    @IntDef({SymbolType.RMB, SymbolType.USD, SymbolType.NONE})
    public @interface SymbolType {
        /**
         * 人民币
         */
        int RMB = 0;
        /**
         * 美元
         */
        int USD = 1;
        /**
         * 无类型
         */
        int NONE = 2;
    }
}
