/*
 * Shows the points just earned in a popup. The text is formatted from the points count, the popup
 * wraps its content, and a transparent background is set.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.baijiayun.liveuibase.R

/** "+N points", shown over the toolbar when the current user earns bonus points. */
class BonusPointsPopupWindow(context: Context, points: Int) : PopupWindow(context) {
    init {
        contentView = TextView(context).apply {
            text = context.getString(R.string.bjy_base_bonus_points_add, points)
            textSize = 18f
            setTextColor(0xFFFAAD14.toInt())
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A zero colour drawable gives the popup a fully transparent backdrop.
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun show(anchor: View) {
        // CENTER with zero offsets centres the popup in the anchor's window, not on the anchor
        // view.
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}
