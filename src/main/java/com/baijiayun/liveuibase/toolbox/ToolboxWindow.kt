package com.baijiayun.liveuibase.toolbox

import android.content.Context
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.enableRollCall

/** The teacher's class tools in a grid: roll call, Q&A, red-packet rain, announcement. */
class ToolboxWindow(context: Context, widthDp: Int, columns: Int, isLiveEE: Boolean) {
    /** A tool was picked (TOOL_*). */
    fun interface OnClickListener {
        fun onClick(tool: Int)
    }

    val contentView: GridLayout = GridLayout(context)
    private var clickListener: OnClickListener? = null

    init {
        contentView.columnCount = if (columns > 0) columns else 4
        val names = intArrayOf(R.string.base_live_roll_call, R.string.live_qa_tip, R.string.bjy_base_red_packet_rain, R.string.bjy_base_announcement)
        names.forEachIndexed { tool, name ->
            contentView.addView(TextView(context).apply {
                setText(name)
                gravity = Gravity.CENTER
                val pad = (8 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener { clickListener?.onClick(tool) }
            })
        }
        if (widthDp > 0) contentView.minimumWidth = (widthDp * context.resources.displayMetrics.density).toInt()
    }

    /** Whether the window's background takes touches (false: they pass to the room). */
    fun setTouchable(touchable: Boolean) {
        contentView.isClickable = touchable
    }

    fun setClickListener(listener: OnClickListener) {
        clickListener = listener
    }

    companion object {
        const val TOOL_ROLL_CALL = 0
        const val TOOL_QA = 1
        const val TOOL_RED_PACKET = 2
        const val TOOL_ANNOUNCEMENT = 3

        /** Which tools the current user may use in the room, in TOOL_* order. */
        @JvmStatic
        fun getEnableArray(liveRoom: LiveRoom, isLiveEE: Boolean): BooleanArray = booleanArrayOf(
            enableRollCall(liveRoom),
            liveRoom.isTeacherOrAssistant,
            liveRoom.isTeacher && liveRoom.partnerConfig.enableRedPacket == 1,
            liveRoom.isTeacherOrAssistant
        )
    }
}
