package com.baijiayun.liveuibase.ascamera

/** The host of the error page: enters the room again or closes the error. */
interface AsCameraListener {
    val isReconnect: Boolean
    fun reEnterRoom(checkUnique: Boolean, isReconnect: Boolean)
    fun dismissErrorDlg()
}
