package com.baijiayun.liveuiee

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** The classroom's PPT as a tile: it takes the main area or a place among the speakers. */
class LiveEEPPTView(context: Context, private val routerViewModel: RouterViewModel) : PPTView(context), Switchable {
    /** Where the PPT is now. */
    var pptStatus: SwitchableStatus = SwitchableStatus.MaxScreen

    /** Shows the room's documents. */
    fun start() {
        attachLiveRoom(routerViewModel.liveRoom)
    }

    /** Puts the PPT back in the main area (on this device only). */
    fun switch2MaxScreenLocal() {
        pptStatus = SwitchableStatus.MaxScreen
        routerViewModel.switch2MaxScreen.value = this
    }

    override fun getView(): View = this

    override fun getSwitchableType(): SwitchableType = SwitchableType.PPT

    override fun getSwitchableStatus(): SwitchableStatus = pptStatus

    override fun setSwitchableStatus(status: SwitchableStatus) {
        pptStatus = status
    }

    override fun getPositionInParent(): Int = (parent as? ViewGroup)?.indexOfChild(this) ?: -1

    override fun switchToFullScreen(isPresenter: Boolean) {
        routerViewModel.switch2FullScreen.value = Pair(isPresenter, this)
    }
}
