/*
 * Hosts an H5 page in a WebView, connects it to native code, and lets the page drive a native
 * title bar. onViewCreated sets the user agent, the chrome client and four JavaScript bridge
 * objects that share one BusinessJsBridge. The host then calls onParentViewCreated, which binds
 * the title bar views, fills the config and installs the page-finish hook. The page changes the
 * bar through getUICallback. Gallery and camera results come back through onActivityResult and are
 * handed to the chrome client's pending file callback. The isHistoryCleared flag is set on the
 * first page finish and decides whether back navigates inside the WebView or closes the activity.
 */
package com.dortemex.android.business.web.main.ew

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.DorteMex.bridge.JSMakeUICallback
import cn.DorteMex.bridge.container.CommonWebChromeClient
import cn.DorteMex.bridge.container.CommonWebViewClient
import cn.DorteMex.bridge.container.CommonWebViewFragment
import cn.DorteMex.bridge.container.OnTitleChangesCallback
import cn.DorteMex.bridge.jsbridge.JsBridge
import cn.DorteMex.bridge.jsbridge.JsBridgeCaller
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity
import cn.DorteMex.ew.core.EwSdk
import com.alibaba.fastjson.JSONObject
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension
import com.tencent.smtt.sdk.WebView
import com.dortemex.android.business.base.AppConfig
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.web.bridge.BusinessJsBridge
import com.dortemex.android.business.web.config.BusinessConfigHolder
import com.dortemex.android.business.web.main.ew.model.EwTitleBarUpdateModel
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.business.web.service.IBusinessWebService
import com.dortemex.android.lib.util.log.LogUtil2
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.util.ui.statusbar.StatusBarUtils
import com.dortemex.android.lib.web.thbridge.THWebView
import com.dortemex.android.platform.takephoto.photo.PhotoUtil
import com.dortemex.android.platform.upload.util.UploadUtils
import com.dortemex.android.platform.web.thbridgejs.AppJsBridge
import com.dortemex.android.platform.web.thbridgejs.MediaShareBridge
import com.dortemex.android.platform.web.thbridgejs.SystemJsBridge
import com.dortemex.android.platform.web.thbridgejs.UserJsBridge
import java.io.File
import java.net.URLDecoder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the title-change callback for both the chrome client and the web view client, so
 * page titles reach tvTitle through onTitleChange.
 */
