/*
 * A factory function object that builds each LoadingPadFragment through its newInstance method.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.loading.LoadingPadFragment

/**
 * 加载页面
 */
internal object LoadingPadFragmentProvider : () -> LoadingPadFragment {
    override fun invoke(): LoadingPadFragment {
        return LoadingPadFragment.newInstance()
    }
}
