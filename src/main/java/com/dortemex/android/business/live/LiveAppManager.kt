package com.dortemex.android.business.live

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.dortemex.android.business.live.callback.LiveIMListener
import com.dortemex.android.business.live.config.LiveSdkConfig
import com.dortemex.android.business.live.helper.FragmentFactory
import com.dortemex.android.business.live.interaction.LiveInteractionModel
import com.dortemex.android.lib.toast.ToastHelper
import com.tencent.imsdk.ImClient
import cn.dortemex.easygo.platform.tools.ContextHolder

/**
 * The live pages' link to the app and the IM: the signed-in user, log and toast, the course's IM group (comments and
 * danmaku in, group messages out, members entering and leaving) and the room entry/leave records.
 */
class LiveAppManager private constructor() {

    companion object {
        private const val TAG = "LiveAppManager"

        @JvmStatic
        val instance: LiveAppManager by lazy { LiveAppManager() }
    }

    var userName: String? = null
        private set
    var accountId: String? = null
        private set
    private var avatar: String? = null

    private var im: ImClient? = null

    /** The page (initIM): signed in elsewhere. */
    private var imListener: LiveIMListener? = null

    /** The interaction list (setIMMessageEventListener): group messages and members. */
    private var eventListener: LiveIMListener? = null

    /** Pages of the course tabs made by the app (the comment H5 tab); none in this app. */
    val iFragment: FragmentFactory? = null

    val context: Context
        get() = ContextHolder.getContext()

    fun printLog(text: String?) {
        Log.d(TAG, text ?: "")
    }

    fun showToast(text: String?) {
        ToastHelper.showInfo(context, text)
    }

    fun setLiveUserInfo(name: String?, avatar: String?, accountId: String?) {
        this.userName = name
        this.avatar = avatar
        this.accountId = accountId
    }

    fun initIM(listener: LiveIMListener?) {
        imListener = listener
        client()
    }

    private fun client(): ImClient = im ?: ImClient(LiveSdkConfig.getIMSdkKey()).also {
        it.setListener(object : ImClient.Listener {
            override fun onGroupMessage(groupId: String, senderId: String, data: String) {
                val model = try {
                    JSON.parseObject(data, LiveInteractionModel::class.java)
                } catch (e: Exception) {
                    null
                } ?: return printLog("IM消息无法解析:$data")
                model.my = senderId == accountId
                eventListener?.onIMRecInteractionMsg(model)
            }

            override fun onMemberEnter(groupId: String, count: Int) {
                eventListener?.onMemberEnter(count)
            }

            override fun onMemberLeave(groupId: String) {
                eventListener?.onMemberLeave()
            }

            override fun onKickedOffline() {
                imListener?.onIMKickedOffline()
            }
        })
        im = it
    }

    /** Signs the user in with the IM user sign and joins the course's group. */
    fun loginIM(userSig: String?, groupId: String?, listener: LiveIMListener?) {
        val client = client()
        client.login(accountId, userSig, object : ImClient.Callback {
            override fun onSuccess() {
                client.joinGroup(groupId, object : ImClient.Callback {
                    override fun onSuccess() {
                        printLog("IM加入群组$groupId")
                    }

                    override fun onError(code: Int, desc: String?) {
                        listener?.onIMEvent("joinGroup", "$code $desc")
                    }
                })
            }

            override fun onError(code: Int, desc: String?) {
                listener?.onIMEvent("login", "$code $desc")
            }
        })
    }

    fun logoutIM() {
        im?.logout()
        imListener = null
    }

    fun quitLiveGroup(groupId: String?) {
        im?.quitGroup(groupId)
    }

    /** Sends the message to the group; once the IM took it, the sender's listener shows it as its own. */
    fun sendGroupMsg(groupId: String?, model: LiveInteractionModel, listener: LiveIMListener?) {
        client().sendGroupMessage(groupId, JSON.toJSONString(model), object : ImClient.Callback {
            override fun onSuccess() {
                model.my = true
                listener?.onIMRecInteractionMsg(model)
            }

            override fun onError(code: Int, desc: String?) {
                showToast("发送失败")
                listener?.onIMEvent("sendGroupMsg", "$code $desc")
            }
        })
    }

    fun setIMMessageEventListener(listener: LiveIMListener?) {
        eventListener = listener
    }

    fun removeIMEventListener() {
        eventListener = null
    }

    /** Records entering (0) or leaving (1) the room, while live (0) or in replay (1). */
    fun addLiveRecord(roomId: String?, action: Int, playType: Int) {
        printLog("直播记录 room=$roomId user=$accountId action=$action playType=$playType")
    }
}
