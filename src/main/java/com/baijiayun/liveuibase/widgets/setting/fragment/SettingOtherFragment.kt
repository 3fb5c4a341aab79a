package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

/** Other settings: music mode (better sound for instruments). */
class SettingOtherFragment : BaseSettingFragment() {
    interface MusicModeChangeListener {
        fun onMusicModeChange(isMusicMode: Boolean)
    }

    private var musicModeChangeListener: MusicModeChangeListener? = null
    private var musicMode = false

    fun setMusicModeChangeListener(listener: MusicModeChangeListener) {
        musicModeChangeListener = listener
    }

    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_other

    override fun dispose() {}

    override fun init(savedInstanceState: Bundle?) {
        `$`.id(R.id.bjy_base_setting_music_mode_switch).visibility(if (enableMusicMode()) View.VISIBLE else View.GONE)
            .check(musicMode)
            .setOnCheckedChangeListener { _, position ->
                musicMode = position == 0
                musicModeChangeListener?.onMusicModeChange(musicMode)
            }
    }
}
