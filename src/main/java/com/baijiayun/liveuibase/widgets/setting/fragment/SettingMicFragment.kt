package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

/** The microphone page: on or off. */
class SettingMicFragment : BaseSettingFragment() {
    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_mic

    override fun dispose() {}

    override fun init(savedInstanceState: Bundle?) {
        val recorder = routerViewModel.liveRoom.recorder
        `$`.id(R.id.bjy_base_setting_mic_switch).check(recorder.isAudioAttached)
            .enable(isClassStart && isStudentSpeakApply)
            .setOnCheckedChangeListener { _, position ->
                if (position == 0) recorder.attachAudio() else recorder.detachAudio()
            }
    }
}
