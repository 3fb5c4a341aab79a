/*
 * Exposes native functions to web pages as a JS bridge module: the host activity's intent extras,
 * finishing the activity, opening the browser or other apps, network status, marking a preloaded
 * WebView finished, and a key-value store backed by LocalDataStore. Each @JsMethod gets the page's
 * raw parameter string and a bridge callback. Most answer through WebModuleHelper.setCallback and
 * add a JSBridgeErrorEntity with method name, params and page URL on failure. The storage methods
 * parse params as JSON and let checkParamsIsEmpty vetting required keys come before any store
 * access.
 */
package cn.dortemex.easygo.webbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.DorteMex.bridge.container.lifecycle.THWebview
import cn.DorteMex.bridge.jsbridge.entity.JSApiResEntity
import cn.DorteMex.bridge.jsbridge.entity.JSBridgeErrorEntity
import cn.DorteMex.bridge.jsbridge.handler.BaseModule
import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.DorteMex.bridge.jsbridge.handler.JsCallback
import cn.DorteMex.bridge.jsbridge.handler.JsMethod
import cn.DorteMex.bridge.jsbridge.handler.WebModuleHelper
import cn.DorteMex.bridge.preload.WebViewCachePool
import cn.DorteMex.bridge.util.NetworkUtil
import cn.DorteMex.bridge.util.WebActionHandler
import cn.DorteMex.ew.log.Logger
import cn.DorteMex.ew.manage.FolderRenameManager
import cn.DorteMex.ew.storage.LocalDataStore
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject

/**
 * 本地数据存储 ：setAppData getAppData、 getDataKeys、 getDataCount、 removeAppData
 */
class NativeJsModule() : BaseModule() {

    /**
     * Computed on every read, so each access asks WebModuleHelper again for the web context of the
     * current context; a null check followed by a later read queries twice.
     */
    private val fragmentActivity: FragmentActivity?
        get() = WebModuleHelper.getInstance().getWebContext(context)

