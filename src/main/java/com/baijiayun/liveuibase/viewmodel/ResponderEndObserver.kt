/*
 * Builds an observer that writes each answer-racer end model, unchanged, into the given router's
 * responderEnd value, so each new event replaces the last one.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPAnswerRacerEndModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.responderEndObserver(routerViewModel: RouterViewModel): BaseViewModel.DisposingObserver<LPAnswerRacerEndModel> =
    object : BaseViewModel.DisposingObserver<LPAnswerRacerEndModel>() {

        override fun onNext(lpAnswerRacerEndModel: LPAnswerRacerEndModel) {
            routerViewModel.responderEnd.value = lpAnswerRacerEndModel
        }
    }
