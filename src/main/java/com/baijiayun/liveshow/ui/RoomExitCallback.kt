/*
 * Holds the activity to close; exit and cancel both end in the same call to finish.
 */
package com.baijiayun.liveshow.ui

/**
 * 退出或取消时都关闭页面
 */
internal class RoomExitCallback(private val activity: LiveShowActivity) : LiveShowSDKWithUI.LPRoomExitCallback {

    override fun exit() {
        activity.finish()
    }

    override fun cancel() {
        activity.finish()
    }

}
