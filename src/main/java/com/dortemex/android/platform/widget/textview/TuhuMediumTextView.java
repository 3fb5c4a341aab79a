/*
 * Gives text views a medium-weight typeface read from an OpenType font in assets. All three
 * constructors route through applyTypeface, and the holder caches one Typeface for every instance.
 */
package com.dortemex.android.platform.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TuhuMediumTextView extends AppCompatTextView {
    public TuhuMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    public TuhuMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public TuhuMediumTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        setTypeface(MediumTypefaceHolder.getTypeface(context));
    }

    /**
     * 采用内部类的方式使得Typeface实例在App内单例存在。
     *
     * 配合assets/fonts文件夹中的tuhumedium.otf文件使用
     */
    static class MediumTypefaceHolder {
        private static Typeface cachedTypeface;
        /**
         * The lock on the holder class keeps two views created at once from reading the asset
         * twice.
         */
        public static synchronized Typeface getTypeface(Context context) {
            if (cachedTypeface == null) {
                try {
                    // A failed load is only printed: the cache stays null, so this view gets a
                    // null typeface and the next call retries.
                    cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/tuhumedium.otf");
                } catch (Exception e) {
                    //ignore
                    e.printStackTrace();
                }
            }
            return cachedTypeface;
        }
    }
}
