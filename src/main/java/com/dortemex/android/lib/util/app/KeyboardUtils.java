/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager fetched from the
 * given Context.
 */
package com.dortemex.android.lib.util.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 打开软键盘
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        // After the targeted showSoftInput, the global toggle is called as well, with SHOW_FORCED.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the EditText's window token with flags 0, so it has no effect if the view is
        // not attached to a window.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
