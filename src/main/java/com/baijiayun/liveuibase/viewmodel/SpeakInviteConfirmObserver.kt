/*
 * Builds an observer that handles a confirmed speak invitation by dropping the user from the
 * router's pending invitations.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.speakInviteConfirmObserver(): BaseViewModel.DisposingObserver<LPSpeakInviteConfirmModel> =
    object : BaseViewModel.DisposingObserver<LPSpeakInviteConfirmModel>() {

        override fun onNext(t: LPSpeakInviteConfirmModel) {
            routerViewModel.invitingUserIds.remove(t.userId)
            // Pairs the user id with false in timeOutStart, the same signal the speak-invite
            // observer sends when an invitation is withdrawn.
            routerViewModel.timeOutStart.value = t.userId to false
        }
    }
