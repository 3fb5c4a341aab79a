package com.dortemex.android.platform.dispatch.usability;

/**
 * Host service that reports caught code errors; looked up through THServiceManager, may be absent.
 */
public interface ITrackUsabilityDispatch {
    void trackCodeError(Exception e, String extra);
}
