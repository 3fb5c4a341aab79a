/*
 * Hosts a web page in a fragment and joins it to native UI, navigation and file results. After the
 * view is created, the fragment sets the user agent, installs an EwWebChromeClient and exposes
 * four JavaScript objects that share one EasyGoBridge. The page can then ask for title bar changes
 * through the UI callback. Page-finish events clear the history once, and only after that does the
 * back button step back through web history; before that it finishes the activity. Activity and
 * permission results go either to the chrome client's pending file chooser or to the bridge's
 * photo helper.
 */
package cn.dortemex.easygo.webbridge

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.DorteMex.bridge.JSMakeUICallback
import cn.DorteMex.bridge.JSShareCallback
import cn.DorteMex.bridge.container.CommonWebChromeClient
import cn.DorteMex.bridge.container.CommonWebViewClient
import cn.DorteMex.bridge.container.CommonWebViewFragment
import cn.DorteMex.bridge.container.OnTitleChangesCallback
import cn.DorteMex.bridge.jsbridge.JsBridge
import cn.DorteMex.bridge.jsbridge.JsBridgeCaller
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity
import cn.DorteMex.ew.core.EwSdk
import cn.dortemex.easygo.R
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.bridge.EasyGoBridge
import com.alibaba.fastjson.JSONObject
import com.tencent.smtt.sdk.WebView
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.web.config.BusinessConfigHolder
import com.dortemex.android.business.web.main.ew.EwWebChromeClient
import com.dortemex.android.business.web.main.ew.model.EwTitleBarUpdateModel
import com.dortemex.android.lib.util.log.LogUtil2
import com.dortemex.android.lib.util.view.statusbar.StatusBarUtils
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
 * Registers with EventBus in onViewCreated and unregisters in onDestroy, so each created view is
 * paired with one unregister.
 */
class EwContainerFragment : CommonWebViewFragment(), OnTitleChangesCallback {
    /**
     * Set once by onPageFinished and never reset; until then backAndFinishActivity closes the
     * activity instead of going back in the web view.
     */
    private var historyCleared = false
    private var titleView: TextView? = null
    private var backButton: RelativeLayout? = null
    private var titleContainer: RelativeLayout? = null
    private var viewLine: View? = null
    private var statusBar: View? = null
    private var ewWebChromeClient: EwWebChromeClient? = null
    /**
     * Kept after onViewCreated so onActivityResult and onPhotoPermissionResult can reach the same
     * bridge's takePhotoHelper.
     */
    private var bridge: EasyGoBridge? = null

    private var titleBarViewController: TitleBarViewController? = null


    /**
     * The order matters: initView attaches the title callbacks and BackForwardExtension, initData
     * makes sure a config exists, and initWeb hooks page-finish and stores the h5Url.
     */
    public override fun onParentViewCreated() {
        initView()
        initData()
        initWeb()
    }

    private fun initView() {
        val view = fragmentView.findViewById<View>(R.id.title_bar)
        titleBarViewController = TitleBarViewController(view)

        titleView = view.findViewById<TextView?>(org.jaltavia.R.id.title)
        backButton = view.findViewById<RelativeLayout?>(R.id.ll_back)
        titleContainer = view.findViewById<RelativeLayout?>(R.id.view)
        viewLine = view.findViewById<View?>(R.id.view_line)
        statusBar = view.findViewById<View?>(cn.dortemex.webview.R.id.status_bar)

        // The title container starts hidden; only a TITLE_BAR_UPDATE from the page with isVisible
        // true shows it again.
        titleContainer?.let {
            it.visibility = View.GONE
        }
        backButton?.let {
            it.visibility = View.VISIBLE
        }
        backButton?.setOnClickListener { onBackClick(it) }

        StatusBarUtils.setTitleBarColor(
            this.activity,
            statusBar,
            R.color.white,
            true
        )

        // The callback is attached only when the clients are the Common* types; any other client
        // gets no title updates.
        if (webView.webChromeClient != null && webView.webChromeClient is CommonWebChromeClient) {
            (webView.webChromeClient as CommonWebChromeClient).setTitleChangesCallback(this)
        }

        if (webView.webViewClient != null && webView.webViewClient is CommonWebViewClient) {
            (webView.webViewClient as CommonWebViewClient).setTitleChangesCallback(this)
        }
        webView?.setWebChromeClientExtension(BackForwardExtension())

    }

