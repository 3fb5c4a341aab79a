/*
 * Registers handlers for requests that H5 pages send over the WLWebView bridge. Callers call
 * initEventsBox, add Events (a name plus a ReqListener), then register them in one batch or one at
 * a time. Each call is wrapped in a JsHandler that passes the URL-decoded data to the listener and
 * answers through the callback only on SUCCESS.
 */
package com.dortemex.mpos.bridge;

import com.dortemex.mpos.utils.WLStrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于管理H5发起的请求。
 */

public class H5CallHelper {
    /**
     * Null until initEventsBox runs; since the helper is a singleton, the list is shared by every
     * caller.
     */
    List<Event> eventList;

    private H5CallHelper() {

    }

    public static final H5CallHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces the list, dropping events added earlier, and returns the same singleton so calls
     * can chain.
     */
    public H5CallHelper initEventsBox() {
        eventList = new ArrayList<>();
        return getInstance();
    }

    /**
     * Silently ignored if initEventsBox has not been called yet.
     */
    public H5CallHelper addEvent(Event pbcEvent) {
        if (eventList != null) {
            eventList.add(pbcEvent);
        }
        return this;
    }

    /**
     * Needs initEventsBox first because the list is iterated directly; entries with a null view,
     * event, name or listener are skipped.
     */
    public void startBatchRegister(WLWebView bweb) {

        for (Event e : eventList) {
            if (bweb!=null&&e!=null&&e.eventName!=null&&e.listener!=null){
                bweb.registerHandler(e.eventName, new JsHandler(e.eventName, e.listener));
            }
        }
    }

    /**
     * Unlike the batch path, nothing is null-checked here.
     */
    public void registerOneEvent(WLWebView bweb, Event event) {
        bweb.registerHandler(event.eventName, new JsHandler(event.eventName, event.listener));
    }

    /**
     * The holder class is initialised on first access, which gives lazy, thread-safe creation
     * without explicit locking.
     */
    private static class SingletonHolder {
        private static final H5CallHelper INSTANCE = new H5CallHelper();
    }

    public static class Event {
        ReqListener listener;
        String eventName;

        public Event(String eventName, ReqListener reqListener) {
            this.listener = reqListener;
            this.eventName = eventName;
        }
    }

    /**
     * 解析jsonObject
     */
    private static Map<String, Object> processJson(JSONObject jsonObject){
        Iterator<String> iterator = jsonObject.keys();
        Map<String, Object> map = new HashMap<String, Object>();
        while (iterator.hasNext()){
            String key = iterator.next();
            // opt keeps nested values as JSON objects or arrays, so the copy is shallow.
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }

    /**
     *  定义JS需要回调的方法
     *  给h5定义成localStorage
     */
    public String setLocalStorage(String key,JSONObject params,JSONObject value) throws JSONException {
        long time = System.currentTimeMillis();
        // Expiry is five minutes ahead: for time 1000 ms, 5*60*1000 = 300000, giving 301000.
        long curL = time + 5 * 60 * 1000;
        JSONObject data = new JSONObject();
        data.put("expire",curL);
        data.put("params",params);
        data.put("value",value);
        // The result is a javascript: URL for the caller to load; the data JSON text is inlined as
        // a literal.
        final String call = "javascript:localStorage.setItem('"+key+"',JSON.stringify("+data.toString() +"));";
        return call;
    }

    static class JsHandler implements BridgeHandler {
        // 因为才用了处理器模式，所以这里需要持有处理模块的对象引用
        private ReqListener mListener;
        // 支付模块响应的事件类型
        private String mType;

        public JsHandler(String action, ReqListener listener) {
            this.mType = action;
            this.mListener = listener;
        }

        @Override
        public void handler(String data, CallBackFunction function) {
            // Null data produces no listener call and no reply.
            if (data != null) {
                Result result =  mListener.doRequest(mType, WLStrUtil.decodeUrlFromJs(data), function);
                // A null or non-SUCCESS result sends nothing from here; the listener receives the
                // callback and may answer on its own.
                if (result!=null&&result.statusCode==STATUSCODE.SUCCESS){
                    function.onCallBack(result.retData.toString());
                }
            }
        }
    }

    public interface ReqListener {
        /**
         * @param action 事件代码
         * @param param  json参数
         * @param bcf    回调
         */
        Result doRequest(String action, String param, CallBackFunction bcf);
    }

    public enum STATUSCODE{
        SUCCESS(200, "正常");

        private int value;
        private String desc;

        private STATUSCODE(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    public static class Result {
        public STATUSCODE statusCode;
        public Object retData;
    }


    // 公共（通用）参数的key
    public interface CommonParamKey {

    }
    public interface TuhuPay {
        String THP_PAY = "thp_pay";
    }
    public interface TuhuScan{
        String THP_SCAN ="thp_scan";
    }
    public interface TuhuPayUnion{
        String THP_UNION_PAY ="thp_inform";
    }
    public interface TuhuPayLoading{
        String THP_LOADING ="thp_loading";
    }
    public interface TuhuOrderDetail{
        String THP_ORDER = "thp_orderDetail";
    }
    // 各事件使用的传参key
    public interface ParamKey {
        /**
         * Both KEY_PAY_WAY_UNION and KEY_PAY_WAY exist, differing only in case, so the exact key
         * matters.
         */
        String KEY_RESULT_UNION = "result";
        String KEY_PAY_WAY_UNION = "payway";
        String KEY_CODE = "code";
        String KEY_MSG = "msg";
        String KEY_PAY_WAY = "payWay";
        String kEY_PARAMS = "params";
    }
}
