package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPConstants.LPResolutionType
import com.baijiayun.livecore.context.LPConstants.LPUserType
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SettingCameraFragment : BaseSettingFragment() {

    private var subscriptionOfCamera: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_layout_setting_camera
    }

    override fun dispose() {
        RxUtils.dispose(subscriptionOfCamera)
    }

    override fun init(savedInstanceState: Bundle?) {
        initCameraContainer()
    }

    private fun initCameraContainer() {
        `$`.clearRefCache()
        routerViewModel?.apply {
            if (isClassStart && !liveRoom.isBroadcasting) {
                setCameraEnable(true)
                setDefinitionEnable(true)
                setWhichCameraEnable(true)
            } else {
                setCameraEnable(false)
                setDefinitionEnable(false)
                setWhichCameraEnable(false)
            }
            if (isReplaceCamera) {
                setDefinitionEnable(false)
                setWhichCameraEnable(false)
            }
            // 可以连麦且没有在连麦中，开启开关，其他时候关闭
            if (!isTeacherOrAssistant) {
                showStudentsHandsUp(isStudentSpeakApply && !liveRoom.isBroadcasting)
                `$`.id(R.id.bjy_base_setting_camera_quality_switch).enable(isVideoAttached && isStudentSpeakApply && !liveRoom.isBroadcasting)
                `$`.id(R.id.bjy_base_setting_camera_orientation_switch).enable(isVideoAttached && isStudentSpeakApply && !liveRoom.isBroadcasting)
            }
            // 刷新view状态
            showCamera(isVideoAttached)
            showWhichCamera(getCameraOrientation())
            showCameraSwitchStatus(isVideoAttached)
            `$`.id(R.id.bjy_base_setting_camera_open_switch).setOnCheckedChangeListener { buttonView, isChecked ->
                changeCamera()
                buttonView?.apply {
                    isEnabled = false
                    postDelayed({ isEnabled = true }, 2000)
                }
            }
            val settingSwitch = `$`.id(R.id.bjy_base_setting_camera_quality_switch).view() as SettingSwitch
            settingSwitch.setShowText(true)
            val resolutionList = getResolutionList(getMaxVideoDefinition())
            settingSwitch.setSubOptionList(getShowResolutionList(getMaxVideoDefinition()))
            // 刷新view状态
            settingSwitch.setCheckedPosition(resolutionList.indexOf(videoDefinition))
            settingSwitch.setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener { _, position ->
                var it = setCaptureVideoDefinition(resolutionList[position])
                if (it != null)
                    showToastMessage(it.message)
            })
            `$`.id(R.id.bjy_base_setting_camera_orientation_switch).setOnCheckedChangeListener { _, position ->
                //0 前置摄像头
                //1 后置摄像头
                switchCamera(position == 0)
            }
            subscriptionOfCamera = liveRoom.getRecorder<LPRecorder>().observableOfCameraOn.observeOn(AndroidSchedulers.mainThread()).subscribe {
                setDefinitionEnable(it && !liveRoom.speakQueueVM.isReplacedUser)
                setWhichCameraEnable(it && !liveRoom.speakQueueVM.isReplacedUser)
                showCamera(it)
            }
        }
    }

    private fun setCameraEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_open_switch).enable(enable)
    }

    private fun setDefinitionEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_quality_switch).enable(enable)
    }

    private fun setWhichCameraEnable(enable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_orientation_switch).enable(enable)
    }

    private fun showStudentsHandsUp(show: Boolean) {
        setCameraEnable(show)
    }

    private fun showCamera(open: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_open_switch).check(open)
    }

    private fun showWhichCamera(isback: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_orientation_switch).check(isback)
    }

    private fun showCameraSwitchStatus(isPublishing: Boolean) {
        setCameraAboutEnable(isPublishing)
    }

    private fun setCameraAboutEnable(enable: Boolean) {
        setWhichCameraEnable(enable && !isReplaceCamera)
    }

    private fun changeCamera() {

        val liveRoom = routerViewModel.liveRoom
        val recorder = liveRoom.getRecorder<LPRecorder>()
        if (liveRoom.roomMediaType == LPConstants.LPMediaType.Audio) {
            return
        }
        when (liveRoom.currentUser.type) {
            LPUserType.Teacher, LPUserType.Assistant -> {
                if (!recorder.isPublishing) {
                    recorder.publish()
                }
                if (recorder.isVideoAttached) {
                    showCameraSwitchStatus(!recorder.isVideoAttached)
                    detachLocalVideo()
                } else {
                    showCameraSwitchStatus(!recorder.isVideoAttached)
                    attachLocalVideo()
                }
            }
            LPUserType.Student -> {
                if (recorder.isVideoAttached) {
                    detachLocalVideo()
                } else {
                    attachLocalVideo()
                }
                showCameraSwitchStatus(recorder.isVideoAttached)
            }
            else -> {
            }
        }
    }

    private fun detachLocalVideo() {
        routerViewModel.actionAttachLocalVideo.value = false
    }

    fun attachLocalVideo() {
        routerViewModel.actionAttachLocalVideo.value = true
    }

    /**
     * 隐藏摄像头开关
     */
    fun hideCameraSwitch() {
        `$`.id(R.id.bjy_base_setting_camera_open_switch).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_camera_open_text).visibility(View.GONE)
    }

    private fun switchCamera(isFront: Boolean) {
        val recorder = routerViewModel.liveRoom.getRecorder<LPRecorder>()
        if (recorder == null || isFront == recorder.cameraOrientation) return
        recorder.switchCamera()
        showWhichCamera(recorder.cameraOrientation)
    }

    private fun getCameraOrientation() = routerViewModel.liveRoom.getRecorder<LPRecorder>().cameraOrientation

    /**
     * 获得了视频的分辨的类型集合
     */
    private fun getResolutionList(videoDefinition: LPResolutionType): List<LPResolutionType> {
        val types = when (videoDefinition) {
            LPResolutionType.LOW ->
                listOf(LPResolutionType.LOW)
            LPResolutionType.HIGH ->
                listOf(LPResolutionType.LOW, LPResolutionType.HIGH)
            LPResolutionType._720 ->
                listOf(LPResolutionType.LOW, LPResolutionType.HIGH, LPResolutionType._720)
            LPResolutionType._1080 ->
                listOf(LPResolutionType.LOW, LPResolutionType.HIGH, LPResolutionType._720, LPResolutionType._1080)
            LPResolutionType._360 ->
                listOf(LPResolutionType.LOW)
            else ->           //或默认值
                listOf(LPResolutionType.LOW)
        }
        if (!routerViewModel.liveRoom.partnerConfig.support720p) {
            return types.filter { it != LPResolutionType._720 }
        }
        return types
    }

    private fun getMaxVideoDefinition(): LPResolutionType = routerViewModel.liveRoom.getRecorder<LPRecorder>().maxVideoDefinition

    /**
     * 获得了分辨率的描述集合
     */
    private fun getShowResolutionList(videoDefinition: LPResolutionType): List<String> {
        val types = when (videoDefinition) {
            LPResolutionType.LOW ->
                listOf(getString(R.string.bjy_base_setting_definition_low))
            LPResolutionType.HIGH ->
                listOf(getString(R.string.bjy_base_setting_definition_low), getString(R.string.bjy_base_setting_definition_high))
            LPResolutionType._720 ->
                listOf(getString(R.string.bjy_base_setting_definition_low), getString(R.string.bjy_base_setting_definition_high), getString(R.string.bjy_base_setting_definition_720))
            LPResolutionType._1080 ->
                listOf(getString(R.string.bjy_base_setting_definition_low), getString(R.string.bjy_base_setting_definition_high), getString(R.string.bjy_base_setting_definition_720), getString(R.string.bjy_base_setting_definition_1080))
            LPResolutionType._360 ->
                listOf(getString(R.string.bjy_base_setting_definition_low))
            else ->           //或默认值
                listOf(getString(R.string.bjy_base_setting_definition_low))
        }
        if (!routerViewModel.liveRoom.partnerConfig.support720p) {
            return types.filter { it != getString(R.string.bjy_base_setting_definition_720) }
        }
        return types
    }
}
