/*
 * A process-wide registry reached through getInstance() and keyed by string. One map holds a
 * single request object per key; another holds a list of callbacks per key. cancelRequest stops a
 * stored Retrofit Call, RxJava Disposable or IAsyncHttpClient and then drops the key.
 * clearCallback cancels any IAsyncHttpClient among a key's callbacks before dropping the list.
 */
package com.dortemex.android.platform.network;

import com.dortemex.android.lib.http.client.IAsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import retrofit2.Call;

public class RequestManager2 {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RequestManager2 instance;

    /**
     * addRequest with an existing key replaces the earlier object without cancelling it.
     */
    private Map<String, Object> requestMap = new HashMap<>();
    private Map<String, List<Object>> callbackMap = new HashMap<>();

    private RequestManager2() {
    }

    /**
     * 获取实例--懒汉式，用的时候才创建实例
     *
     * @return
     */
    public static RequestManager2 getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (RequestManager2.class) {
                if (instance == null) {
                    instance = new RequestManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 取消请求
     *
     * @param key
     */
    public void cancelRequest(String key) {
        // Objects of any other type are left running but still removed; for a missing key,
        // removeRequest does nothing.
        if (hasRequest(key)) {
            Object request = getRequest(key);
            if (request instanceof Call) {
                Call call = (Call) getRequest(key);
                // An already cancelled Call is not cancelled a second time.
                if (!call.isCanceled()) {
                    call.cancel();
                }
            } else if (request instanceof Disposable) {
                Disposable disposable = (Disposable) request;
                disposable.dispose();
            } else if (request instanceof IAsyncHttpClient) {
                IAsyncHttpClient client = (IAsyncHttpClient) request;
                client.cancel();
            }

        }
        removeRequest(key);
    }

    public Object getRequest(String key) {
        return requestMap.get(key);
    }

    public void removeRequest(String key) {
        requestMap.remove(key);
    }

    public boolean hasRequest(String key) {
        return requestMap.containsKey(key);
    }

    public void addRequest(String key, Object request) {
        requestMap.put(key, request);
    }

    /**
     * This overload stores the same way as the Object version; Java picks it when the argument's
     * static type is Disposable.
     */
    public void addRequest(String key, Disposable request) {
        requestMap.put(key, request);
    }

    /**
     * Duplicates are kept. Adding one value twice stores it twice, and removeCallback(key, value)
     * then removes only the first occurrence.
     */
    public void addCallback(String key, Object value) {
        if(!callbackMap.containsKey(key)){
            List<Object> callbackList = new ArrayList<>();
            callbackMap.put(key,callbackList);
        }
        callbackMap.get(key).add(value);
    }

    /**
     * Drops all of the key's callbacks without cancelling any, unlike clearCallback.
     */
    public void removeCallback(String key) {
        List<Object> callbackList = callbackMap.get(key);
        if (callbackList != null) {
            callbackList.clear();
        }
        callbackMap.remove(key);
    }

    public void removeCallback(String key, Object value) {
        List<Object> callbackList = callbackMap.get(key);
        if (callbackList != null) {
            callbackList.remove(value);
            // Removing the key once its list is empty keeps only non-empty lists in the map.
            if (callbackList.isEmpty()) {
                callbackMap.remove(key);
            }
        }
    }

    public void clearCallback(String key) {
        List<Object> callbackList = callbackMap.get(key);
        if (callbackList != null && callbackList.size() != 0) {
            // Only IAsyncHttpClient values are cancelled; other callback objects are discarded as
            // they are.
            for (int i = 0; i < callbackList.size(); i++) {
                Object value = callbackList.get(i);
                if (value instanceof IAsyncHttpClient) {
                    IAsyncHttpClient client = (IAsyncHttpClient) value;
                    client.cancel();
                }
            }
            if(callbackList != null) {
                callbackList.clear();
            }
            callbackMap.remove(key);
        }

    }

    /**
     * Matches with equals through List.contains, so it returns false both for an absent key and
     * for an unknown value.
     */
    public boolean hasCallback(String key, Object value) {
        List<Object> callbackList = callbackMap.get(key);
        if (callbackList != null) {
            return callbackList.contains(value);
        }
        return false;
    }

}
