package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.util.AttributeSet

/** An image view with rounded corners (product pictures). */
class RadiusImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RoundImageView(context, attrs) {
    var cornerRadius = 8 * resources.displayMetrics.density

    override fun radius(width: Float, height: Float): Float = cornerRadius
}
