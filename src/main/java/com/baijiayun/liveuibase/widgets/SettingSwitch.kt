package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.util.AttributeSet
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat

/** The switch of a setting: on/off, or one of several named options. */
class SettingSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MultiSwitchCompat(context, attrs)
