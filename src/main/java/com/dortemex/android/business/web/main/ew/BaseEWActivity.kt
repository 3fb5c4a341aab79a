/*
 * Shows one web page in a BaseEWFragment once an EwSdk preload check finishes. onCreate sets the
 * layout and extends the shared WebSessionManager instanceId. A subclass then calls preLoad, and
 * its completion builds the fragment arguments from a copy of the SDK config. Back presses first
 * end the transparent state, then go to a listener or to the fragment.
 */
package com.dortemex.android.business.web.main.ew

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import cn.DorteMex.bridge.preload.PreloadMonitor
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity
import cn.DorteMex.bridge.preload.ew.EwProduct
import cn.DorteMex.ew.core.EwSdk
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.lib.util.log.LogUtil2
import com.dortemex.android.platform.web.bridge.BackPressListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

open class BaseEWActivity : TuhuShopBaseActivity() {

    private var onBackKeyDownListener: BackPressListener? = null
    private var fragment: BaseEWFragment? = null
    var pageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        setContentView(layoutId)
        createInstanceId()
    }

    /**
     * Stamps openPageTime before the check starts. Both callbacks post to the UI thread before
     * adding the fragment or showing the toast.
     */
    fun preLoad(url: String) {
        WebSessionManager.getInstance().openPageTime = System.currentTimeMillis()
        EwSdk.getInstance().preLoadCheck(url, object : PreloadMonitor() {
            override fun onComplete() {
                runOnUiThread {
                    val config = EwSdk.getInstance().ewConfig
                    showFragment(copyConfigDate(config, url))
                }
            }

            override fun onFailed(error: String) {
                LogUtil2.e("BaseEWActivity preLoad onFailed error " + error + " threadName = " + Thread.currentThread().name)
                runOnUiThread { showToast("加载失败") }
            }
        })
    }

    fun getLayoutId(): Int {
        return R.layout.activity_ew_view_container
    }

    /**
     * Copies the config fields into a new entity with h5Url replaced by the requested url.
     * configureMap is copied as a new HashMap, but its EwProduct values are shared.
     */
    private fun copyConfigDate(entity: WebViewPlusConfigEntity, url: String): Bundle {
        val bundle = Bundle()
        val copyConfig = WebViewPlusConfigEntity()
        copyConfig.localPathUrl = entity.localPathUrl
        copyConfig.localPath = entity.localPath
        copyConfig.zipDownloadUrl = entity.zipDownloadUrl
        copyConfig.zipMd5 = entity.zipMd5
        copyConfig.h5Url = url
        copyConfig.zipLastModified = entity.zipLastModified
        val ewProductMap: MutableMap<String, EwProduct?> = if (NullCheckUtils.checkNotNull(entity.configureMap)) {
            HashMap(entity.configureMap)
        } else {
            HashMap()
        }
        copyConfig.configureMap = ewProductMap
        // If ewCurrentStatus is anything but 0, the zip details of the product keyed by this exact
        // url go onto the activity intent, not the bundle. They reach the bundle only through
        // putAll below.
        if (EwSdk.getInstance().ewCurrentStatus == 0) {
            bundle.putBoolean("h5ResIsDefault", true)
        } else {
            bundle.putBoolean("h5ResIsDefault", false)
            if (ewProductMap.containsKey(url)) {
                val product = ewProductMap[url]
                if (product != null) {
                    intent.putExtra("h5ZipRemoteUrl", product.url)
                    intent.putExtra("h5UnzipedSize", product.zipLastModified)
                    intent.putExtra("h5ZipMD5", product.zipMd5)
                }
            }
        }
        bundle.putSerializable("WebViewPlusConfig", copyConfig)
        bundle.putString("localUrl", copyConfig.localPathUrl)
        bundle.putString("instanceId", WebSessionManager.getInstance().instanceId)
        // Runs last, so an intent extra with the same key, such as localUrl or instanceId,
        // overwrites the value set above. Extras a subclass puts on the intent before preLoad
        // reach the fragment this way.
        bundle.putAll(intent.extras)
        return bundle
    }

    /**
     * Each call appends a yyyyMMddHHmmss timestamp and a hashCode suffix to the current
     * instanceId. For hashCode -1234567890 the string has 11 characters, so "1234567890" is
     * appended; a positive Int has at most 10 digits and is appended whole.
     */
    private fun createInstanceId() {
        val currentTime = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        var activityId = hashCode().toString()
        // only the last 10 characters of the hash code are appended
        if (!TextUtils.isEmpty(activityId) && activityId.length > 10) {
            activityId = activityId.substring(activityId.length - 10, activityId.length)
            WebSessionManager.getInstance().instanceId = (WebSessionManager.getInstance().instanceId
                    + currentTime
                    + activityId)
        } else {
            WebSessionManager.getInstance().instanceId = (WebSessionManager.getInstance().instanceId
                    + currentTime
                    + activityId)
        }
    }

    /**
     * If a fragment tagged "comment" already exists, it is kept and this bundle is discarded.
     * commitAllowingStateLoss lets a commit that arrives late from the preload run even after
     * state is saved.
     */
    private fun showFragment(bundle: Bundle) {
        fragment = supportFragmentManager.findFragmentByTag("comment") as BaseEWFragment?
        if (fragment == null) {
            fragment = BaseEWFragment()
            if (!fragment!!.isAdded) {
                fragment!!.arguments = bundle
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_container, fragment!!, "comment")
                        .show(fragment!!)
                        .commitAllowingStateLoss()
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
     * Later presses reach the listener or backAndFinishActivity only once a fragment is held.
     * Before that, or for other keys, default handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstBack) {
                finishTransparent()
                isFirstBack = false
                return true
            }
            if (fragment != null) {
                if (onBackKeyDownListener != null) {
                    onBackKeyDownListener!!.backPressed()
                    return true
                } else {
                    return fragment!!.backAndFinishActivity()
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each page's first back press ends its own transparent state.
     */
    private var isFirstBack = true
}
