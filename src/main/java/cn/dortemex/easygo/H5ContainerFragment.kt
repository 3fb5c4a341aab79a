/*
 * Hosts an H5 page in a web view fragment with a native title bar, and lets the page drive that
 * bar and back navigation over a JavaScript bridge. Factory methods put the url, an optional menu
 * model and a needBar flag into the arguments, and onCreateView reads them. onViewCreated then
 * attaches an EasyGoBridge built with the UI callback, installs the chrome client and page-finish
 * hook, and styles the title bar. Back navigation uses web history only after the first finished
 * page has cleared it. Resume and pause are passed to the page as th_app_show and th_app_hide, and
 * camera results go to the bridge's photo helper.
 */
package cn.dortemex.easygo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.telecom.TelecomManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.DorteMex.bridge.JSMakeUICallback
import cn.DorteMex.bridge.jsbridge.JsBridge
import cn.DorteMex.bridge.jsbridge.JsBridgeCaller
import cn.dortemex.easygo.bridge.EasyGoBridge
import cn.dortemex.easygo.flags.FeatureFlags
import cn.dortemex.easygo.webbridge.EwWebChromeClient
import cn.dortemex.easygo.model.BottomMenuModel
import cn.dortemex.easygo.platform.tools.ContextHolder
import cn.dortemex.easygo.platform.tools.StatusBarUtils
import cn.dortemex.webview.jsbridge.container.BridgeWebViewClient
import cn.dortemex.webview.jsbridge.container.CommonWebViewFragment
import com.tencent.smtt.sdk.WebView
import com.dortemex.android.platform.takephoto.photo.PhotoUtil
import com.dortemex.android.business.web.main.ew.WebSessionManager
import com.dortemex.android.lib.util.log.LogUtil2
import org.json.JSONException
import org.json.JSONObject

class H5ContainerFragment : CommonWebViewFragment() {

    /**
     * Set once in onCreateView from the "url" argument; both page-url getters return it, and
     * onResume checks its prefix.
     */
    private var h5Url: String = ""

    override fun getPageUrl(): String = h5Url

    override fun getUrl(): String = h5Url

