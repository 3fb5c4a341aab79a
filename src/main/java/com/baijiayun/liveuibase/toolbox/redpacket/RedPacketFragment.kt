/*
 * Shows a red-packet rain over the room as a translucent column holding a status line, a rob
 * button and a ranking. The column absorbs clicks. onViewCreated builds a RedPacketPresenter from
 * the model set on the fragment and from the host Activity as RouterListener, then subscribes and
 * starts it. The presenter calls back through the View methods to change the countdown, the state
 * text, the button and the ranking. onDestroyView destroys the presenter and drops it, so any
 * later tap does nothing.
 */
package com.baijiayun.liveuibase.toolbox.redpacket

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.livecore.models.RedPacketTopList
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.toolbox.redpacket.widget.MoveModel

/**
 * The red-packet rain on screen: the countdown, then packets to tap (each tap robs one), the points won, and the
 * rank of the rain.
 */
class RedPacketFragment : Fragment(), RedPacketContract.View {
    /**
     * Null until onViewCreated succeeds and again after onDestroyView; every use goes through ?.
     * so calls outside that span are skipped.
     */
    private var presenter: RedPacketContract.Presenter? = null
    private lateinit var stateView: TextView
    private lateinit var packetButton: Button
    private lateinit var rankView: TextView
    /**
     * Must be assigned before the view is created; if it is null, onViewCreated returns without a
     * presenter and the overlay stays blank.
     */
    var model: LPRedPacketModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        stateView = TextView(context).apply { gravity = Gravity.CENTER; textSize = 20f }
        packetButton = Button(context).apply {
            setText(R.string.bjy_base_red_packet_rob)
            visibility = View.GONE
            // Each tap passes a fresh MoveModel with default fields.
            setOnClickListener { presenter?.robRedPacket(MoveModel()) }
        }
        rankView = TextView(context).apply { gravity = Gravity.CENTER }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Semi-transparent black; isClickable makes the overlay consume taps so they do not
            // reach views beneath it.
            setBackgroundColor(0x99000000.toInt())
            isClickable = true
            addView(stateView)
            addView(packetButton)
            addView(rankView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = model ?: return
        // Without an Activity that implements RouterListener, no presenter is made, just as with a
        // null model.
        val router = activity as? RouterListener ?: return
        val p = RedPacketPresenter(this, model)
        p.setRouter(router)
        // The presenter is stored before it starts, so a callback made during startRedPacket can
        // already read presenter?.scoreAmount.
        setPresenter(p)
        p.subscribe()
        p.startRedPacket()
    }

    override fun setPresenter(presenter: RedPacketContract.Presenter) {
        this.presenter = presenter
    }

    override fun setRobEnable(enable: Boolean) {
        packetButton.isEnabled = enable
    }

    override fun updateRedPacketTime(time: Long) {
        // Zero or a negative time clears the text rather than showing 0.
        stateView.text = if (time > 0) time.toString() else ""
    }

    override fun switchRedPacketStart(state: Int) {
        // Only state 2 shows the rob button. States 5, 6 and 7 set their texts, with 6 showing the
        // presenter's score or 0 without a presenter; any other state keeps the current text.
        packetButton.visibility = if (state == 2) View.VISIBLE else View.GONE
        stateView.text = when (state) {
            2 -> getString(R.string.bjy_base_red_packet_raining)
            5 -> getString(R.string.bjy_base_red_packet_none)
            6 -> getString(R.string.bjy_base_red_packet_got, presenter?.scoreAmount ?: 0)
            7 -> getString(R.string.bjy_base_red_packet_over)
            else -> stateView.text
        }
    }

    override fun switchRedPacketRankingList(list: List<RedPacketTopList.Item>?) {
        packetButton.visibility = View.GONE
        // A null list gives empty text; two items (a, 30) and (b, 20) become "1. a  30" and "2. b
        // 20" on two lines.
        rankView.text = list.orEmpty().mapIndexed { i, item -> "${i + 1}. ${item.userName}  ${item.score}" }.joinToString("\n")
        // Tapping the ranking exits with false.
        rankView.setOnClickListener { presenter?.exit(false) }
    }

    override fun onDestroyView() {
        // Destroys the presenter while its views still exist, then clears it so button taps after
        // this are ignored.
        presenter?.destroy()
        presenter = null
        super.onDestroyView()
    }
}
