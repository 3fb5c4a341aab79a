/*
 * Hosts an EW web page inside one EwContainerFragment. onCreate extends the session instance id,
 * reads id, path and debugUrl from the intent, and starts an EwSdk preload check for that id. When
 * the check completes, a launch Bundle is built from the SDK config plus the intent extras, and
 * the fragment is added on the UI thread; a failed check only logs and shows a toast. Back keys,
 * permission results and activity results are then routed to the fragment, with any registered
 * BackPressListener taking priority for back. The activity also supplies page-tracking values to
 * the exposure collector.
 */
package cn.dortemex.easygo.webbridge

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import cn.DorteMex.bridge.preload.PreloadMonitor
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity
import cn.DorteMex.bridge.preload.ew.EwProduct
import cn.DorteMex.ew.core.EwSdk
import cn.dortemex.easygo.R
import cn.dortemex.easygo.base.BaseActivity
import com.dortemex.android.business.base.router.RouterLauncher
import com.dortemex.android.business.web.config.BusinessConfigHolder
import com.dortemex.android.business.web.main.ew.WebSessionManager
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.track.pageview.ExposureCollectListener
import com.dortemex.android.lib.track.pageview.TrackPage
import com.dortemex.android.lib.track.pageview.lifecycle.PageLifecycle
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.lib.util.SoftInputAssist
import com.dortemex.android.lib.util.Logger
import com.dortemex.android.platform.web.bridge.BackPressListener
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class EwContainerActivity : BaseActivity(), ExposureCollectListener {

    var id: String? = null
    var path: String? = null
    var debugUrl: String? = null
    private var onBackKeyDownListener: BackPressListener? = null
    private var fragment: EwContainerFragment? = null
    private var trackPage: TrackPage? = null


    var pageId: String? = null
    private var screenUrl = ""
    private val pageTrackProperties = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        RouterLauncher.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ew_view_container)
        // This runs before loadFromIntent, so the instanceId later put into the launch bundle
        // already carries this activity's suffix.
        createInstanceId()
        SoftInputAssist.assistActivity(this)
        loadFromIntent()
    }

    private fun loadFromIntent() {
        id = intent?.extras?.getString("id")
        path = intent?.extras?.getString("path")
        debugUrl = intent?.extras?.getString("debugUrl")
        // A missing id or path shows up as the text "null" here, e.g. "bizId:null,path:null".
        pageId = "bizId:$id,path:$path"
        // The extras are written back into the intent because buildLaunchBundle copies
        // intent.extras into the fragment arguments with putAll. With a null id no "url" extra is
        // added, and preload runs with an empty url.
        intent.putExtra("debugUrl", debugUrl)
        id?.let {
            intent.putExtra("url", it)
            intent.putExtra("path", path)
            preLoad(it)
        } ?: preLoad("")
    }

    private fun preLoad(h5Url: String) {
        // The open time is recorded before the preload check, so it also covers the time spent
        // preloading.
        val openPageTime = System.currentTimeMillis()
        WebSessionManager.getInstance().setOpenPageTime(openPageTime)
        EwSdk.getInstance().preLoadCheck(h5Url, object : PreloadMonitor() {
            override fun onComplete() {
                // Both callbacks use runOnUiThread, so the fragment transaction and the toast do
                // not depend on which thread EwSdk calls back on.
                runOnUiThread { launchWithConfig(h5Url) }
            }

            private fun launchWithConfig(h5Url: String) {
                val entity = EwSdk.getInstance().getEWConfig()
                val bundle = buildLaunchBundle(entity, h5Url)
                showCommentFragment(bundle)
            }

            override fun onFailed(error: String) {
                Logger.e("EwContainerActivity preLoad onFailed error $error threadName = ${Thread.currentThread().name}")
                runOnUiThread { showLoadFailedToast() }
            }

            private fun showLoadFailedToast() {
                val ctx = this@EwContainerActivity
                ToastHelper.showInfo(ctx, "加载失败")
            }
        })
    }

    /**
     * The config fields are copied into a new entity, and configureMap goes into a new HashMap, so
     * the SDK's own map is never handed to the fragment.
     */
    private fun buildLaunchBundle(entity: WebViewPlusConfigEntity, h5Url: String): Bundle {
        val res = Bundle()
        val webViewPlusConfig = WebViewPlusConfigEntity().apply {
            localPathUrl = entity.localPathUrl
            localPath = entity.localPath
            zipDownloadUrl = entity.zipDownloadUrl
            zipMd5 = entity.zipMd5
            this.h5Url = h5Url
            zipLastModified = entity.zipLastModified
        }
        val iterator = if (NullCheckUtils.checkNotNull(entity.configureMap)) {
            HashMap(entity.configureMap)
        } else {
            HashMap<String, EwProduct>()
        }
        webViewPlusConfig.configureMap = iterator
        val ewCurrentStatus = EwSdk.getInstance().getEWCurrentStatus()
        // Status 0 marks the default H5 resources. For any other status, a product found under
        // h5Url in configureMap has its url, zipLastModified and zipMd5 stored as intent extras,
        // and from there they reach the bundle through putAll below.
        if (ewCurrentStatus == 0) {
            res.putBoolean("h5ResIsDefault", true)
        } else {
            res.putBoolean("h5ResIsDefault", false)
            if (iterator.containsKey(h5Url)) {
                iterator[h5Url]?.let { h5Bean ->
                    intent.putExtra("h5ZipRemoteUrl", h5Bean.url)
                    intent.putExtra("h5UnzipedSize", h5Bean.zipLastModified)
                    intent.putExtra("h5ZipMD5", h5Bean.zipMd5)
                }
            }
        }
        res.putSerializable("WebViewPlusConfig", webViewPlusConfig)
        res.putString("localUrl", webViewPlusConfig.localPathUrl)
        res.putString("instanceId", WebSessionManager.getInstance().instanceId)
        // putAll runs last, so an intent extra with the same key as an entry written above, such
        // as "localUrl" or "instanceId", replaces that entry.
        res.putAll(intent.extras)
        return res
    }

    private fun createInstanceId() {
        // The new id is the current session id plus a timestamp plus the hash text. Each activity
        // created appends to the existing id rather than replacing it. Example: a hashCode of
        // -1234567890 gives 11 characters, so only "1234567890" is appended.
        val now = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val ide = Integer.toString(hashCode())
        val instanceId = WebSessionManager.getInstance()
        // Only the last 10 characters of the hash code are appended when it is longer
        val newId = if (TextUtils.isEmpty(ide) || ide.length <= 10) {
            WebSessionManager.getInstance().instanceId + now + ide
        } else {
            WebSessionManager.getInstance().instanceId + now + ide.substring(ide.length - 10, ide.length)
        }
        instanceId.instanceId = newId
    }

    private fun showCommentFragment(bundle: Bundle?) {
        // The fragment is looked up by the "comment" tag first. If one already exists, for
        // instance after the activity is recreated, no second fragment is added, and the bundle is
        // ignored.
        fragment = supportFragmentManager.findFragmentByTag("comment") as EwContainerFragment?
        if (fragment == null) {
            fragment = EwContainerFragment()
            fragment?.let {
                if (!it.isAdded) {
                    it.arguments = bundle
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fl_container, it, "comment")
                        .show(it)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    fun addOnKeyDownListener(onBackListener: BackPressListener?) {
        onBackKeyDownListener = onBackListener
    }

    fun getOnKeyDownListener(): BackPressListener? {
        return onBackKeyDownListener
    }

    /**
     * A set isFirstBack finishes the activity on the next back press and clears the flag.
     * Otherwise, when a fragment exists, a registered listener consumes the key; without a
     * listener, the fragment's backAndFinishActivity result decides. With no fragment yet, the key
     * goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstBack) {
                finish()
                isFirstBack = false
                return true
            }
            fragment?.let {
                return if (onBackKeyDownListener != null) {
                    onBackKeyDownListener?.backPressed()
                    true
                } else {
                    it.backAndFinishActivity()
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Before the preload completes, fragment is null and the result is dropped.
        fragment?.onPhotoPermissionResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("commonEwActivity onActivityResult requestCode = $requestCode")
        // Every attached fragment receives the result, not only the container fragment.
        if (supportFragmentManager.fragments.isNotEmpty()) {
            val fragments = supportFragmentManager.fragments
            // The remapping below applies only when this config check is true. Every other
            // combination of codes passes through unchanged.
            if (BusinessConfigHolder.isZhuQueYUN()) {
                for (fragment in fragments) {
                    // Result code 1004 for request 6760 is forwarded as RESULT_OK
                    if (resultCode == 1004 && requestCode == 6760) {
                        fragment.onActivityResult(requestCode, RESULT_OK, data)
                    } else {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            } else {
                for (fragment in fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    fun setScreenUrl(screenUrl: String?) {
        // A null is stored as an empty string, so getScreenUrl never returns null.
        this.screenUrl = screenUrl ?: ""
    }

    override fun getTrackProperties(): JSONObject = pageTrackProperties

    /**
     * When no page is set, each call returns a new TrackPage, and that object is not kept.
     */
    override fun getTrackPage(): TrackPage = trackPage ?: TrackPage()

    override fun getTrackBundle(): Bundle? = null

    override fun setTrackPage(trackPage: TrackPage?) {
        this.trackPage = trackPage
    }

    override fun getPageLifecycle(): PageLifecycle? = null

    override fun getScreenUrl(): String = screenUrl

    companion object {
        /**
         * The flag lives in the companion object, so every instance of this activity shares it.
         */
        var isFirstBack = false
    }
}
