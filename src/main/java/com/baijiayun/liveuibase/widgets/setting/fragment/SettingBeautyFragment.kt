package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

/** The beauty page: the camera's beauty filter on or off (WebRTC rooms). */
class SettingBeautyFragment : BaseSettingFragment() {
    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_beauty

    override fun dispose() {}

    override fun init(savedInstanceState: Bundle?) {
        val recorder = routerViewModel.liveRoom.recorder
        `$`.id(R.id.bjy_base_setting_beauty_switch).check(recorder.isBeautyOn)
            .enable(isVideoAttached)
            .setOnCheckedChangeListener { _, position -> recorder.isBeautyOn = position == 0 }
    }
}