    /**
     * Each call builds a new callback, and the one handed to EasyGoBridge in onViewCreated is what
     * the page's bridge invokes. A null action or any action other than the two handled here does
     * nothing.
     */
    override fun getUICallback(): JSMakeUICallback = JSMakeUICallback { action, jsonObject, responseBack ->

        if (action == null) {
            return@JSMakeUICallback
        }

        when (action) {
            JSMakeUICallback.Action.TITLE_BAR_UPDATE -> {
                try {
                    // The payload is a JSON string; malformed input throws JSONException, which is
                    // only printed. isVisible defaults to false when absent, so {"title":"Home"}
                    // sets the title but hides the bar, while isBackVisible defaults to true.
                    val jsonObj = JSONObject(jsonObject)
                    val isVisible = jsonObj.optBoolean("isVisible")
                    var isBackVisible = true
                    if (jsonObj.has("isBackVisible")) {
                        isBackVisible = jsonObj.optBoolean("isBackVisible")
                    }
                    val title = jsonObj.optString("title")
                    view?.findViewById<RelativeLayout>(R.id.rl_title)?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
                    // A hidden back button uses INVISIBLE rather than GONE, so it keeps its space
                    // in the bar.
                    view?.findViewById<FrameLayout>(R.id.fl_back)?.setVisibility(if (isBackVisible) View.VISIBLE else View.INVISIBLE)
                    if (!TextUtils.isEmpty(title)) {
                        view?.findViewById<TextView>(R.id.tvCenterTitle)?.setText(title)
                    }
                    // Colors and the back icon change only when isDark is sent; without it they
                    // stay as initTitleBar set them, and false is still passed to the status bar
                    // below.
                    var isDark = false
                    if (jsonObj.has("isDark")) {
                        isDark = jsonObj.optBoolean("isDark")
                        if (isDark) {
                            view?.findViewById<TextView>(R.id.tvCenterTitle)?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                            view?.findViewById<TextView>(R.id.tvLeftTitle)?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                            view?.findViewById<ImageView>(R.id.ivBack)?.setImageResource(R.drawable.icon_go_back)
                        } else {
                            view?.findViewById<TextView>(R.id.tvCenterTitle)?.setTextColor(ContextCompat.getColor(activity!!, R.color.text_label_color))
                            view?.findViewById<TextView>(R.id.tvLeftTitle)?.setTextColor(ContextCompat.getColor(activity!!, R.color.text_label_color))
                            view?.findViewById<ImageView>(R.id.ivBack)?.setImageResource(R.drawable.icon_go_back_black)
                        }
                    }
                    if (jsonObj.has("navBarColor")) {
                        try {
                            val latent = jsonObj.optString("navBarColor")
                            // Color.parseColor takes forms such as "#RRGGBB"; an unparsable value
                            // throws, the empty catch swallows it, and the background change is
                            // skipped while the earlier title changes stay.
                            view?.findViewById<RelativeLayout>(R.id.rl_title)?.setBackgroundColor(Color.parseColor(latent))
                            // Without a status_bar view the callback ends here, after the bar
                            // background is already set.
                            if (view?.findViewById<View>(R.id.status_bar) == null) return@JSMakeUICallback
                            StatusBarUtils.setStatusBarColor(requireActivity(), view?.findViewById<View>(R.id.status_bar), Color.parseColor(latent), isDark)
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // 返回上一页
            JSMakeUICallback.Action.PAGE_BACK -> {
                // Goes back in web history when allowed, otherwise closes the host activity.
                if (!backAndFinishActivity()) {
                    activity?.finish()
                }
            }

            else -> {
            }
        }
    }

    private var ewWebChromeClient: EwWebChromeClient? = null

    private fun initWeb() {

        val mFragmentActivity = activity
        val bridge = JsBridge.loadModule()

        // Titles reported by the web view overwrite the center title, so a later page title
        // replaces the menu name or a title set by TITLE_BAR_UPDATE.
        ewWebChromeClient = object : EwWebChromeClient(mFragmentActivity, this@H5ContainerFragment, bridge) {
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                super.onReceivedTitle(webView, title)

                if (!TextUtils.isEmpty(title)) {
                    if (view?.findViewById<TextView>(R.id.tvCenterTitle) != null) {
                        view?.findViewById<TextView>(R.id.tvCenterTitle)?.setText(title)
                    }
                }
            }
        }
        webView.webChromeClient = ewWebChromeClient

        val webViewClient = webView.webViewClient
        // Only a BridgeWebViewClient gets the page-finish hook; with any other client
        // isHistoryCleared stays false and backAndFinishActivity never navigates back.
        if (webViewClient is BridgeWebViewClient) {
            webViewClient.setInjectingByH5(true)
            webViewClient.setPageFinishCallback {
                // History is cleared on the first finished page only, dropping earlier entries so
                // going back stops at this page; later finishes just call onPageReady.
                if (!isHistoryCleared) {
                    isHistoryCleared = true
                    LogUtil2.error("清除历史")
                    // 清除历史
                    webView.clearHistory()
                }
                // 页面加载完成
                onPageReady()
            }
        }

    }

    /**
     * Set by the first page finish and never reset; it gates web back navigation in
     * backAndFinishActivity.
     */
    private var isHistoryCleared: Boolean = false

    private var menuModel: BottomMenuModel? = null

    override fun getLayoutResource(): Int = R.layout.fragment_container

    /**
     * Returning false leaves key events unhandled by this fragment.
     */
    override fun onKeyDown(event: KeyEvent?): Boolean = false

    /**
     * Defaults to true; only the newInstance overload taking needBar sets the argument that can
     * turn it off.
     */
    private var needBar: Boolean = true

    private var bridge: EasyGoBridge? = null

    /** Photos the page's bridge takes or picks (takeWaterPhotoV1, pickWaterPhotoV1, th_take_photos) come back to its photo helper. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        bridge?.takePhotoHelper?.onActivityResult(requestCode, resultCode, data)
    }

    /** The camera permission the photo helper asked for: once granted, it goes on to the camera. */
    fun onPhotoPermissionResult(requestCode: Int, grantResults: IntArray) {
        // An empty result array or any denied permission leaves the helper untouched.
        if (requestCode == PhotoUtil.REQUEST_PERMISSION && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            bridge?.takePhotoHelper?.onPermissionAllowed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept in a field so onActivityResult and onPhotoPermissionResult can reach its photo
        // helper.
        bridge = EasyGoBridge(mContext, getUICallback())
        addJavascriptObject(bridge)

        // Records the page open time in the shared session manager each time the view is created.
        WebSessionManager.getInstance().openPageTime = System.currentTimeMillis()

        initWeb()
        // Runs after onCreateView, so menuModel and needBar are already read from the arguments.
        initTitleBar()

    }

    private fun initTitleBar() {
        if (!needBar) {
            // The !! calls mean the layout must contain rl_title, fl_back, ivBack, tvLeftTitle and
            // tvCenterTitle, or this method throws.
            view?.findViewById<RelativeLayout>(R.id.rl_title)!!.setVisibility(View.GONE)
        } else {
            view?.findViewById<RelativeLayout>(R.id.rl_title)!!.setVisibility(View.VISIBLE)
            StatusBarUtils.setStatusBarColor(requireActivity(), view?.findViewById<View>(R.id.status_bar), R.color.white, false)
        }

        view?.findViewById<TextView>(R.id.tvLeftTitle)?.setVisibility(View.GONE)
        // A null menuModel or rightName leaves the title empty until the page or a page title sets
        // one.
        view?.findViewById<TextView>(R.id.tvCenterTitle)?.setText(menuModel?.rightName)
        view?.findViewById<TextView>(R.id.tvCenterTitle)?.setVisibility(View.VISIBLE)
        view?.findViewById<View>(R.id.layoutMessage)?.setVisibility(View.INVISIBLE)
        view?.findViewById<FrameLayout>(R.id.fl_back)!!.setVisibility(View.VISIBLE)
        view?.findViewById<FrameLayout>(R.id.fl_back)!!.setOnClickListener { onBackClick(it) }

        view?.findViewById<RelativeLayout>(R.id.rl_title)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        view?.findViewById<ImageView>(R.id.ivBack)!!.setImageResource(R.drawable.icon_go_back_black)
        view?.findViewById<TextView>(R.id.tvLeftTitle)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.text_label_color))
        view?.findViewById<TextView>(R.id.tvCenterTitle)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.text_label_color))
    }

