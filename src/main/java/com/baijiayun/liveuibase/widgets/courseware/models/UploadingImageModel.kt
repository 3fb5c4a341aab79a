/*
 * Lets an image the current user is sending appear in chat as a plain image message: the URL is
 * the given local path, the sender is the given user, and the message is public with no recipient
 * user, reference or data. setStatus moves it between sending and failed.
 */
package com.baijiayun.liveuibase.widgets.courseware.models

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPMessageDataModel
import com.baijiayun.livecore.models.LPMessageReferenceModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.models.imodels.IUserModel
import java.util.Date
import java.util.UUID

/** A picture of the current user being sent to the chat: 0 while sending, 1 when sending failed. */
class UploadingImageModel(private val path: String, private val user: IUserModel) : IMessageModel {
    private var uploadStatus = STATUS_UPLOADING
    /**
     * A fresh random id per instance keeps two sends of the same path apart.
     */
    private val id = UUID.randomUUID().toString()
    /**
     * Fixed at construction, so the reported time never changes while the status does.
     */
    private val time = Date()

    fun getStatus(): Int = uploadStatus

    fun setStatus(status: Int) {
        uploadStatus = status
    }

    override fun getId(): String = id
    override fun getFrom(): IUserModel = user
    override fun getContent(): String = ""
    override fun getMessageType(): LPConstants.MessageType = LPConstants.MessageType.Image
    override fun getUrl(): String = path
    override fun getTime(): Date = time
    override fun isPrivateChat(): Boolean = false
    override fun getTo(): String = "-1"
    override fun getToUser(): IUserModel? = null
    override fun getAtUserList(): List<IUserModel> = emptyList()
    override fun getReference(): LPMessageReferenceModel? = null
    override fun getData(): LPMessageDataModel? = null

    companion object {
        const val STATUS_UPLOADING = 0
        const val STATUS_FAILED = 1
    }
}
