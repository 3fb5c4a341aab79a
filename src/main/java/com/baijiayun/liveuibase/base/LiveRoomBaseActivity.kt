package com.baijiayun.liveuibase.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The base of the room Activities: it holds the room's router, which its panels share and which routes their
 * requests back as events.
 */
abstract class LiveRoomBaseActivity : AppCompatActivity(), RouterListener {
    abstract val routerViewModel: RouterViewModel

    /** The router, as panels and dialogs take it. */
    val routerListener: RouterViewModel get() = routerViewModel

    override fun getLiveRoom(): LiveRoom = routerViewModel.liveRoom

    override fun isLiveEE(): Boolean = routerViewModel.isLiveEE

    override fun getActionAttachLocalVideo(): MutableLiveData<Boolean> = routerViewModel.actionAttachLocalVideo

    override fun getChooseAtUser(): MutableLiveData<IUserModel> = routerViewModel.chooseAtUser

    override fun onDismissQAInteractive() = routerViewModel.onDismissQAInteractive()

    override fun onDismissRollCall(isSelf: Boolean) = routerViewModel.onDismissRollCall(isSelf)

    override fun onDismissSetting() = routerViewModel.onDismissSetting()

    override fun onRepublishRedPacket() = routerViewModel.onRepublishRedPacket()

    override fun switchRedPacketUI(show: Boolean, model: LPRedPacketModel?) = routerViewModel.switchRedPacketUI(show, model)

    override fun requestAward(user: IUserModel, key: String) = routerViewModel.requestAward(user, key)
}
