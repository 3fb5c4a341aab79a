package org.jaltavia.sdk.adapter;

/**
 * The report fields BRTCAdapter keeps for its room; each error is reported on a copy.
 */
public class ReportParams extends ErrorReportInfo {

    public ReportParams() {
    }

    public ReportParams(ReportParams other) {
        appId = other.appId;
        roomId = other.roomId;
        userId = other.userId;
        rtcType = other.rtcType;
        sig = other.sig;
        errorCode = other.errorCode;
        errorMessage = other.errorMessage;
    }
}
