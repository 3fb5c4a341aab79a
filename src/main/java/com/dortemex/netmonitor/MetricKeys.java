package com.dortemex.netmonitor;

/**
 * The names under which the monitor reports each timing; a host may rename them.
 */
public class MetricKeys {
    public static String dnsDurationKey = "dnsDuration";
    public static String connectDurationKey = "connectDuration";
    public static String secureConnectionDurationKey = "secureConnectionDuration";
    public static String requestSendDurationKey = "requestSendDuration";
    public static String responseReceiveDurationKey = "responseReceiveDuration";
    public static String beforeConnectGapKey = "beforeConnectGap";
    public static String beforeReqGapKey = "beforeReqGap";
    public static String beforeResGapKey = "beforeResGap";
}
