/*
 * Builds an observer that turns each incoming announcement into a request to show the announcement
 * fragment.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.imodels.IAnnouncementModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.announcementObserver(): BaseViewModel.DisposingObserver<IAnnouncementModel> =
    object : BaseViewModel.DisposingObserver<IAnnouncementModel>() {

        override fun onNext(t: IAnnouncementModel) {
            // The request is sent only when link or content is non-empty; an announcement with
            // neither leaves the flag as it was.
            if (!t.link.isNullOrEmpty() || !t.content.isNullOrEmpty()) {
                routerViewModel.actionShowAnnouncementFragment.value = true
            }
        }
    }
