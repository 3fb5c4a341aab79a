package com.baijiayu.liveuiee.setting

/** The settings window's pages, opened from its navigation list. */
interface Navigation2OtherFragmentListener {
    fun toNavigation()
    fun toCamera()
    fun toMic()
    fun toRoomControl()
    fun toCoursewareRelated()
    fun toRoomBeauty()
    fun toOther()
}
