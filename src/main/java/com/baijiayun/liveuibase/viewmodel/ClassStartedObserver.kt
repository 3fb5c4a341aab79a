/*
 * Builds an observer that sets the given router's class-started flag to true on every emission,
 * whatever Int value arrives.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.classStartedObserver(routerViewModel: RouterViewModel): BaseViewModel.DisposingObserver<Int> =
    object : BaseViewModel.DisposingObserver<Int>() {

        override fun onNext(t: Int) {
            routerViewModel.isClassStarted.value = true
        }
    }
