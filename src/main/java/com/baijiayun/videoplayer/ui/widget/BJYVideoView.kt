package com.baijiayun.videoplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The playback video view: the picture below, the player's control components in a layer above it. */
class BJYVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val componentContainer = FrameLayout(context)

    init {
        addView(componentContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows or hides the control components (in the small window only the picture shows). */
    fun setComponentVisibility(visibility: Int) {
        componentContainer.visibility = visibility
    }
}
