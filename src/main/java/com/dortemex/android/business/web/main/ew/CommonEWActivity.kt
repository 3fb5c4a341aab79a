/*
 * Opens an EW page in one of two modes chosen by BusinessConfigHolder.isZhuQueYUN(): bizId drives
 * the preload in that mode, id and path otherwise. Both modes put values on the intent before
 * preLoad, so the base class copies them into the fragment arguments. Activity results go to every
 * fragment, and permission outcomes go to the one registered PermissionCallback.
 */
package com.dortemex.android.business.web.main.ew

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.dortemex.android.business.base.router.RouterLauncher
import com.dortemex.android.business.web.config.BusinessConfigHolder
import com.dortemex.android.lib.util.SoftInputAssist
import com.dortemex.android.lib.util.log.LogUtil2

class CommonEWActivity : BaseEWActivity() {
    var name: String? = null

    @Autowired
    @JvmField
    var id: String? = null

    @Autowired
    @JvmField
    var path: String? = null

    @Autowired
    @JvmField
    var bizId: String? = null

    @Autowired
    @JvmField
    var ewRouter: String? = null

    @Autowired
    @JvmField
    var debugUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (BusinessConfigHolder.isZhuQueYUN()) {
            super.onCreate(savedInstanceState)
            RouterLauncher.inject(this)
            SoftInputAssist.assistActivity(this)
            // A null bizId skips the preload, so no fragment is added, and pageId records it as
            // "bizId:null".
            bizId?.let {
                intent.putExtra("bizId", it)
                preLoad(it)
            }
            pageId = "bizId:$bizId,ewRouter:$ewRouter"
        } else {
            // In this mode injection and pageCode come before super.onCreate, not after as above.
            RouterLauncher.inject(this)
            if (TextUtils.equals("shop-standard", id)) {
                name = "businessManage"
            }
            try {
                path?.let {
                    // Keeps the text before the first '?', e.g. "shop/home?tab=1" gives
                    // "shop/home"; a path without '?' is kept whole.
                    pageCode = it.split("?")[0]
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            super.onCreate(savedInstanceState)
            SoftInputAssist.assistActivity(this)
            pageId = "bizId:$id,path:$path"
            intent.putExtra("debugUrl", debugUrl)
            id?.let {
                intent.putExtra("url", id)
                intent.putExtra("path", path)
                preLoad(it)
            } ?: let {
                preLoad("")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil2.d("commonEwActivity onActivityResult requestCode = $requestCode")
        // Every fragment in the manager receives the result, not only the EW fragment.
        if (supportFragmentManager.fragments.size > 0) {
            val fragments = supportFragmentManager.fragments
            if (BusinessConfigHolder.isZhuQueYUN()) {
                fragments.forEach {
                    // result 1004 for request 6760 is passed on as RESULT_OK
                    if (resultCode == 1004 && requestCode == 6760) {
                        it.onActivityResult(requestCode, RESULT_OK, data)
                    } else {
                        it.onActivityResult(requestCode, resultCode, data)
                    }
                }
            } else {
                fragments.forEach {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * Holds at most one callback, and a new one replaces the old. Until one is set, both
     * permission outcomes are ignored here.
     */
    private var permissionCallback: PermissionCallback? = null

    interface PermissionCallback {
        fun permissionCallback(isAllow: Boolean)
    }

    override fun onPermissionAllowed(requestCode: Int, perms: Array<out String>?) {
        super.onPermissionAllowed(requestCode, perms)
        permissionCallback?.permissionCallback(true)
    }

    fun setPermissionCallback(permissionCallback: PermissionCallback) {
        this.permissionCallback = permissionCallback
    }

    override fun onPermissionDenied(requestCode: Int, perms: Array<out String>?) {
        super.onPermissionDenied(requestCode, perms)
        permissionCallback?.permissionCallback(false)
    }

    /**
     * Falls back in order: bizId in ZhuQueYUN mode; otherwise name ("businessManage" for id
     * "shop-standard"), then id, then the base name.
     */
    override fun getPageName(): String {
        return if (BusinessConfigHolder.isZhuQueYUN()) {
            bizId ?: super.getPageName()
        } else {
            name ?: id ?: super.getPageName()
        }
    }
}
