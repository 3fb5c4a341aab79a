package com.baijiayun.liveuibase.widgets.chat

/** A chat picture to save: an animated one by its address, a still one by its JPEG bytes. */
class ChatImgSaveModel(val gifSrc: String?, val bitmapSrc: ByteArray?) {
    fun isGif(): Boolean = gifSrc != null
}
