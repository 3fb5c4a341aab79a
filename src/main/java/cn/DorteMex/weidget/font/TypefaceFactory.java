package cn.DorteMex.weidget.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The THDesign font styles: 0 the system font, 1 TUHU regular, 2 TUHU medium (assets/fonts). Any
 * other value, or a font that cannot be read, gives the system font.
 */
public final class TypefaceFactory {

    private static final String[] FONTS = {null, "fonts/tuhuregular.otf", "fonts/tuhumedium.otf"};
    private static final Typeface[] CACHE = new Typeface[FONTS.length];

    private TypefaceFactory() {
    }

    public static synchronized Typeface getTypeface(Context context, int fontStyle) {
        if (fontStyle <= 0 || fontStyle >= FONTS.length) {
            return Typeface.DEFAULT;
        }
        if (CACHE[fontStyle] == null) {
            try {
                CACHE[fontStyle] = Typeface.createFromAsset(context.getAssets(), FONTS[fontStyle]);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return CACHE[fontStyle];
    }
}
