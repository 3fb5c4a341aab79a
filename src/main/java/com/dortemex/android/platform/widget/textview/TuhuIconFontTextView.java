/*
 * Sets an icon font from the app's assets as the typeface in each of the three constructors. The
 * Typeface is loaded on first use and kept in a static holder, so every instance shares one
 * object.
 */
package com.dortemex.android.platform.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TuhuIconFontTextView extends AppCompatTextView {
    public TuhuIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    public TuhuIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public TuhuIconFontTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        setTypeface(IconTypefaceHolder.getTypeface(context));
    }

    /**
     * 采用内部类的方式使得Typeface实例在App内单例存在。
     *
     * 配合assets/fonts文件夹中的iconfont.ttf文件使用
     */
    static class IconTypefaceHolder {
        private static Typeface cachedTypeface;
        /**
         * Static synchronized locks the holder class, so concurrent first calls load the asset
         * once, and later calls return the cached object.
         */
        public static synchronized Typeface getTypeface(Context context) {
            if (cachedTypeface == null) {
                try {
                    // If loading throws, the trace is printed, the field stays null, null is
                    // returned and passed to setTypeface, and the next call tries again.
                    cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
                } catch (Exception e) {
                    //ignore
                    e.printStackTrace();
                }
            }
            return cachedTypeface;
        }
    }
}
