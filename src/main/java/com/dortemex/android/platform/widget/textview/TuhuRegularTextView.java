/*
 * Gives text views a regular-weight typeface from an OpenType asset, applied at the end of every
 * constructor. A static nested holder loads the font once, lazily, and shares it across all
 * instances.
 */
package com.dortemex.android.platform.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TuhuRegularTextView extends AppCompatTextView {
    public TuhuRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    public TuhuRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public TuhuRegularTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        setTypeface(RegularTypefaceHolder.getTypeface(context));

    }

    /**
     * 采用内部类的方式使得Typeface实例在App内单例存在。
     * <p>
     * 配合assets/fonts文件夹中的tuhuregular.otf文件使用
     */
    static class RegularTypefaceHolder {
        private static Typeface cachedTypeface;

        /**
         * Checking and filling the cache under the class lock means the asset is read at most once
         * after a success.
         */
        public static synchronized Typeface getTypeface(Context context) {
            if (cachedTypeface == null) {
                try {
                    // On any exception the stack trace is printed and null is returned, and the
                    // field stays empty so later views retry the load.
                    cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/tuhuregular.otf");
                } catch (Exception e) {
                    //ignore
                    e.printStackTrace();
                }
            }
            return cachedTypeface;
        }
    }
}
