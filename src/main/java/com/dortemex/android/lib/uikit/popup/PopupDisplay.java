/*
 * Shows or dismisses a popup, so the builder can hold fragment and dialog popups alike.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;

public interface PopupDisplay {
    void show(Activity activity);
    void dismiss();
}
