package com.baijiayun.liveuibase.toolbox.lottery

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Where the command of a running command lottery and its countdown show. */
class LotteryCommandBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
