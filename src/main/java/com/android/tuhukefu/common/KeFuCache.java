package com.android.tuhukefu.common;

import com.android.tuhukefu.bean.KeFuInfo;

/**
 * The desk of the open chat, stamped on every message sent (skill group id and name).
 */
public class KeFuCache {

    private static final KeFuCache instance = new KeFuCache();

    private KeFuInfo keFuInfo;

    public static KeFuCache getInstance() {
        return instance;
    }

    public KeFuInfo getKeFuInfo() {
        return keFuInfo;
    }

    public void setKeFuInfo(KeFuInfo keFuInfo) {
        this.keFuInfo = keFuInfo;
    }

    public void clearCache() {
        keFuInfo = null;
    }
}
