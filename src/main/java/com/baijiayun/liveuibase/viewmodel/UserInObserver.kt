/*
 * Builds an observer bound to the view model that signals routerViewModel when a user joins. A
 * teacher sets showTeacherIn to true, and the current presenter emits Unit on showPresenterIn.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IUserInModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun userInObserver(liveRoomViewModel: LiveRoomViewModel, routerViewModel: RouterViewModel): DisposingObserver<IUserInModel> =
    with(liveRoomViewModel) {
        object : DisposingObserver<IUserInModel>() {
            override fun onNext(iUserInModel: IUserInModel) {
                if (iUserInModel.user.type == LPConstants.LPUserType.Teacher) {
                    routerViewModel.showTeacherIn.value = true
                }
                // This check runs independently of the teacher check, so a joining teacher who is
                // also the presenter fires both signals.
                if (iUserInModel.user.userId == routerViewModel.liveRoom.speakQueueVM.presenter) {
                    routerViewModel.showPresenterIn.value = Unit
                }
            }
        }
    }
