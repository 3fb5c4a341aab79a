package com.baijiayun.liveuibase.speaklist

/** A tile (video or PPT) that can move between the main area, full screen and the speaker list. */
interface Switchable : SwitchableItem {
    fun switchToFullScreen(isPresenter: Boolean)
}
