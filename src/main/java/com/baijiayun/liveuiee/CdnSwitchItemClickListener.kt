/*
 * Switches the mixed stream to the CDN entry tapped in the dialog and shows a toast saying whether
 * it worked.
 */
package com.baijiayun.liveuiee

import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog

internal class CdnSwitchItemClickListener(private val activity: LiveEERoomActivity) : CDNSwitchDialog.ItemClickListener {

    override fun onClick(index: Int) {
        // The dialog row index is passed to the player as is, and the boolean it returns picks the
        // message.
        val hasSwitched = activity.routerViewModel.liveRoom.player.switchCDNOfMixStream(index)
        activity.showToastMessage(
            if (hasSwitched) activity.getString(R.string.bjy_live_cdn_switch_success) else activity.getString(R.string.bjy_live_cdn_switch_fail)
        )
    }
}
