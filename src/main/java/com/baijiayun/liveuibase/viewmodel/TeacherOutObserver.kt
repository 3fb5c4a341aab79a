package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun teacherOutObserver(liveRoomViewModel: LiveRoomViewModel, routerViewModel: RouterViewModel): DisposingObserver<IUserModel> =
    with(liveRoomViewModel) {
        object : DisposingObserver<IUserModel>() {
            override fun onNext(userModel: IUserModel) {
                // The incoming user is not inspected; every event on this stream clears the
                // teacher-present flag.
                routerViewModel.showTeacherIn.value = false
            }
        }
    }
