/*
 * Builds an observer that keeps the router's collection of chat-forbidden user numbers in step
 * with incoming forbid events.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPForbidUserModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.forbidUserObserver(): BaseViewModel.DisposingObserver<LPForbidUserModel> =
    object : BaseViewModel.DisposingObserver<LPForbidUserModel>() {

        override fun onNext(lpForbidUserModel: LPForbidUserModel) {
            // A positive duration adds the user's number; a zero or negative duration removes it,
            // which lifts the ban.
            if (lpForbidUserModel.duration > 0) {
                routerViewModel.forbidChatUserNums.add(lpForbidUserModel.number)
            } else {
                routerViewModel.forbidChatUserNums.remove(lpForbidUserModel.number)
            }
        }
    }