    /**
     * Answers with {"ext": {...}} holding every non-null intent extra, for example extras a=1 and
     * b=null give {"ext": {"a": 1}}; with no intent or no extras it answers with a default
     * JSApiResEntity, and when context is not a FragmentActivity it fails with a context error.
     */
    @JsMethod
    fun getIntentExtras(params: String?, callback: JBCallback?) {
        // Used only in error records; the fallback text marks that no WebView was attached.
        val url = if (webView != null) webView.url else "webView为空"
        try {
            val extras = HashMap<String, Any>()
            if (context is FragmentActivity) {
                val intent = (context as FragmentActivity).intent
                if (intent == null || intent.extras == null || intent.extras!!.isEmpty) {
                    WebModuleHelper.getInstance().setCallback(callback as JsCallback?, JSApiResEntity())
                } else {
                    val kvp = HashMap<String, Any>()
                    val bundle = intent.extras
                    for (key in bundle!!.keySet()) {
                        // Null bundle values are skipped, so a key set to null never reaches the
                        // page.
                        val value = bundle[key] ?: continue
                        kvp[key] = value
                    }
                    extras["ext"] = kvp
                    WebModuleHelper.getInstance().setCallback(
                        callback as JsCallback?,
                        JSApiResEntity(true, "", extras)
                    )
                }
            } else {
                WebModuleHelper.getInstance().setCallback(
                    callback as JsCallback?,
                    JSApiResEntity(false, "上下文异常"),
                    JSBridgeErrorEntity("getIntentExtras", params, url)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(false, e.message),
                JSBridgeErrorEntity("getIntentExtras", params, url)
            )
        }

    }

    /**
     * H5加载完成
     */
    @JsMethod
    fun onH5Load(params: String, callback: JBCallback?) {
        // The callback is only invoked on the error path; a successful preload finish sends
        // nothing back to the page.
        Logger.i("JsBridgeDebug Module JSBridgeMethod: onH5Load params: $params")
        val url = if (webView != null) webView.url else "webView为空"
        // h5加载完成时，释放占用的webView
        if (webView != null) {
            // Releases the WebView by its hashCode before the try block, so this happens even for
            // WebViews that are not THWebview and even if the later steps throw.
            FolderRenameManager.getInstance().releaseWebView(webView.hashCode())
        }
        try {
            if (webView != null && webView is THWebview) {
                // Shadows the webView property with a single cast so the flags below are set on
                // the THWebview type.
                val webView = webView as THWebview
                // 记录本次预热这个url，表示判断过这个url，无论预热是否成功。
                webView.hasPreloaded = true
                // 记录本次预热的本地页面，表示曾经预热过，不管预热是否成功。
                webView.webviewType = THWebview.STATUS_PRELOAD
                // Flags and params are stored on the WebView before onPreloadFinish hands it to
                // the cache pool, so the pool sees them already set.
                webView.onH5LoadParams = params
                WebViewCachePool.getInstance(context).onPreloadFinish(webView)
                Logger.i("JsBridgeDebug Module WebView预热完成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(false, e.message),
                JSBridgeErrorEntity("onH5Load", params, url)
            )
        }

    }

    /**
     * H5获取当前网络状态
     */
    @JsMethod
    fun getNetWorkStatus(params: String, callback: JBCallback?) {
        Logger.i("JsBridgeDebug JSBridgeMethod: getNetWorkStatus params: $params")
        Logger.d("WebModule JSBridgeMethod: getNetWorkStatus params:$params")
        // Passes NetworkUtil's result straight through; a null callback means no reply and no
        // error record.
        callback?.apply(NetworkUtil.getNetInfo(context))
    }

    /**
     * 关闭WebView
     */
    @JsMethod
    fun closeWebView() {
        // Finishes context only when it is itself an Activity; unlike close, it does not go
        // through WebModuleHelper.
        if (context != null && context is Activity) {
            (context as Activity).finish()
        }
    }

    /**
     * 关闭WebView
     */
    @JsMethod
    fun close() {
        // Finishes the activity resolved by WebModuleHelper; does nothing if none is found.
        if (fragmentActivity != null) {
            fragmentActivity!!.finish()
        }
    }

    /**
     * 打开系统默认浏览器
     *
     * @param urlJson URL编码的JSON，含url字段
     */
    @JsMethod
    fun openSystemBrowser(urlJson: String?) {
        if (fragmentActivity != null) {
            try {
                // The argument is percent-decoded before parsing, so %7B%22url%22%3A...%7D becomes
                // {"url":...} and the url field is read with getString, which throws JSONException
                // if it is absent.
                val decodeUrlJson = URLDecoder.decode(urlJson, "UTF-8")
                val json = JSONObject(decodeUrlJson)
                val url = json.getString("url")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                fragmentActivity!!.startActivity(intent)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 打开唤醒第三方APP
     */
    @JsMethod
    fun openThirdApplication(params: String?, callback: JBCallback) {
        // Uses context directly, with no FragmentActivity check, and forwards whatever
        // WebActionHandler returns to the page's callback.
        WebActionHandler.getsInstance().openThirdApplication(context, params) { o -> callback.apply(o) }
    }

    /**
     * openAppLink
     */
    @JsMethod
    fun openAppLink(params: String?, callback: JBCallback) {
        // Without a FragmentActivity the handler is not called and the callback is never answered.
        if (fragmentActivity != null) {
            WebActionHandler.getsInstance().openAppLink(
                fragmentActivity as Activity?, params
            ) { o -> callback.apply(o) }
        }
    }

    /**
     * checkThirdApp
     */
    @JsMethod
    fun checkThirdApp(params: String?, callback: JBCallback) {
        // Same guard as openAppLink: no FragmentActivity means no call and no reply.
        if (fragmentActivity != null) {
            WebActionHandler.getsInstance().checkThirdApp(
                fragmentActivity as Activity?, params
            ) { o -> callback.apply(o) }
        }
    }

    /**
     * Always fails, with the message that native has not defined this method, recording funName,
     * params and page URL in the error entity.
     */
    @JsMethod
    fun nativeUndefined(params: String, callback: JBCallback?, funName: String) {
        Logger.i("JsBridgeDebug JSBridgeMethod: $funName params: $params")
        Logger.i("JsBridgeDebug JSBridgeMethod: $funName params: $params")
        val url = if (webView != null) webView.url else "webView为空"
        WebModuleHelper.getInstance().setCallback(
            callback as JsCallback?,
            JSApiResEntity(false, "原生没有定义该方法"),
            JSBridgeErrorEntity(funName, params, url)
        )
    }

    /**
     * 本地存储信息
     */
    @JsMethod
    fun setAppData(params: String, callback: JBCallback?) {
        Logger.i("JsBridgeDebug JSBridgeMethod: setAppData params: " + params + " time:" + System.currentTimeMillis())
        val url = if (webView != null) webView.url else "webView为空"
        try {
            // Invalid JSON throws here and lands in the catch, which reports failure with the
            // exception message.
            val json = JSONObject(params)
            if (WebModuleHelper.getInstance().checkParamsIsEmpty(
                    "setAppData",
                    params,
                    url,
                    callback as JsCallback?,
                    json,
                    "key",
                    "data"
                )
            ) {
                // When the helper flags a missing key, the method returns without calling
                // setCallback itself.
                return
            }
            val key = json.optString("key")
            // optString turns non-string data into text, so {"data": 5} is stored as "5".
            val data = json.optString("data")
            LocalDataStore.getInstance().setAppData(key, data)
            WebModuleHelper.getInstance().setCallback(callback as JsCallback?, JSApiResEntity())
        } catch (e: Exception) {
            e.printStackTrace()
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(false, e.message),
                JSBridgeErrorEntity("setAppData", params, url)
            )
        }

    }

    /**
     * 获取本地存储信息
     */
    @JsMethod
    fun getAppData(params: String, callback: JBCallback?) {
        Logger.i("JsBridgeDebug JSBridgeMethod: getAppData params: " + params + " time:" + System.currentTimeMillis())
        val url = if (webView != null) webView.url else "webView为空"
        try {
            val json = JSONObject(params)
            if (WebModuleHelper.getInstance().checkParamsIsEmpty(
                    "getAppData",
                    params,
                    url,
                    callback as JsCallback?,
                    json,
                    "key"
                )
            ) {
                return
            }
            val key = json.optString("key")
            val s = LocalDataStore.getInstance().getAppData(key)
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(true, "", if (TextUtils.isEmpty(s)) "" else s)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(false, e.message),
                JSBridgeErrorEntity("getAppData", params, url)
            )
        }

    }

    /**
     * 获取本地存储的所有key
     */
    @JsMethod
    fun getDataKeys(params: String, callback: JBCallback?) {
        Logger.i("JsBridgeDebug JSBridgeMethod: getDataKeys params: " + params + " time:" + System.currentTimeMillis())
        val url = if (webView != null) webView.url else "webView为空"
        try {
            // params is not parsed here; it only appears in the error record.
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(true, "", LocalDataStore.getInstance().getDataKeys())
            )
        } catch (e: Exception) {
            e.printStackTrace()
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(false, e.message),
                JSBridgeErrorEntity("getDataKeys", params, url)
            )
        }

    }

    @JsMethod
    fun removeAppData(params: String, callback: JBCallback?) {
        Logger.i("JsBridgeDebug JSBridgeMethod: removeAppData params: " + params + " time:" + System.currentTimeMillis())
        val url = if (webView != null) webView.url else "webView为空"
        try {
            val json = JSONObject(params)
            if (WebModuleHelper.getInstance().checkParamsIsEmpty(
                    "removeAppData",
                    params,
                    url,
                    callback as JsCallback?,
                    json,
                    "key"
                )
            ) {
                return
            }
            // Only key is required, unlike setAppData which also needs data.
            val key = json.optString("key")
            LocalDataStore.getInstance().removeAppData(key)
            WebModuleHelper.getInstance().setCallback(callback as JsCallback?, JSApiResEntity())
        } catch (e: Exception) {
            e.printStackTrace()
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(false, e.message),
                JSBridgeErrorEntity("removeAppData", params, url)
            )
        }

    }

    /**
     * 获取所有数据个数
     */
    @JsMethod
    fun getDataCount(params: String, callback: JBCallback?) {
        Logger.i("JsBridgeDebug JSBridgeMethod: getDataCount params: " + params + " time:" + System.currentTimeMillis())
        val url = if (webView != null) webView.url else "webView为空"
        try {
            // Like getDataKeys, ignores params except for the error record and returns the store's
            // count directly.
            WebModuleHelper.getInstance()
                .setCallback(
                    callback as JsCallback?,
                    JSApiResEntity(true, "", LocalDataStore.getInstance().getDataCount())
                )
        } catch (e: Exception) {
            e.printStackTrace()
            WebModuleHelper.getInstance().setCallback(
                callback as JsCallback?,
                JSApiResEntity(false, e.message),
                JSBridgeErrorEntity("getDataCount", params, url)
            )
        }

    }

    /**
     * Overrides BaseModule's getModuleName, identifying this module as "native".
     */
    override fun getModuleName(): String {
        return "native"
    }
}
