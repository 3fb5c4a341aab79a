/*
 * Shows one Q&A tab's questions through a view model scoped to this fragment. When the view is
 * created, it reads the tab from the arguments and builds the view model on the router view model.
 * It then wires pull-to-refresh, observes the list and the load-empty signal, subscribes, and
 * requests the first page by the tab's status. Each list emission replaces the local copy, toggles
 * the empty view, may scroll to the end and shows the new-question reminder as the view model
 * decides. The binding exists only between onCreateView and onDestroyView.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.models.LPQuestionPullResItem
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.databinding.FragmentQaDetailBinding
import com.baijiayun.liveuibase.databinding.ItemPadQaBinding
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One tab of the Q&A window: its questions with their answers, pulled a page at a time. Admins answer a question
 * by tapping it and publish or withdraw it with a long press.
 */
class QADetailFragment : Fragment() {
    private var _binding: FragmentQaDetailBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView, because the backing
     * field is null there.
     */
    private val binding get() = _binding!!
    private lateinit var qaViewModel: QAViewModel
    private lateinit var routerViewModel: RouterViewModel
    /**
     * The copy the adapter reads; it is refilled on every list emission.
     */
    private val items = ArrayList<LPQuestionPullResItem>()
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Falls back to AllStatus when the fragment was made without the tab argument.
     */
    private val tabStatus: RouterViewModel.QATabStatus
        get() = arguments?.getSerializable(KEY_TAB) as? RouterViewModel.QATabStatus ?: RouterViewModel.QATabStatus.AllStatus

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentQaDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be a LiveRoomBaseActivity, or this cast throws.
        routerViewModel = (requireActivity() as LiveRoomBaseActivity).routerViewModel
        // Scoped to this fragment, so each tab fragment has its own view model.
        qaViewModel = ViewModelProvider(this, BaseViewModelFactory { QAViewModel(routerViewModel) })[QAViewModel::class.java]
        qaViewModel.tabStatus = tabStatus
        binding.qaRecyclerview.layoutManager = LinearLayoutManager(context)
        binding.qaRecyclerview.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { qaViewModel.refreshQuestions() }
        // Tied to the view's lifecycle, so no update arrives after the binding is cleared.
        qaViewModel.questionList.observe(viewLifecycleOwner) {
            // Any emission ends a refresh in progress.
            binding.refreshLayout.isRefreshing = false
            items.clear()
            items.addAll(it)
            adapter.notifyDataSetChanged()
            binding.qaEmptyContainer.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            // items.size - 1 is the last row; the emptiness check keeps -1 from being passed.
            if (qaViewModel.needScroll && items.isNotEmpty()) binding.qaRecyclerview.scrollToPosition(items.size - 1)
            binding.qaNewReminderContainer.visibility = if (qaViewModel.showNewReminder) View.VISIBLE else View.GONE
        }
        qaViewModel.notifyLoadEmpty.observe(viewLifecycleOwner) { binding.refreshLayout.isRefreshing = false }
        binding.qaNewReminderContainer.setOnClickListener {
            it.visibility = View.GONE
            if (items.isNotEmpty()) binding.qaRecyclerview.scrollToPosition(items.size - 1)
        }
        qaViewModel.subscribe()
        val admin = isAdmin(routerViewModel.liveRoom)
        // Each answer tab loads by its status bit: ToAnswer 1, ToPublish 2, Published 4. Any other
        // tab calls the two-argument overload with 15 and whether the user is not an admin.
        when (tabStatus) {
            RouterViewModel.QATabStatus.ToAnswer -> qaViewModel.loadMoreQuestions(QuestionStatus.QuestionUnReplied.status)
            RouterViewModel.QATabStatus.ToPublish -> qaViewModel.loadMoreQuestions(QuestionStatus.QuestionReplied.status)
            RouterViewModel.QATabStatus.Published -> qaViewModel.loadMoreQuestions(QuestionStatus.QuestionPublished.status)
            else -> qaViewModel.loadMoreQuestions(15, !admin)
        }
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemBinding = ItemPadQaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The item binding is kept as the view's tag so that onBindViewHolder can get it back
            // without a custom ViewHolder class.
            return object : RecyclerView.ViewHolder(itemBinding.root) {}.also { it.itemView.tag = itemBinding }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemBinding = holder.itemView.tag as ItemPadQaBinding
            val item = items[position]
            // The first line of the item's thread counts as the question. An empty thread shows a
            // blank name and the item's lastTime.
            val question = item.itemList.firstOrNull()
            val me = routerViewModel.liveRoom.currentUser.number
            itemBinding.qaAskFromName.text = question?.from?.name ?: ""
            // Marks the current user's own questions by comparing user numbers.
            itemBinding.qaAskFromMe.visibility = if (question?.from?.number == me) View.VISIBLE else View.GONE
            itemBinding.qaAskTime.text = timeFormat.format(Date(question?.time ?: item.lastTime))
            // Rows are recycled, so old lines are cleared before each line of the thread is added
            // as a TextView.
            itemBinding.qaContentContainer.removeAllViews()
            item.itemList.forEach { line ->
                itemBinding.qaContentContainer.addView(TextView(holder.itemView.context).apply { text = line.content })
            }
            if (isAdmin(routerViewModel.liveRoom)) {
                holder.itemView.setOnClickListener {
                    // A tap opens the answer editor with publishAnswer for this question in the
                    // child fragment manager.
                    QuestionSendFragment.newInstance("publishAnswer", item.id, tabStatus)
                        .show(childFragmentManager, QuestionSendFragment::class.java.simpleName)
                }
                holder.itemView.setOnLongClickListener {
                    // Tests the published bit. Example: status 6 (2 + 4) AND 4 gives 4, so the
                    // long press withdraws the question. Status 2 gives 0, so the question is
                    // published with empty content.
                    if (item.status and QuestionStatus.QuestionPublished.status != 0) qaViewModel.unPublishQuestion(item.id)
                    else qaViewModel.publishQuestion(item.id, "")
                    // Returning true consumes the long press.
                    true
                }
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so it is detached from the
        // RecyclerView before the binding is dropped.
        binding.qaRecyclerview.adapter = null
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val KEY_TAB = "tab"

        @JvmStatic
        fun newInstance(tabStatus: RouterViewModel.QATabStatus): QADetailFragment = QADetailFragment().apply {
            // The tab enum is stored as Serializable and read back by tabStatus.
            arguments = Bundle().apply { putSerializable(KEY_TAB, tabStatus) }
        }
    }
}
