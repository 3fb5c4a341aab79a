package org.jaltavia.sdk.adapter;

/**
 * One error report (ErrorReporter sends it to the report URL).
 */
public class ErrorReportInfo {
    public String appId;
    public String roomId;
    public String userId;
    /** 0 BRTC, 1 TRTC */
    public int rtcType;
    public String sig;
    public int errorCode;
    public String errorMessage;
}
