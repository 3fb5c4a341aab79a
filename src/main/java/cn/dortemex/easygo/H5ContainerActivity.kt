package cn.dortemex.easygo

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import cn.dortemex.easygo.base.BaseActivity

/**
 * Shows the web page of extra "url" in an [H5ContainerFragment]. A back listener set by the page
 * takes the back key; otherwise back steps through the page's history and then closes.
 */
class H5ContainerActivity : BaseActivity() {

    interface OnBackKeyDownListener {
        fun onBack()
    }

    private var onKeyDownListener: OnBackKeyDownListener? = null

    private var fragment: H5ContainerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment = supportFragmentManager.findFragmentById(android.R.id.content) as H5ContainerFragment?
        if (fragment == null) {
            fragment = H5ContainerFragment.newInstance(intent.getStringExtra("url") ?: "")
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment!!).commit()
        }
    }

    fun getOnKeyDownListener(): OnBackKeyDownListener? = onKeyDownListener

    fun addOnKeyDownListener(listener: OnBackKeyDownListener?) {
        onKeyDownListener = listener
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyDownListener?.let {
                it.onBack()
                return true
            }
            if (fragment?.backAndFinishActivity() == true) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /** The page's file chooser starts camera, album and file screens from this activity; their results go to the page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        fragment?.onPhotoPermissionResult(requestCode, grantResults)
        // The camera permission the page's file chooser asked for (EwWebChromeClient): its listener goes on to the
        // camera or answers the page.
        if (requestCode == 6500) {
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                fragment?.permissionAllowed(requestCode, permissions)
            } else {
                fragment?.permissionDenied(requestCode, permissions)
            }
        }
    }
}
