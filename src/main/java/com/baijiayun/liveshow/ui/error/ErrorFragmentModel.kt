package com.baijiayun.liveshow.ui.error

/** An error of the show: title and content; showFinish when the only way on is to leave. */
class ErrorFragmentModel {
    private var title = ""
    private var content = ""
    private var finish = false

    fun init(title: String, content: String, finish: Boolean) = apply {
        this.title = title
        this.content = content
        this.finish = finish
    }

    fun getTitle(): String = title
    fun getContent(): String = content
    fun showFinish(): Boolean = finish
}
