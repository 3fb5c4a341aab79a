/*
 * Asks the shop gateway whether a function, named by a code, is switched on for the current shop
 * and reports the answer through a callback. One lazily created instance keeps a per-code cache of
 * results with the time each was fetched, and callers may opt in to reading it within an hour
 * window. Franchisee logins are answered false without a request. Request failures also report
 * false and leave the cache unchanged.
 */
package com.dortemex.android.business.base.toolkit;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class FunctionStateHelper {

    /**
     * One cached answer together with the millisecond time it was stored.
     */
    static class CacheEntry {
        public boolean result = false;  //功能查询结果
        public long timestamp = 0;      //查询时间
    }

    /**
     * Keyed by function code. Entries are replaced on each successful query and are never removed.
     */
    private final HashMap<String, CacheEntry> cache = new HashMap<>();
    private static FunctionStateHelper instance;

    private FunctionStateHelper() {
    }

    /**
     * Creates the single instance on the first call, so its cache lasts as long as that instance.
     */
    public static FunctionStateHelper getInstance() {
        if (instance == null) {
            synchronized (FunctionStateHelper.class) {
                if (instance == null) {
                    instance = new FunctionStateHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Always queries the server, because useCache is false and the zero-hour window is never
     * consulted.
     */
    public void queryFunctionState(String code, FunctionStateCallback callback) {
        queryFunctionState(code, false, 0, callback);
    }

    /**
     * Reuses cache entries younger than four hours before asking the server.
     */
    public void queryFunctionState(String code, boolean useCache, FunctionStateCallback callback) {
        queryFunctionState(code, useCache, 4, callback);
    }

    public void queryFunctionState(final String functionCode, boolean useCache, int cacheHours, final FunctionStateCallback callback) {
        //使用缓存
        if (useCache) {
            if (cache.containsKey(functionCode)) {
                CacheEntry entry = cache.get(functionCode);
                if (entry != null) {
                    // Example: cacheHours 4 gives 4*3,600,000 = 14,400,000 ms, so an entry stored
                    // 3 hours ago is returned without a request, and one from 5 hours ago falls
                    // through to a fresh query. The 60L literals keep the product in long
                    // arithmetic.
                    if (System.currentTimeMillis() - entry.timestamp < cacheHours * 60L * 60L * 1000) {
                        if (callback != null) {
                            callback.onFinished(entry.result);
                        }
                        return;
                    }
                }
            }
        }
        // The franchisee check runs after the cache lookup, so a fresh cached entry is returned
        // whatever the login type.
        IBusinessBaseService service = THServiceManager.get(IBusinessBaseService.class);
        //供应商默认灰度不开启
        if (service.getLoginIsFranchiseeType()) {
            if (callback != null) {
                callback.onFinished(false);
            }
            LogUtil2.e("FunctionOpenQueryHelper" + "供应商权限默认灰度不开启" + functionCode);
            return;
        }
        // GET query with the function code, orgType fixed to "1" and the shop id as orgId.
        Map<String, String> params = new HashMap<>(3);
        params.put("functionCode", functionCode);
        params.put("orgType", "1");
        params.put("orgId", service.getShopId());
        HttpRequest2.builder(null,
                AppConfig.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.function_is_on)
        ).response(new RequestCallback<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                // A null body counts as off and is cached as false, like a real answer.
                if (aBoolean == null) {
                    aBoolean = false;
                }
                CacheEntry entry = new CacheEntry();
                entry.result = aBoolean;
                entry.timestamp = System.currentTimeMillis();
                // A later call with useCache true within the window reuses this entry.
                cache.put(functionCode, entry);
                if (callback != null) {
                    callback.onFinished(aBoolean);
                }
                LogUtil2.e("FunctionOpenQueryHelper" + "接口查询" + functionCode + ":" + aBoolean);
            }

            @Override
            public void failed(int errorCode, String errorMsg, String traceId) {
                // Nothing is cached here, so the next cached query asks the server again.
                if (callback != null) {
                    callback.onFinished(false);
                }
                LogUtil2.e("FunctionOpenQueryHelper" + "接口查询失败" + functionCode);
            }
        }).build().get(params);
    }

    /**
     * Called with true only for a server or cached true. Every other path passes false.
     */
    public interface FunctionStateCallback {
        void onFinished(boolean isOpen);
    }
}
