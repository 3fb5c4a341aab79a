package cn.dortemex.easygo.webbridge

import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension
import com.dortemex.android.lib.util.log.LogUtil2

// Logs when a back/forward navigation in the web view has finished
internal class BackForwardExtension : ProxyWebChromeClientExtension() {
    /**
     * Calls the proxy first, then only logs; the argument is not used.
     */
    override fun onBackforwardFinished(i: Int) {
        super.onBackforwardFinished(i)
        LogUtil2.error("页面切换成功")
    }
}
