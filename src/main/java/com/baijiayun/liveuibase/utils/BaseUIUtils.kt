package com.baijiayun.liveuibase.utils

import android.view.View
import com.baijiayun.videoplayer.ui.utils.Utils

object BaseUIUtils {
    /** Clips the view to rounded corners of the radius in pixels. */
    @JvmStatic
    fun setRoundCorner(view: View, radius: Float) = Utils.setRoundCorner(view, radius.toInt())
}
