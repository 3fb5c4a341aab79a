/*
 * Receives the denied permissions together with a ForwardScope for the forward-to-settings step.
 */
package com.dortemex.android.lib.permission.callback;

import com.dortemex.android.lib.permission.request.ForwardScope;

import java.util.List;

public interface ForwardToSettingsCallback {
    void onForwardToSettings(ForwardScope scope, List<String> deniedList);
}
