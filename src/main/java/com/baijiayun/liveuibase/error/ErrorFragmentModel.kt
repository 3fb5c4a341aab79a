package com.baijiayun.liveuibase.error

/** An error of the room page: title and content; showFinish when the only way on is to leave. */
class ErrorFragmentModel @JvmOverloads constructor(
    private val title: String = "",
    private val content: String = "",
    private val finish: Boolean = false
) {
    fun getTitle(): String = title
    fun getContent(): String = content
    fun showFinish(): Boolean = finish
}
