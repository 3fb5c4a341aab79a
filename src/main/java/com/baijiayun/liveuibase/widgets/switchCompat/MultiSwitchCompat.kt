/*
 * Draws its options as equal-width text cells in a row and marks the checked one as selected. A
 * tap on another cell, while enabled, moves the check and tells the listener its index. Changing
 * the options or the text mode rebuilds every cell but keeps the checked index.
 */
package com.baijiayun.liveuibase.widgets.switchCompat

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A row of options of which one is checked (two options: on, off). */
open class MultiSwitchCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, position: Int)
    }

    /**
     * Two empty options by default, so the switch shows ON and OFF until it is given a list.
     */
    private var options: List<String> = listOf("", "")
    private var showText = false
    private var listener: OnCheckedChangeListener? = null
    var checkedPosition = 0
        private set

    init {
        orientation = HORIZONTAL
        build()
    }

    fun setShowText(show: Boolean) {
        showText = show
        build()
    }

    fun setSubOptionList(list: List<String>) {
        options = list
        build()
    }

    /** Checks the option without telling the listener. */
    fun setCheckedPosition(position: Int) {
        // No range check: a position outside the options selects no cell.
        checkedPosition = position
        for (i in 0 until childCount) getChildAt(i).isSelected = i == position
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    private fun build() {
        removeAllViews()
        options.forEachIndexed { index, text ->
            val item = TextView(context)
            item.gravity = Gravity.CENTER
            // Without showText, only index 0 reads ON; every other index reads OFF.
            item.text = if (showText) text else if (index == 0) "ON" else "OFF"
            item.isSelected = index == checkedPosition
            item.setOnClickListener {
                // Re-tapping the checked cell, or tapping while disabled, neither changes nor
                // notifies.
                if (!isEnabled || index == checkedPosition) return@setOnClickListener
                setCheckedPosition(index)
                listener?.onCheckedChanged(this, index)
            }
            addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0 until childCount) getChildAt(i).isEnabled = enabled
    }
}