    /**
     * If the activity is an EwContainerActivity with a key-down listener, the click is handed to
     * that listener and the fragment does nothing more.
     */
    private fun onBackClick(it: View?) {
        if (activity is EwContainerActivity && (activity as EwContainerActivity?)!!.getOnKeyDownListener() != null) {
            (activity as EwContainerActivity?)!!.getOnKeyDownListener()?.backPressed()
            return
        }
        backAndFinishActivity()
    }

    private fun initData() {
        // Keeps a config that is already set and falls back to the SDK's config only when none is
        // present.
        if (configEntity == null) configEntity = EwSdk.getInstance().getEWConfig()
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_ew_view_container
    }

    override fun getPageUrl(): String {
        return "/common/enhancedWebView"
    }

    override fun getPageTrackUrl(): String {
        return "/common/enhancedWebView"
    }

    private fun initWeb() {
        val webViewClient = webView.getWebViewClient()
        if (webViewClient is CommonWebViewClient) {
            // Page-finish callbacks are only wired when the client is a CommonWebViewClient;
            // otherwise historyCleared stays false.
            webViewClient.setInjectingByH5(true)
            webViewClient.setPageFinishCallback {
                onPageFinished()
            }
        }

        // The h5Url argument is percent-decoded before it is stored on the SDK config.
        val h5Url = Uri.decode(arguments?.getString("h5Url"))
        val config = EwSdk.getInstance().getEWConfig()
        config?.setH5Url(h5Url)
    }

    // Clears the history once, after the first page has finished loading
    private fun onPageFinished() {
        if (!historyCleared) {
            historyCleared = true
            webView.clearHistory()
        }

        // Runs on every page finish, not just the first.
        onPageReady()
    }

    override fun getUrl(): String? {
        // Debug builds prefer a non-empty "debugUrl" argument over any configured path.
        if (AppConfig.isDebug && arguments != null) {
            val h5Url = arguments?.getString("debugUrl")
            if (!TextUtils.isEmpty(h5Url)) {
                return h5Url
            }
        }
        if (arguments != null) {
            if (configEntity == null) {
                // A config passed in the arguments is used only if initData has not already set
                // one.
                configEntity =
                    arguments!!.getSerializable("WebViewPlusConfig") as WebViewPlusConfigEntity?
            }
            if (configEntity != null && !TextUtils.isEmpty(configEntity?.getLocalPathUrl())) {
                return String.format(
                    "%s%s", "file://",
                    configEntity?.getLocalPathUrl()
                )
            }
        }
        return String.format("%s%s%s", "file://", "", "index.html")
    }

    override fun onKeyDown(event: KeyEvent?): Boolean {
        return false
    }

    public override fun pageCreated(time: Long) {
    }

    public override fun pageLoadCompleted(time: Long) {
    }

