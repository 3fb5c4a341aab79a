/*
 * Collects an optional disabled drawable and an optional normal drawable and turns them into one
 * StateListDrawable.
 */
package com.baijiayun.liveshow.ui.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/** A drawable with one look while disabled and another otherwise. */
class StateListDrawableBuilder {
    private var disabled: Drawable? = null
    private var normal: Drawable? = null

    fun disabled(drawable: Drawable) = apply { disabled = drawable }

    fun normal(drawable: Drawable) = apply { normal = drawable }

    fun build(): Drawable = StateListDrawable().apply {
        // Added first because the first matching state wins, and the empty set on the next line
        // matches every state.
        disabled?.let { addState(intArrayOf(-android.R.attr.state_enabled), it) }
        normal?.let { addState(intArrayOf(), it) }
    }
}
