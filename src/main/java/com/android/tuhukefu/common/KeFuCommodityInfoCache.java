package com.android.tuhukefu.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Commodity cards shown in chats, by id; dropped at logout.
 */
public class KeFuCommodityInfoCache {

    private static final KeFuCommodityInfoCache instance = new KeFuCommodityInfoCache();

    private final Map<String, Object> commodities = new HashMap<>();

    public static KeFuCommodityInfoCache getInstance() {
        return instance;
    }

    public void clearCache() {
        commodities.clear();
    }
}
