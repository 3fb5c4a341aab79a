/*
 * Events are built as fastjson objects by the typed helpers, each through add, and appended to the
 * shared WLRequestParams.data list under the class lock. postAccounts sends a copy of that list as
 * one form field and removes only the copied events when the server answers. The uploading flag
 * lets at most one upload run at a time. Callers decide when to post, and events keep collecting
 * while a batch is in flight.
 */
package com.dortemex.mpos.monitor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitoring of the pay SDK: each event (clicks, reader connection, JS calls both ways, payments, scans, errors) is
 * queued in WLRequestParams.data with its kind, time and where it happened; postAccounts uploads the queue to the
 * reception service's log endpoint (LogRecordAll) and empties it once the server has it.
 */
public class AccountSender {
    public static final String MPOS_RETURNBTN_CANEL_ORDERNO = "mpos_returnbtn_cancel_orderno";
    public static final String MPOS_SCANNER_RESULT = "mpos_scanner_result";
    public static final String MPOS_SWPIE_BTN_CLICK = "mpos_swipe_btn_click";
    public static final String MPOS_SY_SIGN_CLEARBTN_CLICK = "mpos_sy_sign_clearbtn_click";
    public static final String MPOS_SY_SIGN_NEXTBTN_CLICK = "mpos_sy_sign_nextbtn_click";
    public static final String MPOS_TIMEOUT_ERROR = "mpos_timeout_error";
    public static final String MPOS_TL_SIGN_CLEARBTN_CLICK = "mpos_tl_sign_clearbtn_click";
    public static final String MPOS_TL_SIGN_NEXTBTN_CLICK = "mpos_tl_sign_nextbtn_click";
    public static final String MPOS_YUN_PAY_SUCCESS = "mpos_yun_pay_success";

    /** What was asked: description, optional detail, where, optional order number. */
    public static class Request {
        public final String desc, detail, where, orderNo;

        /**
         * The shorter constructors set detail and orderNo to null, and all four fields are final.
         */
        public Request(String desc, String where) {
            this(desc, null, where, null);
        }

        public Request(String desc, String detail, String where) {
            this(desc, detail, where, null);
        }

        public Request(String desc, String detail, String where, String orderNo) {
            this.desc = desc;
            this.detail = detail;
            this.where = where;
            this.orderNo = orderNo;
        }
    }

    /** What came back: a code, description, where. */
    public static class Response {
        public final String code, desc, where;

        public Response(String code, String desc, String where) {
            this.code = code;
            this.desc = desc;
            this.where = where;
        }
    }

    /**
     * Each event records its level, its kind, the time in milliseconds since the epoch, the SDK
     * version and the body as converted by JSON.toJSON. The method holds the same class lock as
     * postAccounts and the upload callbacks, so the list never changes while a batch is being
     * copied or removed.
     */
    private static synchronized void add(String level, String kind, Object body) {
        JSONObject event = new JSONObject();
        event.put("level", level);
        event.put("kind", kind);
        event.put("time", System.currentTimeMillis());
        event.put("sdkVersion", PayInit.getVersionCode());
        event.put("body", JSON.toJSON(body));
        WLRequestParams.data.add(event);
    }

    /**
     * Arguments are read as key, value pairs. An odd trailing key has no value and is dropped, so
     * fields("a", "1", "b") gives {"a":"1"}.
     */
    private static JSONObject fields(String... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    public static void addInfoEvent(String kind, Object body) {
        add("info", kind, body);
    }

    public static void addErrorEvent(String kind, Object body) {
        add("error", kind, body);
    }

    public static void exceptionAccount(String code, String msg, String where) {
        add("error", "exception", fields("code", code, "msg", msg, "where", where));
    }

    /**
     * Each helper from here down records an "info" event with a fixed kind and its arguments as
     * string fields in the same order. Only exceptionAccount above uses "error".
     */
    public static void conncectPosEventAccount(String orderId, String connected, String msg, String deviceType, String where) {
        add("info", "connect_pos", fields("orderId", orderId, "connected", connected, "msg", msg, "deviceType", deviceType, "where", where));
    }

    public static void selectDevicesEventAccount(String deviceType, String msg, String where) {
        add("info", "select_device", fields("deviceType", deviceType, "msg", msg, "where", where));
    }

    public static void payEventAccount(String orderNo, String deviceType, String where) {
        add("info", "pay", fields("orderNo", orderNo, "deviceType", deviceType, "where", where));
    }

    public static void swipeEventAccount(String deviceType, String msg, String where) {
        add("info", "swipe", fields("deviceType", deviceType, "msg", msg, "where", where));
    }

    public static void swipeResultlEventAccount(String deviceType, String msg, String where) {
        add("info", "swipe_result", fields("deviceType", deviceType, "msg", msg, "where", where));
    }

    public static void scanEventAccount(String where) {
        add("info", "scan", fields("where", where));
    }

    public static void informBusAccount(String msg, String where) {
        add("info", "inform", fields("msg", msg, "where", where));
    }

    public static void postJsInvokeNative(String params, String method, String desc, String where) {
        add("info", "js_invoke_native", fields("params", params, "method", method, "desc", desc, "where", where));
    }

    public static void postNativeInvokeJs(String params, String method, String where) {
        add("info", "native_invoke_js", fields("params", params, "method", method, "where", where));
    }

    /**
     * This is true from the moment a batch is sent until either callback runs, and it is read and
     * written only under the class lock.
     */
    private static boolean uploading;

    /** Uploads the queued events; they leave the queue when the server has taken them. */
    public static synchronized void postAccounts() {
        // An empty queue sends nothing. A call made while an upload is in flight returns at once,
        // so the same events are not sent twice.
        if (WLRequestParams.data.isEmpty() || uploading) return;
        uploading = true;
        // The batch is a snapshot, so events added after this point stay queued for the next call.
        final List<JSONObject> batch = new ArrayList<>(WLRequestParams.data);
        RequestParams params = new RequestParams();
        // The whole batch travels as one JSON array in the body parameter "jsondata".
        params.addBodyParameter("jsondata", JSON.toJSONString(batch));
        new HttpUtils(10000).send(HttpRequest.HttpMethod.POST, MposConfig.getReceptionHost() + "LogRecordAll", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        synchronized (AccountSender.class) {
                            // Only the events that were sent are removed, and the flag is cleared
                            // so the next postAccounts can run.
                            WLRequestParams.data.removeAll(batch);
                            uploading = false;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        synchronized (AccountSender.class) {
                            // The queue is left as it was, so the next postAccounts sends this
                            // batch again together with any newer events.
                            uploading = false;
                        }
                    }
                });
    }
}
