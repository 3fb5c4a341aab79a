package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;

/**
 * The token the profile server gave this device: the id DeviceIdStore keeps from the server's answer.
 */
public class TokenProvider {
    private static final TokenProvider INSTANCE = new TokenProvider();

    public static TokenProvider getInstance() {
        return INSTANCE;
    }

    public String getToken(Context context) {
        return DeviceIdStore.getInstance().getDeviceId(context);
    }
}
