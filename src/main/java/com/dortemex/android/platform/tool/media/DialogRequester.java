/*
 * Contract for objects that can show a request dialog over a given Activity.
 */
package com.dortemex.android.platform.tool.media;

import android.app.Activity;

public interface DialogRequester {

    void showRequestDialog(Activity activity);
}
