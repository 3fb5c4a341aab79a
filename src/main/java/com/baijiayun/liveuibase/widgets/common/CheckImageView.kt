package com.baijiayun.liveuibase.widgets.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image button that stays checked (selected) until tapped again. */
class CheckImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var isChecked: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
        }
}
