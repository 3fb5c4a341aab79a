/*
 * Builds an observer that tracks in the router's invitingUserIds which users have an open speak
 * invitation.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPSpeakInviteModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.speakInviteObserver(): BaseViewModel.DisposingObserver<LPSpeakInviteModel> =
    object : BaseViewModel.DisposingObserver<LPSpeakInviteModel>() {

        override fun onNext(t: LPSpeakInviteModel) {
            // An invite value of 1 adds the target user; any other value removes the user and
            // posts the id with false to timeOutStart.
            if (t.invite == 1) {
                routerViewModel.invitingUserIds.add(t.to)
            } else {
                routerViewModel.invitingUserIds.remove(t.to)
                routerViewModel.timeOutStart.value = t.to to false
            }
        }
    }
