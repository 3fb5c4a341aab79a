/*
 * Callbacks through which the courseware window hands its actions to the host. They cover closing
 * the window, starting uploads, and deleting class documents, cloud files, media courseware or
 * homework. They also cover cancelling a transfer, toggling homework uploads, reminder messages
 * and loading the next page for a keyword.
 */
package com.baijiayun.liveuibase.widgets.courseware

import com.baijiayun.livecore.models.LPUploadDocModel
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel

/** What the courseware window asks its host to do. */
interface ICourseWareViewListener {
    fun onClose()
    fun onUploadFile(uploadType: BaseUIConstant.UploadType)
    fun onPlayImg(uploadDocModel: LPUploadDocModel)
    fun onReminderMsg(msg: String)
    fun onRemindHomeworkSupport()
    fun onDeleteDoc(fid: String, isLp: Boolean)
    fun onDeleteCloudFile(cloudFileModel: LPCloudFileModel)
    fun onDeleteMediaCourseware(name: String)
    fun onDeleteHomework(homeworkId: String)
    fun onCancelTransfer(uploadDocModel: UploadDocModel)
    fun onUpdateAllowUploadHomework(allow: Boolean)
    fun requestLoadNextPage(keyword: String)
}
