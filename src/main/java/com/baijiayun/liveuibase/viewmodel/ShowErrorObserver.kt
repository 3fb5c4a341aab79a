package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.context.LPError
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun showErrorObserver(liveRoomViewModel: LiveRoomViewModel,
                      routerViewModel: RouterViewModel): DisposingObserver<LPError> =
    with(liveRoomViewModel) {
        object : DisposingObserver<LPError>() {
            override fun onNext(lpError: LPError) {
                // Every room error goes to the router's actionShowError without filtering, and the
                // newest one replaces any earlier value.
                routerViewModel.actionShowError.value = lpError
            }
        }
    }
