package com.dortemex.android.lib.widget.popup;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose drop-down stays under its anchor on Android 7.0, where a match-parent popup otherwise
 * covers the whole screen.
 */
public class CompatPopupWindow extends PopupWindow {

    public CompatPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
