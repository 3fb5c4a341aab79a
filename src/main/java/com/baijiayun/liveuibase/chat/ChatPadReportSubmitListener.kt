/*
 * Report dialog callback. It sends the chosen reasons and the reported message to the chat view
 * model of the given ChatPadFragment, using the list view's context, and dismisses the dialog only
 * after that call returns.
 */
package com.baijiayun.liveuibase.chat

import android.widget.ListView
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog

internal class ChatPadReportSubmitListener(private val fragment: ChatPadFragment, private val listView: ListView,
                                           private val messageModel: IMessageModel,
                                           private val reportDialog: ReportDialog) : ReportDialog.IReportSubmitListener {
    override fun onSubmit(reasonList: MutableList<String>) {
        fragment.chatViewModel.reportMessage(listView.context, reasonList, messageModel)
        reportDialog.dismiss()
    }
}
