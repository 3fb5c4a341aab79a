package com.baijiayun.liveuibase.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A full-size layer of the room screen that holds windows or popups above the panels. */
class BaseLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
