/*
 * Routes a tapped push notification. If the app has nothing in front, it first starts the entry
 * screen in a new task. It then opens any web address carried in the intent data in the in-app web
 * container, and always finishes itself.
 */
package cn.dortemex.easygo.push

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.dortemex.easygo.H5ContainerActivity
import cn.dortemex.easygo.IndexMainActivity
import cn.dortemex.easygo.LaunchActivity
import cn.dortemex.easygo.THEasyGoApp
import cn.dortemex.easygo.base.BaseActivity
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.basicinfo.RunType

import com.dortemex.android.lib.util.NullCheckUtils

class PushMessageTransitActivity : BaseActivity() {

    companion object {
        const val PUSH_PREFIX = "easygo://cn.dortemex.easygo/h5/common?params="
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a cold entry, with no top activity recorded, does the main flow need starting;
        // release builds go through LaunchActivity, other run types go straight to
        // IndexMainActivity.
        if (NullCheckUtils.checkNull(THEasyGoApp.context?.topActivity)) {
            if (AppConfig.debugType == RunType.RELEASE) {
                val launchIntent = Intent(this, LaunchActivity::class.java)
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(launchIntent)
            } else {
                val launchIntent = Intent(this, IndexMainActivity::class.java)
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(launchIntent)
            }
        }


        intent.dataString?.apply {
            if (startsWith("${PUSH_PREFIX}")) {
                // For data made of the prefix followed by an https address, url becomes just that
                // address; data equal to the prefix alone leaves url empty, so nothing opens.
                val url = replaceFirst("${PUSH_PREFIX}", "")

                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http://")
                        || url.startsWith("https://")
                    ) {

                        val intent = Intent(this@PushMessageTransitActivity, H5ContainerActivity::class.java)
                        intent.putExtra("url", url)
                        startActivity(intent)
                    }
                }
            }
        }

        finish()
    }
}
