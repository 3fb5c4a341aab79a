/*
 * Builds an observer that writes each answer-racer start model, unchanged, into the given router's
 * responderStart value, so each new event replaces the last one.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPAnswerRacerStartModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.responderStartObserver(routerViewModel: RouterViewModel): BaseViewModel.DisposingObserver<LPAnswerRacerStartModel> =
    object : BaseViewModel.DisposingObserver<LPAnswerRacerStartModel>() {

        override fun onNext(lpAnswerRacerStartModel: LPAnswerRacerStartModel) {
            routerViewModel.responderStart.value = lpAnswerRacerStartModel
        }
    }
