/*
 * Keeps the list of messages the chat panel shows and tells the panel, through LiveData signals,
 * when to redraw. subscribe must run first: it fills the expression map and listens, on the main
 * thread, to the room's new-message, revoke, forbid-all, sticky and translation streams, adding
 * each subscription to compositeDisposable. refresh rebuilds the shown list from the room's chat
 * store and appends local images still being sent. getCount, getMessage and getTranslateResult all
 * index into that same list, so positions from the panel are only valid until the next refresh.
 */
package com.baijiayun.liveuibase.chat

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPExpressionModel
import com.baijiayun.livecore.models.LPMessageModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * The chat panel's messages: the room's public chat, or the private chat with the chosen user, optionally only the
 * teachers' messages; with images being sent, translations, sticky messages and the command lottery.
 */
class ChatViewModel(private val routerViewModel: RouterViewModel) : BaseViewModel() {
    /**
     * Sender of the latest message: set by the receive stream and by upload, reset through
     * setReceiveMsgType.
     */
    enum class MsgType { None, Me, Other }

    private val liveRoom: LiveRoom get() = routerViewModel.liveRoom
    private val notifyDataSetChange = MutableLiveData<Unit>()
    private val notifyLoadDataComplete = MutableLiveData<Boolean>()
    private val notifyItemChange = MutableLiveData<Int>()
    private val notifyItemInsert = MutableLiveData<Int>()
    private val notifyStickyMessage = MutableLiveData<List<IMessageModel>>()
    val notifyLotteryEnd = MutableLiveData<Unit>()
    val notifyForbidChat = MutableLiveData<Boolean>()
    val onlineUserGroup = MutableLiveData<Unit>()
    val redPointNumber = MutableLiveData<Int>()

    /**
     * Counts messages from other users until a caller resets it; each new one is copied into
     * redPointNumber.
     */
    private var receivedNewMsgNum = 0
    private var receiveMsgType = MsgType.None
    private var filterMessage = false
    private var isLotterying = false
    /**
     * Snapshot rebuilt by refresh; replaced as a whole, never changed in place.
     */
    private var shown: List<IMessageModel> = emptyList()
    /**
     * Images added locally: a file that exists leaves the list once handed to the chat store, a
     * missing one stays with failed status.
     */
    private val uploading = ArrayList<UploadingImageModel>()
    /**
     * Translations keyed by translateKey, kept even for messages not on screen.
     */
    private val translateResults = HashMap<String, String>()
    private val expressions = HashMap<String, String>()

    /** Private chat mode: a user to whisper with is chosen. */
    val isPrivateChatMode: Boolean get() = routerViewModel.privateChatUser.value != null

    fun getNotifyDataSetChange() = notifyDataSetChange
    fun getNotifyLoadDataComplete() = notifyLoadDataComplete
    fun getNotifyItemChange() = notifyItemChange
    fun getNotifyItemInsert() = notifyItemInsert
    fun getNotifyStickyMessage() = notifyStickyMessage

