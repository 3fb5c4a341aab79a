/*
 * Turns a plain string into a page reply: each call puts the string under a "content" key and
 * sends it through the JBCallback as success with an empty message.
 */
package cn.dortemex.easygo.webbridge

import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule
import com.alibaba.fastjson.JSONObject

class ContentCallbackLambda(
    private val callback: JBCallback,
    private val webModule: EasyGoWebModule
) : (String) -> Unit {

    override fun invoke(content: String) {
        //数据
        val obj = JSONObject().apply {
            put("content", content)
        }
        callback.apply(webModule.defaultCallBackJson(true, "", obj))
    }
}
