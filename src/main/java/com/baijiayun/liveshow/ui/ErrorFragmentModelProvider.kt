/*
 * A factory function object that returns a new ErrorFragmentModel every time it is invoked.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorFragmentModel

internal object ErrorFragmentModelProvider : () -> ErrorFragmentModel {
    override fun invoke(): ErrorFragmentModel {
        return ErrorFragmentModel()
    }
}
