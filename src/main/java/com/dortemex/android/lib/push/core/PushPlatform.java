package com.dortemex.android.lib.push.core;

import com.dortemex.android.lib.push.core.prefs.PushPrefs;
import com.dortemex.android.lib.util.app.ContextHolder;

/**
 * Which vendor push this phone registered with ("huawei", "oppo"; null before any).
 */
public class PushPlatform {

    public static String getPushPlatFormName() {
        return PushPrefs.getPlatform(ContextHolder.getContext());
    }
}
