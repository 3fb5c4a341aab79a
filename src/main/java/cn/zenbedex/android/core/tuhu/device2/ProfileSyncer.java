package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;

import cn.zenbedex.android.core.tuhu.DeviceProfiler;

/**
 * Takes over the request id that the profile server hands back, so that later reports carry it.
 */
public class ProfileSyncer {
    private static final ProfileSyncer INSTANCE = new ProfileSyncer();

    public static ProfileSyncer getInstance() {
        return INSTANCE;
    }

    public void sync(String requestId, Context context) {
        DeviceProfiler.requestId = requestId;
    }
}
