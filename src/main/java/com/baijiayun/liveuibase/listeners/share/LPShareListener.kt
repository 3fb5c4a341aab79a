package com.baijiayun.liveuibase.listeners.share

import android.content.Context

/** The host shares the room (the share button of the room). */
fun interface LPShareListener {
    fun onShareClicked(context: Context, roomId: Long)
}