class BaseEWFragment : CommonWebViewFragment(), OnTitleChangesCallback {
    /**
     * Stays false until the first page finish, so backAndFinishActivity closes the activity
     * instead of navigating back while the first page is still loading.
     */
    private var isHistoryCleared = false
    private var tvTitle: TextView? = null
    private var rlBack: RelativeLayout? = null
    /**
     * Inner container of the title bar, hidden in initView. getUICallback ignores every action
     * while this is null, that is, before initView has run.
     */
    private var view: RelativeLayout? = null
    private var viewLine: View? = null
    private var statusBar: View? = null
    /**
     * Kept as a field because onActivityResult reads its cameraFilePath and uploadImageToH5 reads
     * its valueCallback.
     */
    private var ewWebChromeClient: EwWebChromeClient? = null
    private var titleBarViewController: TitleBarViewController? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered before super so the subscriber exists during setup. Paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this)
        super.onViewCreated(view, savedInstanceState)

        if (webView != null) {
            // The user agent is the SDK's system UA plus a suffix: a configured suffix on one
            // branch, a fixed string carrying AppConfig.versionName twice on the other.
            if (BusinessConfigHolder.isZhuQueYUN()) {
                val userAgent =
                    EwSdk.getInstance().systemUA + BusinessConfigHolder.getEwUserAgentSuffix()
                webView.settings.userAgentString = userAgent
                // The UA is written both to the WebView settings and to the SDK so that both see
                // the same string.
                EwSdk.getInstance().setWebViewUA(webView, userAgent)
            } else {
                val userAgent =
                    EwSdk.getInstance().systemUA + "/tuhuAndroid " + AppConfig.versionName + "/android/lanhu/" + AppConfig.versionName + "_Plus/release/ew/fromShop"
                webView.settings.userAgentString = userAgent
                EwSdk.getInstance().setWebViewUA(webView, userAgent)
            }

            // 远程debug
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote inspection follows AppConfig.debug, so release builds turn it off.
                WebView.setWebContentsDebuggingEnabled(AppConfig.debug)
            }
            // EwWebChromeClient takes the module returned by JsBridge.loadModule(), and this
            // client replaces any chrome client the parent set.
            ewWebChromeClient = EwWebChromeClient(JsBridge.loadModule())
            webView.webChromeClient = ewWebChromeClient
            val webChromeClient = webView.webChromeClient
            // The title callback is registered only if the installed client is a
            // CommonWebChromeClient. initView repeats this check.
            if (webChromeClient is CommonWebChromeClient) {
                webChromeClient.setTitleChangesCallback(this)
            }
        }
        val webView = commonWebView.webView
        if (webView != null) {
            // 同一个桥接实例供各 JS 模块共用
            val businessJsBridge = BusinessJsBridge(activity)
            // The cast throws ClassCastException if commonWebView holds a WebView that is not a
            // THWebView.
            val thWebView = webView as THWebView
            // The second argument is the name under which the page reaches the object, so renaming
            // it breaks existing H5 calls such as those to userapi.
            webView.addJavascriptObject(UserJsBridge(thWebView, businessJsBridge), "userapi")
            webView.addJavascriptObject(SystemJsBridge(thWebView, businessJsBridge), "systemapi")
            webView.addJavascriptObject(MediaShareBridge(thWebView, businessJsBridge), "resourceapi")
            webView.addJavascriptObject(AppJsBridge(thWebView, businessJsBridge), "businessapi")
        }

    }

    @Subscribe
    fun onBaseEvent(event: BaseEvent) {
        // Only events with code 400 go to the page, as a call to its messagePostBack function with
        // event.msg. Other codes are dropped.
        if (event.code == 400) {
            JsBridgeCaller.callJsMethod("messagePostBack", webView, event.msg)
        }
    }


    override fun onParentViewCreated() {
        // initView must run first because it looks up the title bar in requireView(), which needs
        // the inflated layout.
        initView()
        initData()
        initWeb()
    }

    private fun initData() {
        // getUrl may already have set configEntity from the arguments. The SDK config is used only
        // when nothing is set yet.
        if (configEntity == null) {
            configEntity = EwSdk.getInstance().ewConfig
        }

    }

    private fun initView() {
        titleBarViewController = TitleBarViewController(
            this.requireView().findViewById(
                R.id.title_bar
            )
        )
        tvTitle =
            this.requireView().findViewById<View>(R.id.title_bar).findViewById<TextView>(R.id.title)
        rlBack =
            this.requireView().findViewById<View>(R.id.title_bar).findViewById<RelativeLayout>(R.id.ll_back)
        view =
            this.requireView().findViewById<View>(R.id.title_bar).findViewById<RelativeLayout>(R.id.view)
        viewLine = this.requireView().findViewById<View>(R.id.title_bar).findViewById(R.id.view_line)
        statusBar = this.requireView().findViewById<View>(R.id.title_bar).findViewById(R.id.status_bar)
        // Starting state: inner container hidden and back button shown, until the page sends
        // TITLE_BAR_UPDATE.
        view?.visibility = View.GONE
        rlBack?.visibility = View.VISIBLE
        // If the hosting BaseEWActivity has a key-down listener, that listener handles back and
        // the WebView history is not touched. Otherwise backAndFinishActivity decides.
        rlBack?.setOnClickListener {
            val activity = activity
            if (activity is BaseEWActivity) {
                if (activity.getOnKeyDownListener() != null) {
                    activity.getOnKeyDownListener()?.backPressed()
                    return@setOnClickListener
                }
            }
            backAndFinishActivity()
        }
        // Default white status bar with the dark flag set, the same pair TITLE_BAR_UPDATE uses
        // when navBarColor is empty.
        StatusBarUtils.setTitleBarColor(activity, statusBar, R.color.white, true)

        val webChromeClient = webView.webChromeClient
        if (webChromeClient is CommonWebChromeClient) {
            webChromeClient.setTitleChangesCallback(this)
        }
        val webViewClient = webView.webViewClient
        if (webViewClient is CommonWebViewClient) {
            webViewClient.setTitleChangesCallback(this)
        }

        // The extension only logs when a back or forward navigation finishes.
        webView?.setWebChromeClientExtension(object : ProxyWebChromeClientExtension() {
            override fun onBackforwardFinished(i: Int) {
                super.onBackforwardFinished(i)
                LogUtil2.e("页面切换成功")
            }
        })
    }

    private fun initWeb() {
        val webViewClient = webView.webViewClient
        if (webViewClient is CommonWebViewClient) {
            webViewClient.setInjectingByH5(true)
            // Runs on every page finish. History is cleared once, on the first finish, and only
            // when isZhuQueYUN() is false. onPageReady runs every time.
            webViewClient.setPageFinishCallback {
                // 首次加载完成后清掉历史，避免返回到空白页
                if (!isHistoryCleared) {
                    isHistoryCleared = true
                    if (!BusinessConfigHolder.isZhuQueYUN()) {
                        webView.clearHistory()
                    }
                }
                onPageReady()
            }
        }
        val h5Url = arguments?.getString("h5Url")
        // The decoded h5Url argument is stored on the SDK config. The call is skipped when
        // ewConfig is null.
        EwSdk.getInstance().ewConfig?.h5Url = Uri.decode(h5Url)
    }

    override fun getUrl(): String? {
        if (AppConfig.debug && arguments != null) {
            val debugUrl = arguments?.getString("debugUrl")
            if (!TextUtils.isEmpty(debugUrl)) {
                return debugUrl
            }
        }
        if (arguments != null) {
            if (configEntity == null) {
                configEntity = arguments!!.getSerializable("WebViewPlusConfig") as WebViewPlusConfigEntity
            }
            @Suppress("SENSELESS_COMPARISON")
            if (configEntity != null && !TextUtils.isEmpty(configEntity?.localPathUrl)) {
                return String.format("%s%s", "file://", configEntity?.localPathUrl)
            }
        }
        return String.format(
            "%s%s%s", "file://", "",
            "index.html"
        )
    }

    override fun onKeyDown(event: KeyEvent?): Boolean {
        // Returning false means this fragment never consumes key events. The back button in the
        // title bar goes through the activity listener or backAndFinishActivity.
        return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_ew_view_container
    }

    public override fun getUICallback(): JSMakeUICallback {
        // The JSON string is URL-decoded and parsed into EwTitleBarUpdateModel before the action
        // is checked, so both actions read the same model. URLDecoder also turns '+' into a space.
        return JSMakeUICallback { doAction, jsonString, jsCallback ->
            val decodeJsonString = URLDecoder.decode(jsonString, "UTF-8")
            val model = JSONObject.parseObject(
                decodeJsonString,
                EwTitleBarUpdateModel::class.java
            )
            if (view != null) {
                when (doAction) {
                    // Applies visibility, title, status bar colour and the right-hand button from
                    // a single update.
                    JSMakeUICallback.Action.TITLE_BAR_UPDATE -> {
                        run {
                            var isDark = model.isDark
                            var color: Int
                            view?.visibility = if (model.isVisible) View.VISIBLE else View.GONE
                            rlBack?.visibility = if (model.isBackVisible) View.VISIBLE else View.GONE
                            // An empty title keeps the text already shown.
                            if (!TextUtils.isEmpty(model.title)) tvTitle?.text = model.title
                            // With no navBarColor the bar falls back to white, shows the divider
                            // and forces dark status bar icons. Otherwise Color.parseColor needs
                            // "#RRGGBB" or "#AARRGGBB"; anything else falls back to white too.
                            if (UploadUtils.checkNull(model.navBarColor)) {
                                viewLine?.visibility = View.VISIBLE
                                color = ContextCompat.getColor(activity!!, R.color.white)
                                isDark = true
                            } else {
                                viewLine?.visibility = View.GONE
                                color = try {
                                    Color.parseColor(model.navBarColor)
                                } catch (e: IllegalArgumentException) {
                                    ContextCompat.getColor(activity!!, R.color.white)
                                }
                            }
                            LogUtil2.d("model navBarColor: " + model.navBarColor)
                            statusBar?.setBackgroundColor(color)
                            // Button precedence: btnImg wins over btnName. When both are empty,
                            // the icon and the text are both hidden.
                            if (!TextUtils.isEmpty(model.btnImg)) {
                                titleBarViewController?.iv_title_bar_icon?.visibility = View.VISIBLE
                                titleBarViewController?.tvText?.visibility = View.GONE
                                val iv = titleBarViewController?.iv_title_bar_icon
                                if (iv != null) {
                                    // The image is shown through the IBusinessWebService taken
                                    // from THServiceManager. If no service is returned, no image
                                    // is loaded.
                                    val service =
                                        THServiceManager.get(IBusinessWebService::class.java)
                                    service?.displayImage(iv, model.btnImg)
                                }
                            } else if (!TextUtils.isEmpty(model.btnName)) {
                                titleBarViewController?.tvText?.text = model.btnName
                                titleBarViewController?.tvText?.visibility = View.VISIBLE
                                titleBarViewController?.iv_title_bar_icon?.visibility = View.GONE
                            } else {
                                titleBarViewController?.iv_title_bar_icon?.visibility = View.GONE
                                titleBarViewController?.tvText?.visibility = View.GONE
                            }
                            // Only the icon gets a click listener. Clearing it when btnAction is
                            // empty stops the action from an earlier update from still firing.
                            if (!TextUtils.isEmpty(model.btnAction)) {
                                titleBarViewController?.iv_title_bar_icon?.setOnClickListener {
                                    val btnAction = model.btnAction
                                    if (btnAction != null) {
                                        EwInitializer.handleEW(
                                            activity, btnAction
                                        )
                                    }
                                }
                            } else {
                                titleBarViewController?.iv_title_bar_icon?.setOnClickListener(null)
                            }
                            // Applies the final colour together with isDark, which the
                            // empty-navBarColor branch has forced to true.
                            StatusBarUtils.setTitleBarColor(
                                activity,
                                statusBar,
                                color,
                                isDark
                            )
                        }
                    }
                    // Recolours only the status bar. An empty navBarColor returns early and leaves
                    // the bar as it was. A value that does not parse falls back to white, while
                    // the model's isDark is still passed on.
                    JSMakeUICallback.Action.TITLE_BAR_TEXT_COLOR -> run {
                        val isDark = model.isDark
                        if (UploadUtils.checkNull(model.navBarColor)) return@run
                        val color = try {
                            Color.parseColor(model.navBarColor)
                        } catch (e: IllegalArgumentException) {
                            ContextCompat.getColor(activity!!, R.color.white)
                        }
                        StatusBarUtils.setTitleBarColor(activity, statusBar, color, isDark)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 返回关闭当前页面，若有历史记录则返回上一页
     */
    fun backAndFinishActivity(): Boolean {
        // Returns true only when a WebView back step has been posted, so callers can tell in-page
        // back apart from closing.
        var wentBack = false
        // Going back needs history in the WebView and the first page finish to have happened.
        // goBack is posted to the view's message queue instead of being called directly.
        if (webView != null && webView.canGoBack() && isHistoryCleared) {
            webView?.post { webView.goBack() }
            wentBack = true
        } else {
            // Only a BaseEWActivity host is finished. Under any other host nothing happens and
            // false is returned.
            if (activity is BaseEWActivity) {
                activity?.finish()
            }
        }
        return wentBack
    }

    override fun pageLoadCompleted(time: Long) {}

    override fun pageLoadCanceled(time: Long) {}

    override fun pageCreated(time: Long) {}

    override fun onTitleChange(titleStr: String) {
        // An "about:blank" title finishes the hosting activity.
        if (TextUtils.equals("about:blank", titleStr)) {
            requireActivity().finish()
        }
        // Text is replaced only while tvTitle is visible, and never with an empty title or one
        // starting with "http", such as a raw URL the WebView reports as its title.
        if (tvTitle != null && tvTitle?.visibility == View.VISIBLE && !TextUtils.isEmpty(titleStr) && !titleStr.startsWith(
                "http"
            )
        ) {
            tvTitle?.text = titleStr
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 7001：相册选择文件，7002：拍照
        if (requestCode == 7001 || requestCode == 7002) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    7001 -> {
                        if (data != null) {
                            val originalUri = data.data
                            if (originalUri != null) {
                                val handledUri = Uri.fromFile(
                                    File(PhotoUtil(activity, "other").getPath(originalUri)))
                                uploadImageToH5(handledUri)
                            } else {
                                uploadImageToH5(null)
                            }
                        } else {
                            uploadImageToH5(null)
                        }
                    }
                    7002 -> {
                        // The capture path is the one stored on the chrome client, so this only
                        // works with that same client instance.
                        if (!TextUtils.isEmpty(ewWebChromeClient?.cameraFilePath)) {
                            uploadImageToH5(Uri.fromFile(File(ewWebChromeClient?.cameraFilePath)))
                        } else {
                            uploadImageToH5(null)
                        }
                    }
                }
            } else {
                uploadImageToH5(null)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Does nothing when no file callback is pending. A null uri resets the chooser without sending
     * a value. A non-null uri is sent as a one-element array, then the chooser is reset with
     * false.
     */
    private fun uploadImageToH5(uri: Uri?) {
        if (ewWebChromeClient?.valueCallback != null) {
            if (uri == null) {
                ewWebChromeClient?.resetHtmlForFileChoose()
            } else {
                ewWebChromeClient?.valueCallback?.onReceiveValue(arrayOf(uri))
                ewWebChromeClient?.resetHtmlForFileChoose(false)
            }
        }

    }

    override fun getPageUrl(): String {
        // The page URL and the tracking URL both return the same fixed route.
        return "/common/enhancedWebView"
    }

    override fun getPageTrackUrl(): String {
        return "/common/enhancedWebView"
    }

    override fun onDestroyView() {
        // Paired with the register call in onViewCreated, so an event arriving after the view is
        // destroyed does not reach a dead WebView.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
