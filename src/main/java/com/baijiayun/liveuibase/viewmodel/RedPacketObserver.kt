/*
 * Builds an observer that passes each red packet event to the given router, paired with true, to
 * ask for the red packet UI.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.redPacketObserver(routerViewModel: RouterViewModel): BaseViewModel.DisposingObserver<LPRedPacketModel> =
    object : BaseViewModel.DisposingObserver<LPRedPacketModel>() {

        override fun onNext(lpRedPacketModel: LPRedPacketModel) {
            routerViewModel.action2RedPacketUI.value = true to lpRedPacketModel
        }
    }