    public override fun pageLoadCanceled(time: Long) {
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered before super so events are received from the moment the view exists.
        EventBus.getDefault().register(this)
        super.onViewCreated(view, savedInstanceState)
        if (webView != null) {
            // The final user agent is the SDK's system UA with the business suffix appended, and
            // it is applied both to the settings and through the SDK.
            val currentUA = EwSdk.getInstance().getSystemUA() + BusinessConfigHolder.getEwUserAgentSuffix()
            webView.getSettings().setUserAgentString(currentUA)
            EwSdk.getInstance().setWebViewUA(webView, currentUA)
            WebView.setWebContentsDebuggingEnabled(AppConfig.isDebug)
            ewWebChromeClient = EwWebChromeClient(JsBridge.loadModule())
            // Installing this client replaces the earlier one, so the title callback is attached
            // again on the new client below.
            webView.setWebChromeClient(ewWebChromeClient)
            if (webView.webChromeClient != null && webView.webChromeClient is CommonWebChromeClient) {
                (webView.webChromeClient as CommonWebChromeClient).setTitleChangesCallback(this)
            }

        }
        val thWebview = commonWebView.webView
        if (thWebview != null) {
            // One EasyGoBridge is built with this fragment's UI callback and shared by all four
            // JavaScript objects.
            val bridge = EasyGoBridge(activity, getUICallback())
            this.bridge = bridge
            thWebview.addJavascriptObject(
                UserJsBridge(
                    thWebview as THWebView,
                    bridge
                ), "userapi"
            )
            thWebview.addJavascriptObject(
                SystemJsBridge(
                    thWebview,
                    bridge
                ), "systemapi"
            )
            thWebview.addJavascriptObject(
                MediaShareBridge(
                    thWebview,
                    bridge
                ), "resourceapi"
            )
            thWebview.addJavascriptObject(
                AppJsBridge(
                    thWebview,
                    bridge
                ), "businessapi"
            )
        }
    }

    @Subscribe
    fun onBaseEvent(event: BaseEvent) {
        // Only events with code 400 are forwarded; their msg goes to the page's "messagePostBack"
        // JavaScript method.
        if (event.code == 400) {
            JsBridgeCaller.callJsMethod("messagePostBack", webView, event.msg)
        }
    }

    override fun getUICallback(): JSMakeUICallback {
        return JSMakeUICallback { actionType, json, callback ->
            updateTitleBar(
                actionType,
                json,
                callback
            )
        }
    }

    /**
     * Called from the page through getUICallback; the JSON arrives URL-encoded and is decoded
     * before it is parsed into EwTitleBarUpdateModel.
     */
    private fun updateTitleBar(
        actionType: JSMakeUICallback.Action?,
        json: String?,
        callback: JSShareCallback?
    ) {
        val model = JSONObject.parseObject(
            URLDecoder.decode(json, "UTF-8"),
            EwTitleBarUpdateModel::class.java
        )
        // Returns before any change if initView has not found the title container, even though the
        // JSON has already been parsed.
        if (titleContainer == null) {
            return
        }
        when (actionType) {
            JSMakeUICallback.Action.TITLE_BAR_UPDATE -> {
                titleContainer?.visibility = if (model.isVisible) View.VISIBLE else View.GONE
                backButton?.visibility = if (model.isBackVisible) View.VISIBLE else View.GONE

                if (!TextUtils.isEmpty(model.title)) {
                    titleView?.text = model.title
                }

                var isLight = model.isDark
                var navColor: Int
                // An empty navBarColor means a white bar with the divider line shown and light
                // status bar content.
                if (UploadUtils.checkNull(model.navBarColor)) {
                    viewLine?.visibility = View.VISIBLE
                    navColor = ContextCompat.getColor(this.activity!!, R.color.white)
                    isLight = true
                } else {
                    viewLine?.visibility = View.GONE
                    // A colour string Color.parseColor rejects, such as "blue2", falls back to
                    // white, but the divider stays hidden.
                    navColor = try {
                        Color.parseColor(model.navBarColor)
                    } catch (e: IllegalArgumentException) {
                        ContextCompat.getColor(this.activity!!, R.color.white)
                    }
                }
                // Any colour containing "FFF" forces isLight, so both "#FFFFFF" and "#FFF000" give
                // light status bar content whatever isDark says.
                if (model.navBarColor != null && model.navBarColor!!.contains("FFF")) {
                    isLight = true
                }
                LogUtil2.debug("model navBarColor: " + model.navBarColor)
                statusBar?.setBackgroundColor(navColor)
                StatusBarUtils.setTitleBarColor(
                    this.activity,
                    statusBar,
                    navColor,
                    isLight
                )
            }
            // Changes only the status bar colouring through setTitleBarColor with the model's
            // isDark; an empty colour leaves everything as it was.
            JSMakeUICallback.Action.TITLE_BAR_TEXT_COLOR -> {
                val textNavColor = model.navBarColor
                if (UploadUtils.checkNull(textNavColor)) return
                StatusBarUtils.setTitleBarColor(
                    this.activity,
                    statusBar,
                    try {
                        Color.parseColor(textNavColor)
                    } catch (e: IllegalArgumentException) {
                        ContextCompat.getColor(this.activity!!, R.color.white)
                    },
                    model.isDark
                )
            }
            else -> {
            }
        }
    }

