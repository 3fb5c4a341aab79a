/*
 * Supplies a fresh LiveShowRouterViewModel on each invocation, usable wherever a factory function
 * is expected.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

internal object EnterRoomRouterViewModelProvider : () -> LiveShowRouterViewModel {
    override fun invoke(): LiveShowRouterViewModel {
        return LiveShowRouterViewModel()
    }
}
