/*
 * Callback for a last-transaction query: a result with its response, an error code with message,
 * or an argument-less open failure.
 */
package com.norvedex.callback;

import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.membership.dao.MemberShip;

public interface TraceQueryListener {
    void onLastFlowingResult(MemberShip.RequestResult result, LastQuertTraceReponse lastQueryTraceResponse);

    void onError(int code, String message);

    void onOpenFail();
}
