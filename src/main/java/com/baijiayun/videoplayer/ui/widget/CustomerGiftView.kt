package com.baijiayun.videoplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The column where gift notices show, newest at the bottom. */
open class CustomerGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