    override fun subscribe() {
        // Each expression is registered three times, under its name, key and English name wrapped
        // in brackets; a later expression with the same text replaces the earlier url.
        liveRoom.chatVM.expressions.forEach {
            expressions["[${it.name}]"] = it.url
            expressions["[${it.key}]"] = it.url
            expressions["[${it.nameEn}]"] = it.url
        }
        refresh()
        // onBackpressureBuffer keeps every incoming message while the main thread is behind, so
        // none is dropped.
        compositeDisposable.add(liveRoom.chatVM.observableOfReceiveMessage
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { message ->
                if (message.from?.userId != liveRoom.currentUser.userId) {
                    receiveMsgType = MsgType.Other
                    receivedNewMsgNum++
                    redPointNumber.value = receivedNewMsgNum
                } else {
                    receiveMsgType = MsgType.Me
                    val command = routerViewModel.actionCommandLotteryStart.value?.command
                    // Only the current user's own message equal to the lottery command ends the
                    // lottery; the flag is cleared first, so a second identical message requests
                    // nothing again.
                    if (isLotterying && message.content == command) {
                        isLotterying = false
                        notifyLotteryEnd.value = Unit
                        liveRoom.toolBoxVM.requestCommandLottery(liveRoom.currentUser.number)
                    }
                }
                // The list is rebuilt before the signal so the panel reads the new messages.
                refresh()
                notifyDataSetChange.value = Unit
            })
        compositeDisposable.add(liveRoom.chatVM.observableOfMsgRevoke
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                refresh()
                notifyDataSetChange.value = Unit
            })
        compositeDisposable.add(liveRoom.chatVM.observableOfForbidAllChatStatus
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { notifyForbidChat.value = it.isForbid })
        compositeDisposable.add(liveRoom.chatVM.observableOfStickyMessages
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { notifyStickyMessage.value = it })
        compositeDisposable.add(liveRoom.chatVM.observableOfMessageTranslate
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                translateResults[result.messageId] = result.result
                // A result is matched to a shown message by sender id and time; only a visible
                // match redraws that row, by index.
                val index = shown.indexOfFirst { translateKey(it) == result.messageId }
                if (index >= 0) notifyItemChange.value = index
            })
    }

    private fun refresh() {
        val chat = liveRoom.chatVM
        // With a whisper partner chosen the whole whisper list is taken; otherwise every stored
        // message, dropping private ones that neither come from nor go to the current user.
        val source: List<IMessageModel> = routerViewModel.privateChatUser.value?.let { chat.getWhisperList(it.userId) }
            ?: (0 until chat.messageCount).map { chat.getMessage(it) }.filter { !it.isPrivateChat || isMine(it) }
        // Keeps only teacher and assistant messages; a message with no sender is dropped.
        val filtered = if (filterMessage) source.filter {
            it.from?.type == LPConstants.LPUserType.Teacher || it.from?.type == LPConstants.LPUserType.Assistant
        } else source
        // Images being sent always sit after the room's messages.
        shown = filtered + uploading
    }

    private fun isMine(message: IMessageModel): Boolean {
        val me = liveRoom.currentUser.userId
        // True when the current user sent the message or is its recipient.
        return message.from?.userId == me || message.to == me
    }

    fun getCount(): Int = shown.size

    fun getMessage(position: Int): IMessageModel = shown[position]

    fun getReceivedNewMsgNum() = receivedNewMsgNum

    /**
     * redPointNumber is not updated here.
     */
    fun setReceivedNewMsgNum(num: Int) {
        receivedNewMsgNum = num
    }

    fun getReceiveMsgType() = receiveMsgType

    fun setReceiveMsgType(type: MsgType) {
        receiveMsgType = type
    }

    fun loadFirstWhisperList() {
        refresh()
        notifyDataSetChange.value = Unit
    }

    /** The whole private chat is held here, so loading more ends at once. */
    fun loadMoreWhisperList() {
        refresh()
        notifyLoadDataComplete.value = true
    }

    /**
     * Rebuilds the list but sends no signal; the panel has to redraw itself.
     */
    fun setFilterMessage(filter: Boolean) {
        filterMessage = filter
        refresh()
    }

    fun setLotterying(lotterying: Boolean) {
        isLotterying = lotterying
    }

    /** The current user is forbidden to chat. */
    fun isSelfForbidden(): Boolean = routerViewModel.forbidChatUserNums.contains(liveRoom.currentUser.number)

    /** While all chat is forbidden a student may still whisper to the teacher when the room allows whispering. */
    fun canWhisperTeacherInForbidAllMode(): Boolean = liveRoom.chatVM.isLiveCanWhisper

    fun stickyMessage(messages: List<IMessageModel>) = liveRoom.chatVM.requestStickyMessages(messages)

    fun getExpressionList(): List<LPExpressionModel> = liveRoom.chatVM.expressions

    fun getExpressions(): HashMap<String, String> = expressions

    /** 1: the sender may withdraw the message; 2: the teacher may delete it; 0: neither. */
    fun getRecallStatus(message: IMessageModel): Int = when {
        // An image still being sent can't be withdrawn; the own-message check comes before the
        // teacher check, so a teacher's own message gives 1.
        message is UploadingImageModel -> 0
        message.from?.userId == liveRoom.currentUser.userId -> 1
        liveRoom.isTeacherOrAssistant -> 2
        else -> 0
    }

    fun reCallMessage(message: IMessageModel) {
        liveRoom.chatVM.requestMsgRevoke(message.id, message.from?.userId)
    }

    fun reportMessage(message: IMessageModel, reason: String) = liveRoom.chatVM.reportMessage(message, reason)

    fun reportMessage(context: Context, reasons: List<String>, message: IMessageModel) =
        liveRoom.chatVM.reportMessage(message, reasons.joinToString(","))

    /**
     * Sender id followed by the time in milliseconds: user "7" at 1000 ms gives "71000"; with no
     * sender Kotlin's nullable plus gives "null1000".
     */
    private fun translateKey(message: IMessageModel): String = message.from?.userId + message.time.time.toString()

    /**
     * An untranslated message gives an empty string.
     */
    fun getTranslateResult(position: Int): String = translateResults[translateKey(shown[position])] ?: ""

    fun removeTranslateResult(message: IMessageModel) {
        translateResults.remove(translateKey(message))
    }

    fun translateMessage(text: String, messageId: String, from: String, to: String) =
        liveRoom.chatVM.requestTranslateMessage(text, messageId, from, to)

    /** Sends the picture at the path: it shows as being sent, then becomes a chat message. */
    fun sendImageMessage(path: String) {
        val model = UploadingImageModel(path, liveRoom.currentUser)
        uploading.add(model)
        refresh()
        // The new image is the last entry of uploading and so of shown: with 10 messages and no
        // other pending images, shown has 11 entries and the insert is at 10.
        notifyItemInsert.value = shown.size - 1
        upload(model)
    }

    /** Sends the pictures whose sending failed again. */
    fun continueUploadQueue() {
        // filter copies the failed images first, so upload can remove them from uploading during
        // the loop.
        uploading.filter { it.getStatus() == UploadingImageModel.STATUS_FAILED }.forEach { upload(it) }
    }

    private fun upload(model: UploadingImageModel) {
        model.setStatus(UploadingImageModel.STATUS_UPLOADING)
        // A missing file keeps the image in uploading, now marked failed, and redraws it so
        // continueUploadQueue can retry it.
        if (!File(model.getUrl()).exists()) {
            model.setStatus(UploadingImageModel.STATUS_FAILED)
            refresh()
            notifyDataSetChange.value = Unit
            return
        }
        // The image leaves uploading without a refresh here; it disappears from shown at the next
        // refresh.
        uploading.remove(model)
        receiveMsgType = MsgType.Me
        liveRoom.chatVM.sendImageMessage(model.getUrl())
    }

}
