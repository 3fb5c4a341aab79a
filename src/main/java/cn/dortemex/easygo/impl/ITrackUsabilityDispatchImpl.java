package cn.dortemex.easygo.impl;

import com.dortemex.android.lib.dt.usability.UsabilityMonitor;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

/**
 * Caught code errors of the platform go to the telemetry SDK's usability report (dropped there until the
 * SDK is started).
 */
public class ITrackUsabilityDispatchImpl implements ITrackUsabilityDispatch {

    @Override
    public void trackCodeError(Exception e, String extra) {
        UsabilityMonitor.trackTryCatchEvent(e, null, extra);
    }
}
