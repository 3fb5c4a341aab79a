/*
 * Same shape as ExplainReasonCallback, with an extra beforeRequest flag passed alongside the
 * denied list.
 */
package com.dortemex.android.lib.permission.callback;

import com.dortemex.android.lib.permission.request.ExplainScope;

import java.util.List;

public interface ExplainReasonWithSkipCallback {
    void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest);
}
