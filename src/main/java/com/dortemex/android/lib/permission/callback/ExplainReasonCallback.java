/*
 * Receives a list of denied permissions together with an ExplainScope for handling them.
 */
package com.dortemex.android.lib.permission.callback;

import com.dortemex.android.lib.permission.request.ExplainScope;

import java.util.List;

public interface ExplainReasonCallback {
    void onExplainReason(ExplainScope scope, List<String> deniedList);
}
