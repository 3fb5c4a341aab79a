package com.baijiayun.liveuibase.ascamera.error

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the error page shows and what its positive button does. */
class ErrorViewModel : ViewModel() {
    var handlerWay: ErrorFragment.ErrorType = ErrorFragment.ErrorType.ERROR_HANDLE_NOTHING
    val title = MutableLiveData<String>()
    val content = MutableLiveData<String>()

    fun show(way: ErrorFragment.ErrorType, title: String, content: String) {
        handlerWay = way
        this.title.value = title
        this.content.value = content
    }
}
