/*
 * A factory function object that creates a new ErrorPadFragment for each call.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorPadFragment

/**
 * 异常页面
 */
internal object ErrorPadFragmentProvider : () -> ErrorPadFragment {
    override fun invoke(): ErrorPadFragment {
        return ErrorPadFragment()
    }
}
