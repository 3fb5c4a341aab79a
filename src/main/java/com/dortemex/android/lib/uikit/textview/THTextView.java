/*
 * Text view that wraps every text it shows in a line-height span and can swap in a typeface loaded
 * from the app's font assets. Constructors read a font style and a line height from XML
 * attributes. setCustomLineHeight stores the height in pixels and re-sets the current text, and
 * the overridden setText runs each text through createLineHeightText so the span sees the latest
 * height. The span trims each line's font metrics to the measured glyph bounds, then pads them
 * evenly up to the requested height.
 */
package com.dortemex.android.lib.uikit.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortemex.android.lib.uikit.R;

public class THTextView extends AppCompatTextView {

  /**
   * Requested line height in pixels; 0 means no extra padding is added to lines.
   */
  private int lineHeight;
  private Context context;
  /**
   * Null until a style is first applied, so the first non-null setCustomFontStyle call always
   * loads a typeface.
   */
  private THFontStyle fontStyle;
  
  public THTextView(Context context) {
    this(context, null);
  }

  public THTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public THTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initFromAttributes(context, attrs);
  }

  private void initFromAttributes(Context context, AttributeSet attrs) {
    THFontStyle style = THFontStyle.TYPEFACE_DEFAULT;
    int height = 0;

    if(context != null){
        this.context = context;
    }
    if (context != null && attrs != null) {
      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THTextView);
      if (a != null) {
        // An unknown attribute value maps to null, which setCustomFontStyle ignores.
        style = THFontStyle.getType(a.getInt(R.styleable.THTextView_uikitFontStyle, 0));
        // Stored without density, then turned back into px by setCustomLineHeight. For example,
        // 48px at density 3 gives 16.
        height = (int) (a.getDimension(R.styleable.THTextView_uikitLineHeight, 0) / getResources().getDisplayMetrics().density);
          // recycle the attr
        a.recycle();
      }
    }
    //internal adjust
    this.setIncludeFontPadding(false);
    
    //set the fontStyle
    if(style != THFontStyle.TYPEFACE_DEFAULT){
        setCustomFontStyle(style);
    }
    //set the line height
    setCustomLineHeight(height);
  }

    /**
     * create the larger height spannable string
     * @param text string with lineheight
     * @param linespace larger linesapcing height
     * @return spannableString
     */
    private SpannableStringBuilder createLineHeightText(final CharSequence text, final int linespace) {
        if(TextUtils.isEmpty(text)){
            return new SpannableStringBuilder("");
        }
        final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        
        // Bounds of the whole text are measured once and shared by every line the span adjusts.
        final Rect bounds = new Rect();
        getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);


        spannable.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                final int spaceAbove, spaceBelow;
                final float spaceAbove1, spaceBelow1;
                int originHeight = fm.descent - fm.ascent;
                // Target content height: the larger of the text size and the measured glyph
                // height.
                float lineHeight = Math.max(getTextSize(), bounds.bottom - bounds.top);
                spaceAbove = Math.abs(fm.ascent - bounds.top);
                spaceBelow = fm.descent - bounds.bottom;
                int minSpace = Math.min(spaceAbove, spaceBelow);
                // Half of the excess metric height; trimming it from both sides keeps the glyphs
                // centred.
                float averageSpace = (originHeight - lineHeight) / 2;
                
                if(averageSpace < minSpace){
                    fm.ascent += averageSpace;
                    fm.descent -= averageSpace;
                }else {
                    // When the gaps are too small to trim evenly, pin the edge with the smaller
                    // gap to the glyph bounds and place the other edge lineHeight away. For
                    // example, ascent -40, descent 10, top -30, bottom 5 and text size 36 give
                    // gaps 10 and 5 and an average of 7, so descent becomes 5 and ascent becomes
                    // -31.
                    if (spaceAbove < spaceBelow) {
                        fm.ascent = bounds.top;
                        fm.descent = (int) (fm.ascent + lineHeight);
                    } else{
                        fm.descent = bounds.bottom;
                        fm.ascent = (int) (fm.descent - lineHeight);
                    }
                }
                
                // Extra height is split evenly above and below; with linespace 48 and lineHeight
                // 36, ascent and descent each move out by 6.
                if (linespace > lineHeight) {
                    spaceAbove1 = (linespace - lineHeight) / 2;
                    spaceBelow1 = (linespace - lineHeight) / 2;
                    fm.ascent -= spaceAbove1;
                    fm.descent += spaceBelow1;
                }
            }
        }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    
    private Typeface loadTypeface(Context context, THFontStyle style){
        Typeface face = Typeface.DEFAULT;
        if(style != THFontStyle.TYPEFACE_DEFAULT){
            try{
                String fontName = "";
                if(style == THFontStyle.TUHU_REGULAR){
                    fontName = "tuhuregular.otf";
                }else if(style == THFontStyle.TUHU_MEDIUN){
                    fontName = "tuhumedium.otf";
                }else if(style == THFontStyle.TUHU_ICONFONT){
                    fontName = "iconfont.ttf";
                }
                // On any failure the stack trace is printed and Typeface.DEFAULT is returned.
                face = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return face;
    }

    public void setCustomFontStyle(THFontStyle style){
        if(style == null){
            return;
        }
        // Skipping an unchanged style avoids reloading the asset.
        if(this.fontStyle != style){
            this.fontStyle = style;
            setTypeface(loadTypeface(context, this.fontStyle));
        }
    }

  public void setCustomLineHeight(int lineHeight){
      //将dp转化为px
      this.lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineHeight, getResources().getDisplayMetrics());
      // Re-setting the current text rebuilds the span with the new height.
      setText(getText());
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
      // Every text is replaced by a copy carrying the line-height span, and empty text becomes an
      // empty builder.
      super.setText(createLineHeightText(text, lineHeight), type);
  }
}
