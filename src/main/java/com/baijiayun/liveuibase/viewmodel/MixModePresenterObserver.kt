package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun mixModePresenterObserver(liveRoomViewModel: LiveRoomViewModel): DisposingObserver<LPUserModel> =
    with(liveRoomViewModel) {
        object : DisposingObserver<LPUserModel>() {
            override fun onNext(lpUserModel: LPUserModel) {
                // The presenter user is forwarded unchanged; here the router is reached through
                // the room view model itself.
                liveRoomViewModel.routerViewModel.notifyMixModePresenterChange.value = lpUserModel
            }
        }
    }
