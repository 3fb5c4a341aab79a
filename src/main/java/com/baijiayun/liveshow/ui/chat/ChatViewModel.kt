/*
 * Turns the live room's chat streams into main-thread LiveData signals for the chat UI.
 * subscribe() builds an expression lookup and sorts each incoming message as sent by the current
 * user or by others. A message from the current user that matches the active command-lottery text
 * ends the lottery. count and getMessage read straight from the room's chat model.
 */
package com.baijiayun.liveshow.ui.chat

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPCommandLotteryModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

class ChatViewModel(val routerViewModel: LiveShowRouterViewModel) : BaseViewModel() {

    val notifyItemInsert = MutableLiveData<Int>()
    val notifyDataSetChange = MutableLiveData<Unit>()
    val notifyLotteryEnd = MutableLiveData<Unit>()

    /**
     * Counts only messages whose sender differs from the current user; nothing here resets it.
     */
    var receivedNewMsgNum = 0
    val expressions = HashMap<String, String>()
    var receiveMsgType = MsgType.None
    private val liveRoom: LiveRoom by lazy {
        routerViewModel.liveRoom
    }

    var isLotterying = false

    override fun subscribe() {
        liveRoom.chatVM.expressions.forEach {
            // Each expression is stored under three bracketed keys (name, key and nameEn), all
            // mapping to the same URL.
            expressions["[${it.name}]"] = it.url
            expressions["[${it.key}]"] = it.url
            expressions["[${it.nameEn}]"] = it.url
        }
        //数据刷新
        compositeDisposable.add(liveRoom.chatVM.observableOfNotifyDataChange
                .onBackpressureBuffer(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    notifyDataSetChange.value = Unit
                })

        //接收消息
        //将不是自己发的消息，都认为是新消息
        //每条消息的发送者也会收到自己的发送的消息
        compositeDisposable.add(liveRoom.chatVM.observableOfReceiveMessage
                .onBackpressureBuffer()
                .doOnNext {
                    if (it.from!!.userId != liveRoom.currentUser.userId) {
                        receiveMsgType = MsgType.Other
                        receivedNewMsgNum++
                    } else {
                        receiveMsgType = MsgType.Me
                        // Matching needs both the isLotterying flag and equal text, so a repeated
                        // command message after the first match does not request the lottery
                        // again.
                        if (isLotterying && it.content == (routerViewModel.actionCommandLotteryStart.value as LPCommandLotteryModel?)?.command) {
                            //是口令抽奖消息，通知抽奖结束
                            isLotterying = false
                            notifyLotteryEnd.value = Unit
                            liveRoom.toolBoxVM.requestCommandLottery(liveRoom.currentUser.number)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The position is read when the message is delivered, so it points at the last
                    // message in the chat model.
                    notifyItemInsert.value = count - 1
                })
    }

    val count get() = liveRoom.chatVM.messageCount

    fun getMessage(position: Int) = liveRoom.chatVM.getMessage(position)

    enum class MsgType {
        None, Me, Other;
    }
}
