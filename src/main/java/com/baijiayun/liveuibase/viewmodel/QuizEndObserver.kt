package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun quizEndObserver(liveRoomViewModel: LiveRoomViewModel, routerViewModel: RouterViewModel): DisposingObserver<LPJsonModel> =
    with(liveRoomViewModel) {
        object : DisposingObserver<LPJsonModel>() {
            override fun onNext(lpJsonModel: LPJsonModel) {
                // Sets the END phase together with its payload, replacing whatever quiz phase the
                // router last held.
                routerViewModel.quizStatus.value = RouterViewModel.QuizStatus.END to lpJsonModel
            }
        }
    }
