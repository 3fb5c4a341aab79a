package com.baijiayun.liveshow.ui.view

import android.content.Context
import android.util.AttributeSet

/** The column where gift notices show (shared with the player UI). */
class CustomerGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.baijiayun.videoplayer.ui.widget.CustomerGiftView(context, attrs)
