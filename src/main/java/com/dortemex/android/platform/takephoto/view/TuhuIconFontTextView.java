/*
 * Text view that renders its text in an icon font taken from the app's assets, so characters in
 * the text appear as that font's glyphs; every constructor applies the font after the super call,
 * and the font is loaded once and shared.
 */
package com.dortemex.android.platform.takephoto.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义图标显示
 */

public class TuhuIconFontTextView extends AppCompatTextView {

    public TuhuIconFontTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public TuhuIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }

    public TuhuIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIconFont(context);
    }

    /**
     * 设置自定义字体
     */
    private void applyIconFont(Context context) {
        setTypeface(TypefaceLoader.getTypeface(context));
    }

    static class TypefaceLoader {
        private static Typeface cachedTypeface;

        /**
         * Synchronized so that concurrent first calls create the font only once; if loading
         * throws, the cache stays null, null is returned, and the next call tries again.
         */
        public static synchronized Typeface getTypeface(Context context) {
            if (cachedTypeface == null) {
                try {
                    cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return cachedTypeface;
        }
    }
}
