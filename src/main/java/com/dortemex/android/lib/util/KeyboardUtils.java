/*
 * Static helpers that fetch the InputMethodManager system service from a Context on each call and
 * use it to show, hide or query the soft keyboard.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void showSoftInput(Context ctx, View view) {
        InputMethodManager imm = getInputMethodManager(ctx);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    private static InputMethodManager getInputMethodManager(Context ctx) {
        return (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isShowing(Context ctx) {
        InputMethodManager imm = getInputMethodManager(ctx);
        return imm.isActive();
    }

    public static void hideSoftInput(Context ctx, View v) {

        // A null view is skipped, since hiding needs the window token of a view.
        if (v != null) {
            InputMethodManager imm = getInputMethodManager(ctx);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
