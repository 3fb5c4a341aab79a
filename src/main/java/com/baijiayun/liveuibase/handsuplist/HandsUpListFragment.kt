/*
 * Shows the speak-apply list from HandsUpViewModel as one row per user, with a name and agree and
 * disagree buttons, rebuilt from scratch on every update. The view model is created through a
 * factory that receives the hosting activity's RouterViewModel, so this dialog must run inside a
 * LiveRoomBaseActivity. Button clicks send the answer through the view model, and the rows change
 * only when the list's LiveData does.
 */
package com.baijiayun.liveuibase.handsuplist

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity

/** The teacher's list of raised hands: let each one speak or not. */
open class HandsUpListFragment : BaseDialogFragment() {
    private lateinit var viewModel: HandsUpViewModel
    private var list: LinearLayout? = null

    override fun getLayoutId(): Int = R.layout.bjy_base_fragment_hands_up_list

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        val router = (requireActivity() as LiveRoomBaseActivity).routerViewModel
        // The factory lambda runs only when no HandsUpViewModel exists yet for this fragment.
        viewModel = ViewModelProvider(this, BaseViewModelFactory { HandsUpViewModel(router) })[HandsUpViewModel::class.java]
        list = contentView.findViewById(R.id.hands_up_list)
        contentView.findViewById<View>(R.id.hands_up_close).setOnClickListener { dismissAllowingStateLoss() }
        // Subscribing first gives the list a value, so the observer below renders it at once.
        viewModel.subscribe()
        viewModel.handsUpList.observe(this) { medias ->
            val container = list ?: return@observe
            // All rows are dropped and rebuilt, so a list of three users always yields exactly
            // three rows.
            container.removeAllViews()
            contentView.findViewById<View>(R.id.hands_up_empty).visibility = if (medias.isEmpty()) View.VISIBLE else View.GONE
            medias.forEach { media ->
                val row = LinearLayout(requireContext())
                // A width of 0 with weight 1 lets the name fill the space left beside the two
                // buttons.
                row.addView(TextView(requireContext()).apply { text = media.user.name }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                row.addView(Button(requireContext()).apply {
                    setText(R.string.base_live_agree)
                    setOnClickListener { viewModel.agree(media.user.userId) }
                })
                row.addView(Button(requireContext()).apply {
                    setText(R.string.base_live_disagree)
                    setOnClickListener { viewModel.disagree(media.user.userId) }
                })
                container.addView(row)
            }
        }
    }

    fun showCloseImageView(show: Boolean) {
        contentView.findViewById<View>(R.id.hands_up_close).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Only the width is changed; the height is left as passed in.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams?) {
        windowParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
