/*
 * Loads the icon font from assets once, keeps it in a static field shared by every instance, and
 * applies it in the three-argument constructor that both shorter constructors delegate to.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows icon-font glyphs (assets/fonts/iconfont.ttf).
 */
public class THDesignIconFontTextView extends AppCompatTextView {

    private static Typeface iconTypeface;

    public THDesignIconFontTextView(Context context) {
        this(context, null);
    }

    public THDesignIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getIconTypeface(context));
    }

    /**
     * Synchronized so that views built at the same time load the font only once; if loading
     * throws, the system default is returned and nothing is cached, so the next view tries the
     * asset again.
     */
    private static synchronized Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return iconTypeface;
    }
}