    /**
     * Returns true when the back step is consumed by web history, which requires both canGoBack
     * and a cleared first page, and false otherwise. The activity is only finished when it is an
     * EwContainerActivity.
     */
    fun backAndFinishActivity(): Boolean {
        var intercept = false
        if (webView != null && webView.canGoBack() && historyCleared) {
            // The goBack call is posted to the web view's queue instead of being run directly.
            webView?.post(object : Runnable {
                override fun run() {
                    goBackInWebView()
                }
            })
            intercept = true
        } else {
            if (activity is EwContainerActivity) {
                activity?.finish()
            }
        }
        return intercept
    }

    private fun goBackInWebView() {
        webView.goBack()
    }

    override fun onTitleChange(titleStr: String) {
        // An "about:blank" title finishes the activity, but the method continues, and because the
        // string does not start with "http" it is still written to a visible title view.
        if (titleStr == "about:blank") {
            requireActivity().finish()
        }

        if (titleView != null) {
            if (titleView!!.visibility == View.VISIBLE) {
                // Titles that are empty or start with "http" are ignored, so a raw URL shown while
                // loading does not replace the current title.
                if (!TextUtils.isEmpty(titleStr) && !titleStr.startsWith("http")) {
                    titleView!!.text = titleStr
                }
            }
        }
    }

    // 7001: file picked through an intent, 7002: photo taken with the camera
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For both request codes every branch ends in sendFileChooseResult, so a cancelled or
        // empty pick still resets the pending chooser.
        if (requestCode == 7001 || requestCode == 7002) {
            var filePath:String? = null
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 7001) {
                    if (data != null) {
                        val result = data.getData()
                        if (result != null) {
                            val photoUtil = PhotoUtil(activity, "other")
                            filePath = photoUtil.getPath(result)
                            sendFileChooseResult(Uri.fromFile(File(filePath)))
                        } else {
                            sendFileChooseResult(null)
                        }
                    } else {
                        sendFileChooseResult(null)
                    }
                } else if (requestCode == 7002) {
                    // The camera writes to the path the chrome client prepared, so the result
                    // intent is not read for 7002.
                    if (!TextUtils.isEmpty(ewWebChromeClient?.getCameraFilePath())) {
                        filePath = ewWebChromeClient?.getCameraFilePath()
                        sendFileChooseResult(Uri.fromFile(File(filePath)))
                    } else {
                        sendFileChooseResult(null)
                    }
                }
            } else {
                sendFileChooseResult(null)
            }
        } else {
            // Any other request code goes to super and then to the bridge's photo helper.
            super.onActivityResult(requestCode, resultCode, data)
            // photos the page's bridge takes or picks come back to its photo helper
            bridge?.takePhotoHelper?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** The camera permission the photo helper asked for: once granted, it goes on to the camera. */
    fun onPhotoPermissionResult(requestCode: Int, grantResults: IntArray) {
        // The isNotEmpty check is needed because all() returns true for an empty array, which
        // would otherwise count as granted.
        if (requestCode == PhotoUtil.REQUEST_PERMISSION && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            bridge?.takePhotoHelper?.onPermissionAllowed()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun sendFileChooseResult(uri: Uri?) {
        // Does nothing unless the chrome client holds a pending file-chooser callback.
        if (ewWebChromeClient?.valueCallback != null) {
            if (uri == null) {
                ewWebChromeClient?.resetHtmlForFileChoose()
            } else {
                // Delivers exactly one URI to the page and then resets with false, while the null
                // path resets with the default call.
                ewWebChromeClient?.valueCallback?.onReceiveValue(arrayOf(uri))
                ewWebChromeClient?.resetHtmlForFileChoose(false)
            }
        }
    }
}
