package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.util.AttributeSet

/** A frame the user moves with a finger (shared with the player UI). */
class DragFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.baijiayun.videoplayer.ui.widget.DragFrameLayout(context, attrs)
