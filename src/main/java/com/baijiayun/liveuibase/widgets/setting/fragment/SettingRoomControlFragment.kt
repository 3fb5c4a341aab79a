package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPMirrorModeModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SettingRoomControlFragment: BaseSettingFragment() {

    private var subscriptionOfUpLinkType: Disposable? = null
    private var subscriptionOfDownLinkType: Disposable? = null
    private var subscriptionOfForbidAllChat: Disposable? = null
    private var subscriptionOfForbidRaiseHand: Disposable? = null
    private var subscriptionOfForbidAllAudio: Disposable? = null
    private var disposableOfMirrorModeSwitch: Disposable? = null
    private var lastMirrorModeModel: LPMirrorModeModel = LPMirrorModeModel()
    private val mmkv by lazy { MMKV.defaultMMKV() }

    override fun getLayoutId() = R.layout.bjy_base_layout_setting_room_control

    override fun dispose() {
        RxUtils.dispose(subscriptionOfForbidAllChat)
        RxUtils.dispose(subscriptionOfForbidRaiseHand)
        RxUtils.dispose(subscriptionOfUpLinkType)
        RxUtils.dispose(subscriptionOfDownLinkType)
        RxUtils.dispose(subscriptionOfForbidAllAudio)
        RxUtils.dispose(disposableOfMirrorModeSwitch)
    }


    override fun init(savedInstanceState: Bundle?) {

        initRoomControlContainer()
    }


    private fun initRoomControlContainer() {
        `$`.clearRefCache()
        if (isTeacherOrAssistant()) {
            if (roomType != LPConstants.LPRoomType.Multi) {
                if (roomType == LPConstants.LPRoomType.SmallGroup || roomType == LPConstants.LPRoomType.NewSmallGroup || roomType == LPConstants.LPRoomType.DoubleTeachers) {
                    `$`.id(R.id.bjy_base_setting_forbid_all_audio_text).visibility(View.VISIBLE)
                    `$`.id(R.id.bjy_base_setting_forbid_all_audio_switch).visibility(View.VISIBLE)

                    `$`.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE)
                    `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE)
                    if (roomType == LPConstants.LPRoomType.NewSmallGroup){
                        `$`.id(R.id.bjy_base_setting_auto_pip_text).visibility(View.GONE)
                        `$`.id(R.id.bjy_base_setting_auto_pip_switch).visibility(View.GONE)
                    }else{
                        `$`.id(R.id.bjy_base_setting_auto_pip_text).visibility(View.VISIBLE)
                        `$`.id(R.id.bjy_base_setting_auto_pip_switch).visibility(View.VISIBLE)
                    }
                } else if (roomType == LPConstants.LPRoomType.Single || roomType == LPConstants.LPRoomType.OneOnOne) {
                    `$`.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE)
                    `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE)
                }
            }

        }




        if (!isClassStart()) {
            setForbidAllAudioEnable(false)
            setForbiddenEnable(false)
            setForbidRaiseHandEnable(false)
            setUpLinkEnable(false)
            setDownLinkEnable(false)
        } else {
            setForbidAllAudioEnable(true)
            setForbiddenEnable(true)
            setForbidRaiseHandEnable(true)
            setUpLinkEnable(true)
            setDownLinkEnable(true)
        }
        if (webrtcType == 0 || !routerViewModel.liveRoom.partnerConfig.enableSwitchMirrorMode) {
            // 无镜像切换模式
            hideMirrorMenu()
        }

        if (!isTeacherOrAssistant()) {
            hideRoomControlMenu()
        }

        if (isUseWebRTC) {
            showUpLinkType(true)
            showDownLinkType(true)
            setUpLinkEnable(false)
            setDownLinkEnable(false)
        } else {
            showUpLinkType(upLinkType == LPConstants.LPLinkType.TCP)
            showDownLinkType(downLinkType == LPConstants.LPLinkType.TCP)
        }

        showForbidRaiseHand(forbidRaiseHandStatus)
        showForbidAllAudio(forbidAllAudioStatus)
        showForbidden(getForbidStatus(LPConstants.LPForbidChatType.TYPE_GROUP))

        onMirrorModeChange(null, getHorizontalMirrorModeSet(), getVerticalMirrorModeSet())
        showForbidAllAudio(forbidAllAudioStatus)

        if (isGroup) {
            setForbiddenEnable(!getForbidStatus(LPConstants.LPForbidChatType.TYPE_ALL))
        }

        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).setOnCheckedChangeListener { _, _ ->
            switchForbidRaiseHand()
        }
        `$`.id(R.id.bjy_base_setting_forbid_all_switch).setOnCheckedChangeListener { _, _ ->
            if (!switchForbidStatus()) {
                showForbidden(false)
            }
        }
        // position 0 is the "on" side of the switch
        `$`.id(R.id.bjy_base_setting_forbid_all_audio_switch).setOnCheckedChangeListener { _, position ->
            switchForbidAllAudio(position == 0)
        }

        (`$`.id(R.id.bjy_base_setting_auto_pip_switch).view() as SettingSwitch)
                .setCheckedPosition(if (mmkv.decodeBool("pip", true)) 0 else 1)
        `$`.id(R.id.bjy_base_setting_auto_pip_switch).setOnCheckedChangeListener { _, position ->
            mmkv.encode("pip", position == 0)
        }

        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).clicked { switchAllHorizonMirrorMode(true) }
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).clicked { switchAllHorizonMirrorMode(false) }
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).clicked { switchAllVerticalMirrorMode(true) }
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).clicked { switchAllVerticalMirrorMode(false) }

        `$`.id(R.id.bjy_base_setting_upload_load_switch).setOnCheckedChangeListener { _, position ->
            if (position == 0) {
                if (checkClickable(getString(R.string.bjy_base_frequent_error_line))) {
                    if (getCDNCount() > 1) {
                        val items: MutableList<String> = ArrayList()
                        for (i in 1..getCDNCount()) {
                            items.add("线路" + i)
                        }
                        items.let {
                            context?.let { ctx ->
                                ThemeMaterialDialogBuilder(ctx)
                                        .items(items)
                                        .itemsCallback { dialog, _, which, _ ->
                                            setUpCDNLink(which)
                                            dialog.dismiss()
                                        }
                                        .show()
                            }
                        }
                    } else if (getCDNCount() == 1) {
                        setUpCDNLink(0)
                    } else {
                        setUpLinkTCP()
                    }
                }
            } else {
                if (checkClickable(getString(R.string.bjy_base_frequent_error_line))) {
                    setUpLinkUDP()
                }
            }
        }
        `$`.id(R.id.bjy_base_setting_download_load_switch).setOnCheckedChangeListener { _, position ->
            if (position == 0) {
                if (checkClickable(getString(R.string.bjy_base_frequent_error_line))) {
                    if (getCDNCount() > 1) {
                        val items: MutableList<String> = ArrayList()
                        for (i in 0..getCDNCount()) {
                            if (i == 0) {
                                items.add("自动")
                            } else {
                                items.add("线路$i")
                            }
                        }
                        context?.let {
                            ThemeMaterialDialogBuilder(requireContext())
                                    .items(items)
                                    .itemsCallback { dialog, _, which, _ ->
                                        setDownCDNLink(which - 1)
                                        dialog.dismiss()
                                    }
                                    .show()
                        }
                    } else if (getCDNCount() == 1) {
                        setDownCDNLink(0)
                    } else {
                        setDownLinkTCP()
                    }
                }
            } else {
                if (checkClickable(getString(R.string.bjy_base_frequent_error_line))) {
                    setDownLinkUDP()
                }
            }
        }

        subscriptionOfForbidAllChat = routerViewModel.liveRoom.chatVM.observableOfForbidAllChatStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { forbidChatModel ->
                    if (forbidChatModel.type == LPConstants.LPForbidChatType.TYPE_ALL && routerViewModel.liveRoom.currentUser.group != 0) {
                        setForbiddenEnable(!forbidChatModel.isForbid)
                    }
                    showForbidden(forbidChatModel.isForbid)
                }

        subscriptionOfForbidRaiseHand = routerViewModel.liveRoom.observableOfForbidRaiseHand
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isForbid -> showForbidRaiseHand(isForbid) }

        subscriptionOfForbidAllAudio = routerViewModel.liveRoom.observableOfForbidAllAudioStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isForbid ->
                    if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                        showForbidAllAudio(isForbid)
                    } else {
                        if (isForbid && routerViewModel.liveRoom.recorder.isAudioAttached) {
                            routerViewModel.liveRoom.recorder.detachAudio()
                        }
                    }
                }
        subscriptionOfDownLinkType = routerViewModel.liveRoom.player.observableOfLinkType
                .observeOn(AndroidSchedulers.mainThread()).subscribe { lpLinkType -> showDownLinkType(lpLinkType == LPConstants.LPLinkType.TCP) }
        subscriptionOfUpLinkType = routerViewModel.liveRoom.recorder.observableOfLinkType
                .observeOn(AndroidSchedulers.mainThread()).subscribe { lpLinkType -> showUpLinkType(lpLinkType == LPConstants.LPLinkType.TCP) }
        disposableOfMirrorModeSwitch = routerViewModel.liveRoom.speakQueueVM.observableOfMirrorMode
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mirrorModeModel ->
                    onMirrorModeChange(
                            mirrorModeModel,
                            routerViewModel.liveRoom.speakQueueVM.getHorizontalMirrorModeSet(),
                            routerViewModel.liveRoom.speakQueueVM.getVerticalMirrorModeSet()
                    )
                }
    }

    /**
     * 同步水平镜像和垂直镜像的状态
     * @param mirrorModeModel 新镜像状态，为 null 代表首次初始化
     * @param horizontalSet 最新水平镜像名单
     * @param verticalSet 最新垂直镜像名单
     */
    private fun onMirrorModeChange(mirrorModeModel: LPMirrorModeModel?, horizontalSet: Set<String>, verticalSet: Set<String>) {
        if (mirrorModeModel == null || !mirrorModeModel.isToAll) {
            if (mirrorModeModel == null) {
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(false)

                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(false)
            } else {
                if (mirrorModeModel.horizonMirrorMode == lastMirrorModeModel.horizonMirrorMode) {
                    `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true)
                }
                if (mirrorModeModel.verticalMirrorMode == lastMirrorModeModel.verticalMirrorMode) {
                    `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true)
                }
            }
            `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(horizontalSet.isNotEmpty())
            `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(verticalSet.isNotEmpty())
        } else {
            if (mirrorModeModel.horizonMirrorMode == 1) {
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(false)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(true)

                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(true)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).setSelected(false)
            } else {
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).enable(false)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).setSelected(true)

                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).enable(true)
                `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(false)
            }

            if (mirrorModeModel.verticalMirrorMode == 1) {
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(false)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(true)

                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(true)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).setSelected(false)


            } else {
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).enable(false)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).setSelected(true)

                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).enable(true)
                `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(false)

            }
        }

        mirrorModeModel?.let { lastMirrorModeModel = it }
    }

    private fun setForbidAllAudioEnable(enable: Boolean){
        `$`.id(R.id.bjy_base_setting_forbid_all_audio_switch).enable(enable)
    }

    private fun setForbiddenEnable(enable: Boolean){
        `$`.id(R.id.bjy_base_setting_forbid_all_switch).enable(enable)
    }

    private fun setForbidRaiseHandEnable(enable: Boolean){
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).enable(enable)
    }

    private fun setUpLinkEnable(enable: Boolean){
        `$`.id(R.id.bjy_base_setting_upload_load_switch).enable(enable)
    }

    private fun setDownLinkEnable(enable: Boolean){
        `$`.id(R.id.bjy_base_setting_download_load_switch).enable(enable)
    }

    private fun hideMirrorMenu(){
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE)
    }

    private fun hideRoomControlMenu(){
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE)

        `$`.id(R.id.bjy_base_setting_forbid_all_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_forbid_all_switch).visibility(View.GONE)

        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE)
    }

    private fun showUpLinkType(isTcp: Boolean) {
        `$`.id(R.id.bjy_base_setting_upload_load_switch).check(isTcp)
    }

    private fun showDownLinkType(isTcp: Boolean) {
        `$`.id(R.id.bjy_base_setting_download_load_switch).check(isTcp)
    }

    private fun showForbidRaiseHand(isForbid: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_raise_hands_switch).check(isForbid)
    }
    private fun showForbidAllAudio(isForbid: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_all_audio_switch).check(isForbid)
    }

    private fun showForbidden(isForbid: Boolean) {
        `$`.id(R.id.bjy_base_setting_forbid_all_switch).check(isForbid)
    }

    private val upLinkType: LPConstants.LPLinkType?
        get() = routerViewModel.liveRoom.recorder.linkType

    private val downLinkType: LPConstants.LPLinkType?
        get() = routerViewModel.liveRoom.player.linkType

    private fun setUpCDNLink(cdnType: Int) {
        if (routerViewModel.liveRoom.recorder.setTcpWithCdn(tcpCdnTag[cdnType])) {
            showUpLinkType(true)
        } else {
            showSwitchLinkTypeError()
        }
    }

    private fun setUpLinkTCP() {
        if (routerViewModel.liveRoom.recorder.setLinkType(LPConstants.LPLinkType.TCP)) {
            showUpLinkType(true)
        } else {
            showSwitchLinkTypeError()
        }
    }

    private fun setUpLinkUDP() {
        if (routerViewModel.liveRoom.recorder.setLinkType(LPConstants.LPLinkType.UDP)) {
            showUpLinkType(false)
        } else {
            showSwitchLinkTypeError()
        }
    }

    private fun setDownLinkTCP() {
        if (routerViewModel.liveRoom.player.setLinkType(LPConstants.LPLinkType.TCP)) {
            showDownLinkType(true)
        } else {
            showSwitchLinkTypeError()
        }
    }

    private fun setDownLinkUDP() {
        if (routerViewModel.liveRoom.player.setLinkType(LPConstants.LPLinkType.UDP)) {
            showDownLinkType(false)
        } else {
            showSwitchLinkTypeError()
        }
    }

    private fun setDownCDNLink(cdnType: Int) {
        val cdn = if (cdnType in tcpCdnTag.indices) {
            tcpCdnTag[cdnType]
        } else {
            ""
        }
        if (routerViewModel.liveRoom.player.setLinkTypeTcpWithCdn(cdn)) {
            showDownLinkType(true)
        } else {
            showSwitchLinkTypeError()
        }
    }

}
