/*
 * Drops a list of the room's enabled awards below an anchor view; tapping a row gives the current
 * user and the award key to onAward, then closes the popup. The rows are rebuilt on every show,
 * from the room reached through the context.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.baijiayun.livecore.models.imodels.IUserModel

/** The awards the teacher can give a user (one row per enabled award of the room); or the user's own awards. */
class AwardPopupWindow(context: Context, private var user: IUserModel?, private val onAward: ((IUserModel, String) -> Unit)?) : PopupWindow(context) {
    /**
     * Leaves the user unset; without a later setUserModel, a tap only closes the popup.
     */
    constructor(context: Context, onAward: (IUserModel, String) -> Unit) : this(context, null, onAward)

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val context0 = context

    init {
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setUserModel(user: IUserModel) {
        this.user = user
    }

    private fun rows() {
        list.removeAllViews()
        // Any other context, or no room, leaves the list empty after the clear above.
        val room = (context0 as? com.baijiayun.liveuibase.base.RouterListener)?.liveRoom ?: return
        room.awardConfigs.filter { it.isEnable == 1 }.forEach { award ->
            list.addView(TextView(context0).apply {
                text = award.name ?: award.key
                setOnClickListener {
                    // Read at tap time, so a setUserModel call after show still applies.
                    val target = user
                    if (target != null) onAward?.invoke(target, award.key)
                    dismiss()
                }
            })
        }
    }

    fun show(anchor: View) {
        rows()
        showAsDropDown(anchor)
    }
}
