/*
 * Builds an observer that posts Unit to the view model's reportAttention value on each report,
 * without reading the JSON payload.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.reportAttentionObserver(): BaseViewModel.DisposingObserver<LPJsonModel> =
    object : BaseViewModel.DisposingObserver<LPJsonModel>() {

        override fun onNext(t: LPJsonModel) {
            reportAttention.value = Unit
        }
    }
