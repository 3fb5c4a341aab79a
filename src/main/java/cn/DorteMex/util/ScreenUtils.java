package cn.DorteMex.util;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils2.dip2px(context, dp);
    }
}
