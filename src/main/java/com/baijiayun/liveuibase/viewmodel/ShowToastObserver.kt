/*
 * Builds an observer that copies each received string into showToast, so every message replaces
 * the previous one.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.liveuibase.base.BaseViewModel

fun LiveRoomViewModel.showToastObserver(): BaseViewModel.DisposingObserver<String> =
    object : BaseViewModel.DisposingObserver<String>() {

        override fun onNext(content: String) {
            showToast.value = content
        }
    }
