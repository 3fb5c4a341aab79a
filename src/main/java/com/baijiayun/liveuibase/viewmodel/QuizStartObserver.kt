package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun quizStartObserver(liveRoomViewModel: LiveRoomViewModel, routerViewModel: RouterViewModel): DisposingObserver<LPJsonModel> =
    with(liveRoomViewModel) {
        object : DisposingObserver<LPJsonModel>() {
            override fun onNext(lpJsonModel: LPJsonModel) {
                // The phase tag is paired with the raw payload, so one quizStatus observer handles
                // start, result, end and solution.
                routerViewModel.quizStatus.value = RouterViewModel.QuizStatus.START to lpJsonModel
            }
        }
    }
