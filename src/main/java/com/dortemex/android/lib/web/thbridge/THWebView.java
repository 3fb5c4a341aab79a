/*
 * Runs a two-way bridge on an X5 WebView. Each constructor registers one BridgeInterface as
 * _thbridge. Page calls reach BridgeInterface.call, which finds an object in javascriptObjects by
 * namespace and invokes the matching method by reflection. A native call to a page handler gets a
 * new call id and parks its callback in handlerCallbacks until returnValue removes and runs it.
 * Scripts and callbacks go through runOnMainThread, because bridge methods can be called off the
 * main thread.
 */
package com.dortemex.android.lib.web.thbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * X5 WebView whose pages reach native objects by namespace. Objects added with
 * {@link #addJavascriptObject} expose their @JavascriptInterface methods: the page calls
 * window._thbridge.call("namespace.method", JSON.stringify({data: {...}, callbackId: "id"})).
 * A method (Object data, ProgressCallback cb) answers when cb.complete(value) runs, as
 * window._thbridgeReturn(callbackId, value); a method (Object data) answers at once with the
 * call's return value as JSON. The other way, {@link #callThHandler} runs
 * window._thbridgeHandle(name, [args], callId) and the page answers through
 * window._thbridge.returnValue(callId, json).
 */
public class THWebView extends WebView {
    /**
     * One main-looper Handler shared by all instances; anything posted to it from any thread runs
     * on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Concurrent maps, because registration and replies can happen on app threads while the bridge
     * thread reads them.
     */
    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<>();
    private final Map<Integer, ValueCallback2<Object>> handlerCallbacks = new ConcurrentHashMap<>();
    /**
     * The first id handed out is 1. incrementAndGet keeps ids unique per view even when several
     * threads call at once.
     */
    private final AtomicInteger nextCallId = new AtomicInteger();

    public THWebView(Context context) {
        super(context);
        addJavascriptInterface(new BridgeInterface(), "_thbridge");
    }

    public THWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new BridgeInterface(), "_thbridge");
    }

    public THWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addJavascriptInterface(new BridgeInterface(), "_thbridge");
    }

    /**
     * Makes the object's @JavascriptInterface methods callable as "namespace.method".
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            // A null namespace is stored under "", the same key call uses for a name with no dot.
            // Adding a second object under an existing namespace replaces the first.
            javascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        javascriptObjects.remove(namespace == null ? "" : namespace);
    }

    public <T> void callThHandler(String method, ValueCallback2<T> callback) {
        callThHandler(method, null, callback);
    }

    @SuppressWarnings("unchecked")
    public <T> void callThHandler(String method, Object[] args, ValueCallback2<T> callback) {
        int callId = nextCallId.incrementAndGet();
        if (callback != null) {
            // Without a callback, no entry is made, and a later reply for that id is ignored. An
            // entry stays until the page answers.
            handlerCallbacks.put(callId, (ValueCallback2<Object>) callback);
        }
        JSONArray list = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                list.put(JSONObject.wrap(arg));
            }
        }
        // For method "getUser" with no args as call 3, the script is
        // window._thbridgeHandle&&window._thbridgeHandle("getUser",[],3). The && guard skips the
        // call when the page has not defined the handler.
        final String script = "window._thbridgeHandle&&window._thbridgeHandle(" + JSONObject.quote(method)
                + "," + list + "," + callId + ")";
        runOnMainThread(() -> evaluateJavascript(script, null));
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so it stays ordered with the surrounding
        // code; otherwise it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private static String toJson(Object value) {
        Object wrapped = JSONObject.wrap(value);
        // wrap gives null for values it cannot convert, and those are sent as a quoted
        // String.valueOf. A real null becomes the JS literal null.
        if (wrapped == null || wrapped == JSONObject.NULL) {
            return value == null ? "null" : JSONObject.quote(String.valueOf(value));
        }
        // Strings need quotes to be valid JS, so "ok" is sent quoted; numbers, booleans and JSON
        // objects or arrays print as their JSON text.
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString();
    }

    private class BridgeInterface {

        @JavascriptInterface
        public String call(String name, String argsJson) {
            // The last dot splits the name: "user.profile.get" looks up namespace "user.profile"
            // and method "get".
            int dot = name == null ? -1 : name.lastIndexOf('.');
            Object target = javascriptObjects.get(dot < 0 ? "" : name.substring(0, dot));
            String methodName = dot < 0 ? name : name.substring(dot + 1);
            try {
                // A missing or empty argsJson counts as {}. Malformed JSON throws into the catch,
                // and the page gets null.
                JSONObject args = argsJson == null || argsJson.isEmpty() ? new JSONObject() : new JSONObject(argsJson);
                Object data = args.isNull("data") ? null : args.opt("data");
                final String callbackId = args.optString("callbackId");
                if (target == null) {
                    return toJson(null);
                }
                // getMethods lists public methods, inherited ones included. The first annotated
                // method with the right name and a supported parameter count is used.
                for (Method method : target.getClass().getMethods()) {
                    if (!method.getName().equals(methodName) || !method.isAnnotationPresent(JavascriptInterface.class)) {
                        continue;
                    }
                    Class<?>[] types = method.getParameterTypes();
                    // The two-argument form answers later. call returns "" at once, and the value
                    // reaches _thbridgeReturn under the callbackId when complete runs. If complete
                    // never runs, the page never hears back.
                    if (types.length == 2 && types[1] == ProgressCallback.class) {
                        method.invoke(target, data, (ProgressCallback<Object>) result -> {
                            final String script = "window._thbridgeReturn&&window._thbridgeReturn("
                                    + JSONObject.quote(callbackId) + "," + toJson(result) + ")";
                            runOnMainThread(() -> evaluateJavascript(script, null));
                        });
                        return "";
                    }
                    if (types.length == 1) {
                        // A void method yields null from invoke, so the page gets "null".
                        return toJson(method.invoke(target, data));
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown inside the target method arrive wrapped in
                // InvocationTargetException. They are logged, as are reflection and JSON errors,
                // and the page gets null.
                android.util.Log.e("THWebView", "call " + name, e);
            }
            return toJson(null);
        }

        @JavascriptInterface
        public void returnValue(int callId, String json) {
            // Removing the entry makes each id answer at most once; a repeat or unknown id does
            // nothing.
            final ValueCallback2<Object> callback = handlerCallbacks.remove(callId);
            if (callback == null) {
                return;
            }
            Object value;
            try {
                // "42" parses to a number and {...} to a JSONObject; text that fails to parse is
                // handed on as the raw string.
                value = json == null ? null : new JSONTokener(json).nextValue();
            } catch (Exception e) {
                value = json;
            }
            // JSON null becomes Java null, so callbacks never see JSONObject.NULL.
            final Object result = value == JSONObject.NULL ? null : value;
            runOnMainThread(() -> callback.onValue(result));
        }
    }
}
