/*
 * Gives one WebView a set of module instances and dispatches each page request to one of them by
 * reflection. Call order matters: loadModule builds the bridge from the module classes configured
 * at that moment, onInitPreLoadeContext hands every module the Context and WebView and must run
 * before page calls, setUICallback hands out the UI callback, and release clears all three. A
 * request is parsed, its module looked up by name, its method found through a per-class cache, and
 * its parameters mapped onto Java arguments before the reflective call. Callbacks and return
 * values go back through JsBridgeCaller.
 */
package cn.DorteMex.bridge.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.jsbridge.handler.BaseModule;
import cn.DorteMex.bridge.jsbridge.handler.JBArray;
import cn.DorteMex.bridge.jsbridge.handler.JBCallback;
import cn.DorteMex.bridge.jsbridge.handler.JBMap;
import cn.DorteMex.bridge.jsbridge.handler.JsArrayWriter;
import cn.DorteMex.bridge.jsbridge.handler.JsMapWriter;
import cn.DorteMex.bridge.jsbridge.handler.JsMethod;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page to native for one WebView. A page sends {id, module, method, parameters:[{name, type, value}]}
 * through CommonJsInterface.commonJsInterfaceMethod(json) or prompt("&lt;protocol&gt;:" + json); the
 * module's {@link JsMethod} of that name runs with the parameters mapped onto its Java parameter
 * types, a function parameter (value = the page's callback id) becoming a {@link JBCallback}.
 * A method the module lacks goes to its nativeUndefined(params, callback, methodName) if it has one.
 */
public class JsBridge {
    /**
     * Type tags carried by each request parameter and reported by JsArrayBase.getType; in this
     * class TYPE_FUNCTION picks callback parameters and TYPE_NULL is read as absent.
     */
    public static final int TYPE_NULL = 0;
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_FUNCTION = 4;
    public static final int TYPE_OBJECT = 5;
    public static final int TYPE_ARRAY = 6;

    /**
     * Static per-class cache of page-visible method name to Method, shared by all bridges and
     * filled lazily in methodsOf; two threads may each build a map for the same class, and both
     * hold the same entries.
     */
    private static final Map<Class<?>, Map<String, Method>> METHODS = new ConcurrentHashMap<>();

    /**
     * Keyed by getModuleName, kept in load order; a later class whose module name repeats an
     * earlier one replaces it.
     */
    private final Map<String, BaseModule> modules = new LinkedHashMap<>();
    /**
     * Read by every JBCallback when it is applied rather than when it is made, so callbacks fired
     * after release find null and do nothing.
     */
    private WebView webView;

    /**
     * Entry to the bridge settings: JsBridge.getSetting().setProtocol(..).registerDefaultModule(..).
     */
    public static JsBridgeConfig getSetting() {
        return JsBridgeConfig.getInstance();
    }

    /**
     * A new bridge with one instance of every module registered in {@link JsBridgeConfig}.
     */
    public static JsBridge loadModule() {
        JsBridge bridge = new JsBridge();
        for (Class<? extends BaseModule> moduleClass : JsBridgeConfig.getInstance().getDefaultModules()) {
            try {
                // Needs a no-arg constructor reachable from here; a class that fails is logged and
                // skipped while the rest still load.
                BaseModule module = moduleClass.getDeclaredConstructor().newInstance();
                bridge.modules.put(module.getModuleName(), module);
            } catch (Exception e) {
                JsBridgeLogger.error("JsBridge::loadModule " + moduleClass.getName(), e);
            }
        }
        return bridge;
    }

    /**
     * Also stores the WebView that callbacks use; until this runs, callback replies are dropped.
     */
    public void onInitPreLoadeContext(Context context, WebView webView) {
        this.webView = webView;
        for (BaseModule module : modules.values()) {
            module.setContext(context);
            module.setWebView(webView);
        }
    }

    public void setUICallback(JSMakeUICallback uiCallback) {
        for (BaseModule module : modules.values()) {
            module.setUICallback(uiCallback);
        }
    }

    public void callJsInterface(String message) {
        // The return value is dropped on this path, so the page hears back only through callbacks.
        invoke(message);
    }

    /**
     * Takes prompt messages that start with "&lt;protocol&gt;:" and answers them with the method's
     * return value as JSON ("" for none); any other message is left to the WebView.
     */
    public boolean callJsPrompt(String message, JsPromptResult result) {
        // With protocol "JsBridge" the prefix is "JsBridge:" (9 chars), so "JsBridge:{...}" is
        // parsed from its tenth character.
        String prefix = JsBridgeConfig.getInstance().getProtocol() + ":";
        if (message == null || !message.startsWith(prefix)) {
            return false;
        }
        // invoke yields null both for a void method and for any failure, so the page gets "" in
        // either case.
        Object value = invoke(message.substring(prefix.length()));
        if (result != null) {
            result.confirm(value == null ? "" : JsBridgeCaller.toJs(value));
        }
        return true;
    }

    public void release() {
        // Modules stay loaded, so a later onInitPreLoadeContext can attach them again.
        for (BaseModule module : modules.values()) {
            module.setContext(null);
            module.setWebView(null);
            module.setUICallback(null);
        }
        webView = null;
    }

    /**
     * Returns null for unparseable JSON, an unknown module, a method with no fallback, or a call
     * that throws.
     */
    private Object invoke(String message) {
        JsBridgeRequest request = JsBridgeRequest.parse(message);
        if (request == null || request.getParameters() == null) {
            JsBridgeLogger.debug("JsBridge: not a bridge request " + message);
            return null;
        }
        BaseModule module = modules.get(request.getModule());
        if (module == null) {
            JsBridgeLogger.debug("JsBridge: no module " + request.getModule());
            return null;
        }
        Map<String, Method> methods = methodsOf(module.getClass());
        Method method = methods.get(request.getMethod());
        boolean undefined = method == null;
        if (undefined) {
            method = methods.get("nativeUndefined");
            if (method == null) {
                JsBridgeLogger.debug("JsBridge: no method " + request.getModule() + "." + request.getMethod());
                return null;
            }
        }
        Object[] args = arguments(method.getParameterTypes(), request.getParameters());
        // The fallback's last String parameter receives the requested name, overwriting whatever
        // page value the mapping put there; e.g. a call to "foo" reaches nativeUndefined(params,
        // callback, "foo").
        if (undefined && args.length > 0 && method.getParameterTypes()[args.length - 1] == String.class) {
            args[args.length - 1] = request.getMethod();
        }
        try {
            // Exceptions thrown inside the module arrive wrapped in InvocationTargetException, and
            // wrong argument types as IllegalArgumentException; both are logged and answered with
            // null.
            return method.invoke(module, args);
        } catch (Exception e) {
            JsBridgeLogger.error("JsBridge: " + request.getModule() + "." + request.getMethod(), e);
            return null;
        }
    }

    /**
     * getMethods lists only public methods, inherited ones included; when two annotated methods
     * share a key, the one listed later replaces the other.
     */
    private static Map<String, Method> methodsOf(Class<?> moduleClass) {
        Map<String, Method> methods = METHODS.get(moduleClass);
        if (methods == null) {
            methods = new HashMap<>();
            for (Method method : moduleClass.getMethods()) {
                JsMethod annotation = method.getAnnotation(JsMethod.class);
                if (annotation != null) {
                    methods.put(TextUtils.isEmpty(annotation.methodName()) ? method.getName() : annotation.methodName(), method);
                }
            }
            METHODS.put(moduleClass, methods);
        }
        return methods;
    }

    /**
     * A callback parameter takes the next function the page sent, any other parameter the next
     * value; what the page did not send is null, 0 or false.
     */
    private Object[] arguments(Class<?>[] types, List<JsBridgeRequest.Parameter> parameters) {
        // Two cursors run independently. Example: types (String, JBCallback, int) with parameters
        // ["a"(string), "cb1"(function), "3"(number)]: String takes "a", the callback scan skips
        // "a" and takes "cb1", and int resumes after "a", skips "cb1" and takes "3".
        Object[] args = new Object[types.length];
        int nextValue = 0;
        int nextFunction = 0;
        for (int i = 0; i < types.length; i++) {
            boolean wantsFunction = types[i] == JBCallback.class;
            JsBridgeRequest.Parameter parameter = null;
            int index = wantsFunction ? nextFunction : nextValue;
            while (index < parameters.size()) {
                JsBridgeRequest.Parameter candidate = parameters.get(index++);
                // A skipped candidate is passed only by this cursor; the other kind's cursor still
                // visits it.
                if ((candidate.getType() == TYPE_FUNCTION) == wantsFunction) {
                    parameter = candidate;
                    break;
                }
            }
            if (wantsFunction) {
                nextFunction = index;
            } else {
                nextValue = index;
            }
            args[i] = convert(types[i], parameter);
        }
        return args;
    }

    private Object convert(Class<?> type, JsBridgeRequest.Parameter parameter) {
        String value = parameter == null || parameter.getType() == TYPE_NULL ? null : parameter.getValue();
        if (value == null) {
            if (type == boolean.class) {
                return false;
            }
            // Missing values for int, long, double and boolean become 0 or false, because
            // Method.invoke rejects null for a primitive parameter.
            return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == double.class ? (Object) 0D : null;
        }
        try {
            if (type == JBCallback.class) {
                return callback(value);
            }
            if (type == int.class || type == Integer.class) {
                // Parsed as double first, so "3.0" works and fractions truncate toward zero: "3.7"
                // gives 3, "-2.9" gives -2.
                return (int) Double.parseDouble(value);
            }
            if (type == long.class || type == Long.class) {
                return (long) Double.parseDouble(value);
            }
            if (type == double.class || type == Double.class) {
                return Double.parseDouble(value);
            }
            if (type == boolean.class || type == Boolean.class) {
                // Only "true", in any letter case, gives true; "1" gives false.
                return Boolean.parseBoolean(value);
            }
            if (type == JBMap.class || type == JsMapWriter.class) {
                return JsMapWriter.JsMapWriterImpl.fromJson(new JSONObject(value));
            }
            if (type == JBArray.class || type == JsArrayWriter.class) {
                return JsArrayWriter.JsArrayWriterImpl.fromJson(new JSONArray(value));
            }
            if (type == JSONObject.class) {
                return new JSONObject(value);
            }
            if (type == JSONArray.class) {
                return new JSONArray(value);
            }
            // The raw text fits String or Object parameters.
            return value;
        } catch (Exception e) {
            JsBridgeLogger.error("JsBridge: parameter " + value + " is no " + type.getSimpleName(), e);
            // For a primitive parameter this null makes the later invoke fail, which is logged
            // there.
            return null;
        }
    }

    private JBCallback callback(final String callbackId) {
        // Can be applied any number of times and from any thread; JsBridgeCaller moves the script
        // onto the main thread.
        return new JBCallback() {
            @Override
            public void apply(Object... args) {
                JsBridgeCaller.callback(webView, callbackId, args);
            }
        };
    }
}
