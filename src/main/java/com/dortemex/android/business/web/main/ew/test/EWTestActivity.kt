/*
 * Lets a tester start the enhanced web view from a typed address: tapping the start button reads
 * the edit text, shows a toast if checkNull flags it, and then picks a route. On the ZhuQueYUN
 * configuration the text always goes to EwInitializer. Otherwise an http address, or a ready-made
 * router path, goes to RouterLauncher.
 */
package com.dortemex.android.business.web.main.ew.test

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.dortemex.android.business.base.router.RouterLauncher
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.web.config.BusinessConfigHolder
import com.dortemex.android.business.web.main.ew.EwInitializer
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.lib.widget.textview.ButtonBgUi
import java.net.URLEncoder

class EWTestActivity: TuhuShopBaseActivity() {
    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(R.layout.business_web_activity_ew_test)
        setTitleBarColor(findViewById(R.id.status_bar), R.color.th_color_white)
        findViewById<ButtonBgUi>(R.id.btStartTest).setOnClickListener {
            startTest(it)
        }
    }

    private fun startTest(view: View?){
        val etUrl = findViewById<AppCompatEditText>(R.id.etUrl)?.text?.toString()
        if(NullCheckUtils.checkNull(etUrl)) {
            showToast("请输入地址")
            return
        }
        if (BusinessConfigHolder.isZhuQueYUN()) {
            val url = "zhuque:///web/ew?$etUrl"
            EwInitializer.handleEW(this, url)
            return
        }

        when {
            etUrl?.startsWith("http") == true -> {
                RouterLauncher.goActivityByRouter("tuhushop:///common/enhancedWebView?debugUrl=${URLEncoder.encode(
                    etUrl, "UTF-8")}")
            }
            // Text that already names the enhancedWebView route is handed to the router unchanged.
            etUrl?.contains("/common/enhancedWebView") == true -> {
                etUrl.let {
                    RouterLauncher.goActivityByRouter(it)
                }
            }
            // Any other non-null text matches neither rule and only gets a toast.
            etUrl != null -> {
                showToast("输入的地址不符合规则")
            }
        }
    }
}
