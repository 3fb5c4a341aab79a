package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun syncPPTVideoObserver(liveRoomViewModel: LiveRoomViewModel): DisposingObserver<Boolean> =
    with(liveRoomViewModel) {
        object : DisposingObserver<Boolean>() {
            override fun onNext(isVideoInMain: Boolean) {
                // The flag is passed through unchanged, so true and false keep the meaning the
                // room's stream gives them.
                liveRoomViewModel.switchPPTAndMainVideo(isVideoInMain)
            }
        }
    }
