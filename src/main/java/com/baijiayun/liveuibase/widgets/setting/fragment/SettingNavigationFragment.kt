package com.baijiayun.liveuibase.widgets.setting.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayu.liveuiee.setting.Navigation2OtherFragmentListener

class SettingNavigationFragment(private val navigation2OtherFragmentListener: Navigation2OtherFragmentListener) : BaseSettingFragment() {

    private var lastSelectedView: TextView? = null

    override fun getLayoutId(): Int = R.layout.fragment_setting_navigation

    override fun dispose() {

    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        `$`.id(R.id.bjy_base_setting_type_camera).clicked {
            navigation2OtherFragmentListener.toCamera()
            changeSelectStatusWhenLand(it as TextView)
        }

        `$`.id(R.id.bjy_base_setting_type_mic).clicked {
            navigation2OtherFragmentListener.toMic()
            changeSelectStatusWhenLand(it as TextView)
        }

        `$`.id(R.id.bjy_base_setting_type_room_control).clicked {
            navigation2OtherFragmentListener.toRoomControl()
            changeSelectStatusWhenLand(it as TextView)
        }

        `$`.id(R.id.bjy_base_setting_type_ppt).clicked {
            navigation2OtherFragmentListener.toCoursewareRelated()
            changeSelectStatusWhenLand(it as TextView)
        }

        `$`.id(R.id.bjy_base_setting_type_beauty).clicked {
            navigation2OtherFragmentListener.toRoomBeauty()
            changeSelectStatusWhenLand(it as TextView)
        }

        `$`.id(R.id.bjy_base_setting_type_other).clicked {
            navigation2OtherFragmentListener.toOther()
            changeSelectStatusWhenLand(it as TextView)
        }
        updateBeautyVisible()

        if (!routerViewModel.liveRoom.partnerConfig.liveEnableUseHandWritingBoard && !enableMusicMode()) {
            `$`.id(R.id.bjy_base_setting_type_other).visibility(View.GONE)
        }

        val roomType = routerViewModel.liveRoom.roomInfo.roomType
        if (roomType == LPConstants.LPRoomType.NewSmallGroup) {
            `$`.id(R.id.bjy_base_setting_type_mic).visibility(View.GONE)
            if (!routerViewModel.liveRoom.isTeacherOrAssistant && !routerViewModel.liveRoom.partnerConfig.enableHideOtherStudentVideo) {
                `$`.id(R.id.bjy_base_setting_type_room_control).visibility(View.GONE)
            }
        }

        if (!isPortrait) {
            navigation2OtherFragmentListener.toCamera()
            changeSelectStatusWhenLand(`$`.id(R.id.bjy_base_setting_type_camera).view() as TextView)
        }

    }

    // Only in landscape the selected entry is highlighted
    private fun changeSelectStatusWhenLand(selectedView: TextView) {
        if (isPortrait) {
            return
        }
        if (lastSelectedView != null && lastSelectedView != selectedView) {
            lastSelectedView!!.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
            lastSelectedView!!.isSelected = false
        }
        selectedView.setTextColor(Color.WHITE)
        selectedView.isSelected = true
        this.lastSelectedView = selectedView
    }

    private fun updateBeautyVisible() {
        if (webrtcType >= 3) {
            `$`.id(R.id.bjy_base_setting_type_beauty).visible()
        } else {
            `$`.id(R.id.bjy_base_setting_type_beauty).gone()
        }

    }
}
