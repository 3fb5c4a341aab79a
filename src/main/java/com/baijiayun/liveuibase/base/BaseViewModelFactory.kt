package com.baijiayun.liveuibase.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes a view model with the given function. */
class BaseViewModelFactory<VM : ViewModel>(private val creator: () -> VM) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = creator() as T
}
