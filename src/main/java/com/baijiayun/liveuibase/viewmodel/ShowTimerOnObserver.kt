/*
 * Builds an observer that posts true with the received timer model to the router's showTimer; the
 * timer-off observer posts false instead.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.showTimerOnObserver(routerViewModel: RouterViewModel): BaseViewModel.DisposingObserver<LPBJTimerModel> =
    object : BaseViewModel.DisposingObserver<LPBJTimerModel>() {

        override fun onNext(lpbjTimerModel: LPBJTimerModel) {
            routerViewModel.showTimer.value = true to lpbjTimerModel
        }
    }