    private fun onBackClick(v: View) {
        // A key-down listener on H5ContainerActivity takes over the back click entirely; without
        // one, web history is tried first and the activity finishes only if it is an
        // H5ContainerActivity.
        if (activity is H5ContainerActivity && (activity as H5ContainerActivity).getOnKeyDownListener() != null) {
            (activity as H5ContainerActivity).getOnKeyDownListener()?.onBack()
        } else if (!backAndFinishActivity() && activity is H5ContainerActivity) {
            (activity as H5ContainerActivity).finish()
        }
    }

    fun loadUrl(url: String) {
        if (webView == null) {
            return
        }
        // An empty url or the one already shown reloads; for example loadUrl("") reloads, while a
        // different url is loaded.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, webView.url)) {
            webView.loadUrl(url)
        } else {
            webView.reload()
        }
    }

    override fun onResume() {
        super.onResume()

        // tell the merchants page once no phone call is active any more
        if (h5Url.startsWith("https://merchants") && FeatureFlags.logEnabled) {
            val telecomManager = ContextHolder.getContext().getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            if (FeatureFlags.mockEnabled && !telecomManager.isInCall) {
                val json = com.alibaba.fastjson.JSONObject()
                json["status"] = 3
                JsBridgeCaller.sendMessage("thappphone", webView, json.toJSONString())
                FeatureFlags.logEnabled = false
                FeatureFlags.mockEnabled = false
            }
        }
        if (webView != null) {
            // Tells the page it is shown; the reply handler ignores the data.
            webView.callThHandler("th_app_show") { data: Any? -> onAppShow(data) }
        }
    }

    private fun onAppShow(data: Any?) {}

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            // Counterpart of th_app_show for pause, with the reply likewise ignored.
            webView.callThHandler("th_app_hide") { data: Any? -> onAppHide(data) }
        }
    }

    private fun onAppHide(data: Any?) {}

    fun changeMerchantRefresh() {
        if (webView != null) {
            webView.reload()
        }
    }


    /**
     * Returns true only after navigating back, which needs history cleared once and a previous
     * entry; callers finish the activity on false.
     */
    fun backAndFinishActivity(): Boolean {
        val result: Boolean
        if (webView != null && webView.canGoBack() && isHistoryCleared) {
            webView.goBack()
            result = true
        } else {
            result = false
        }
        return result
    }

    companion object {
        /**
         * Every factory sets h5ResIsDefault to false and url; this one leaves needBar at its
         * default of true.
         */
        fun newInstance(url: String): H5ContainerFragment {
            val h5ContainerFragment = H5ContainerFragment()
            val arguments = Bundle()
            arguments.putBoolean("h5ResIsDefault", false)
            arguments.putString("url", url)
            h5ContainerFragment.arguments = arguments
            return h5ContainerFragment
        }

        fun newInstance(url: String, needBar: Boolean): H5ContainerFragment {
            val h5ContainerFragment = H5ContainerFragment()
            val arguments = Bundle()
            arguments.putBoolean("h5ResIsDefault", false)
            arguments.putString("url", url)
            arguments.putBoolean("needBar", needBar)
            h5ContainerFragment.arguments = arguments
            return h5ContainerFragment
        }

        fun newInstance(menuModel: BottomMenuModel?): H5ContainerFragment {
            val h5ContainerFragment = H5ContainerFragment()
            val arguments = Bundle()
            arguments.putBoolean("h5ResIsDefault", false)
            // A null menuModel or action stores a null url, which getString in onCreateView turns
            // into the empty default.
            arguments.putString("url", menuModel?.action)
            arguments.putSerializable("menuModel", menuModel)
            h5ContainerFragment.arguments = arguments
            return h5ContainerFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires arguments, as every newInstance sets; a fragment created without them throws
        // here.
        h5Url = arguments?.getString("url", "")!!
        if (arguments != null) {
            if (arguments?.containsKey("menuModel") ?: false) {
                menuModel = arguments?.getSerializable("menuModel") as BottomMenuModel?
            }
        }
        if (arguments != null) {
            if (arguments?.containsKey("needBar") ?: false) {
                needBar = arguments!!.getBoolean("needBar", true)
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
