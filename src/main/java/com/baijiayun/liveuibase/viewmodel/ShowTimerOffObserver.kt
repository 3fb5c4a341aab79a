/*
 * Builds an observer that hides the timer: whatever Boolean arrives, it posts false with a newly
 * built default timer model to showTimer.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.showTimerOffObserver(routerViewModel: RouterViewModel): BaseViewModel.DisposingObserver<Boolean> =
    object : BaseViewModel.DisposingObserver<Boolean>() {

        override fun onNext(boolean: Boolean) {
            routerViewModel.showTimer.value = false to LPBJTimerModel()
        }
    }
