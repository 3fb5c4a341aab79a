package com.dortemex.android.lib.push.core;

import com.dortemex.android.lib.util.app.ContextHolder;

/**
 * The app's entry to push: register() registers this phone's vendor push (needs ContextHolder.init).
 */
public class PushManager {

    public static boolean register() {
        return com.dortemex.android.lib.push.core.platform.PushManager.getInstance().register(ContextHolder.getContext());
    }
}
