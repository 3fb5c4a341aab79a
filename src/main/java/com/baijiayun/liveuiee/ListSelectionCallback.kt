/*
 * Handles a tap in a list dialog by comparing the tapped row's text with localized strings. Share,
 * setting and exit post Unit to fields of the RouterViewModel. The cloud-record rows toggle
 * recording, but stopping first asks for confirmation. The list dialog is dismissed at the end
 * whichever row was chosen.
 */
package com.baijiayun.liveuiee

import android.view.View
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

internal class ListSelectionCallback(private val activity: LiveEERoomActivity, private val viewModel: RouterViewModel) : MaterialDialog.ListCallback {

    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?) {
        // If the activity is finishing or destroyed, the callback returns here, so no action fires
        // and the list dialog is not dismissed.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Rows are matched by their display text, so a label must equal one of these strings
        // exactly. Text that matches none only dismisses the dialog, and a null text becomes
        // "null" through toString.
        if (activity.getString(R.string.live_share_window_title) == text.toString()) {
            // share
            viewModel.action2Share.value = Unit
        } else if (activity.getString(R.string.bjy_base_setting_title) == text.toString()) {
            // setting
            viewModel.action2Setting.value = Unit
        } else if (activity.getString(R.string.bjy_base_window_loading_exit) == text.toString()) {
            // exit
            viewModel.actionExit.value = Unit
        } else if (activity.getString(R.string.bjy_base_cloud_record) == text.toString()) {
            // start cloud record
            activity.liveRoomViewModel.switchCloudRecord()
        } else if (activity.getString(R.string.bjy_base_cloud_recording) == text.toString()) {
            // stop cloud record
            ThemeMaterialDialogBuilder(activity)
                .title(activity.getString(R.string.bjy_base_cloud_recording_dialog_title))
                .positiveColorRes(R.color.live_pad_red)
                .positiveText(activity.getString(R.string.bjy_base_stop_cloud_record))
                .onPositive { _, _ -> activity.liveRoomViewModel.switchCloudRecord() }
                .negativeColorRes(R.color.bjy_live_product_blue)
                .negativeText(activity.getString(R.string.base_cancel))
                .onNegative { dialog, _ -> dialog.dismiss() }
                .show()
        }

        // This runs after every branch, so the list closes while the stop-recording confirmation
        // stays open. Recording stops only on that dialog's positive button, through the same
        // toggle that starts it.
        dialog?.dismiss()
    }
}
