/*
 * Runs the interaction panel of a live room: a comment list, a viewer count, a comment box, and
 * the notice shown once the live has ended. newInstance puts roomId and beginTime into the
 * arguments. onCreateView reads them, wires up the views and loads the viewer count. A later
 * updateData call supplies the room status and IM group, then loads the comment history. IM
 * callbacks append new comments, adjust the count, and are passed on to the listener set by
 * setIImEvent. The refreshing flag and pageIndex are shared by pull-to-refresh, history loading,
 * scrolling and IM registration, so their order of updates matters.
 */
package com.dortemex.android.business.live.interaction

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.dortemex.easygo.base.BaseFragment
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.platform.tools.ContextHolder
import com.dortemex.android.business.live.LiveAppManager
import com.dortemex.android.business.live.R
import com.dortemex.android.business.live.callback.LiveIMListener as IImEvent
import com.dortemex.android.business.live.model.CourseDetail
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.lib.widget.group.frameLayout.KeyboardListenFrameLayout
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback

class LiveInteractionFragment : BaseFragment(), IImEvent {
    /**
     * Opened as an H5 page when the "comment live" text is tapped; set from outside through
     * setCommentUrl, and ignored while empty or null.
     */
    private var commentUrl: String? = null
    /**
     * Room status copied from CourseDetail in updateData; the value 2 is treated as an ended live
     * by updateData and by the history callback.
     */
    private var liveStatus: Int = 0
    private var rootView: View? = null
    private var currentPeopleText: TextView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var commentRecyclerView: RecyclerView? = null
    private var imGroupId: String? = null
    private var roomId: String? = null
    private var noticeText: TextView?= null
    private var commentLayout: LinearLayout?= null
    private var peopleLayout: LinearLayout?= null
    private var commentLiveText: TextView?= null
    private var headerNoticeView: View? = null
    private var adapter: LiveInteractionListAdapter? = null
    private var beginTime: Long = 0
    /**
     * True from a pull-to-refresh until scrollToEnd or a failed history load clears it; while
     * true, registerImListener does nothing and scrollToEnd skips one scroll.
     */
    private var refreshing = false
    private val pageSize = 200
    /**
     * Page number sent as pageNo; it starts at 1 and each pull-to-refresh raises it by one to
     * fetch an older page.
     */
    private var pageIndex = 1
    private var existQuestionnaire = false
    private var questionnaireFinished = false
    /**
     * Outer listener that most IM callbacks are forwarded to; it may be null, and then forwarding
     * is skipped.
     */
    private var imEvent: IImEvent? = null
    /**
     * Viewer count: set from the server in loadCurrentPeople, then changed step by step by member
     * enter and leave events.
     */
    private var currentPeople = 0

    fun setIImEvent(iImEvent: IImEvent?) {
        imEvent = iImEvent
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated only once and reused, but everything below runs again on every
        // call, including creating a new adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.business_live_fragment_live_interaction, null)
        }

        // Keys must match the ones written in newInstance; a missing beginTime reads as 0.
        arguments?.let {
            roomId = it.getString("roomId")

            beginTime = it.getLong("beginTime")
        }
        val klf = rootView?.findViewById<KeyboardListenFrameLayout>(R.id.klf)
        klf?.setOnKeyboardStateChangedListener { index ->
            onKeyboardStateChanged(index)
        }
        val cSend = rootView?.findViewById<TextView>(R.id.tvSendComment)
        val etComment = rootView?.findViewById<EditText>(R.id.etComment)
        etComment?.addTextChangedListener(CommentTextWatcher(etComment, cSend))
        // The send button reads the text box at click time, so the length check in sendComment
        // sees the current text.
        cSend?.setOnClickListener { sendComment(etComment, it) }

        currentPeopleText = rootView?.findViewById(R.id.tvCurrentPeople)
        noticeText = rootView?.findViewById(R.id.tvText)
        commentLayout = rootView?.findViewById(R.id.llComment)
        peopleLayout = rootView?.findViewById(R.id.llPeople)
        commentLiveText = rootView?.findViewById(R.id.tvCommentLive)
        commentLiveText?.setOnClickListener {
            openCommentUrl(it)
        }
        refreshLayout = rootView?.findViewById(R.id.refreshLayout)
        initRefreshLayout()
        commentRecyclerView = rootView?.findViewById(R.id.rvLiveComment)

        val layoutManager = LinearLayoutManager(activity)
        commentRecyclerView?.layoutManager = layoutManager

        adapter = LiveInteractionListAdapter()
        headerNoticeView = LayoutInflater.from(activity).inflate(R.layout.business_live_notice_layout, null)
        adapter?.addHeaderView(headerNoticeView)
        commentRecyclerView?.adapter = adapter
        loadCurrentPeople()

        return rootView
    }

    private fun onKeyboardStateChanged(index: Int) {
        // Only state -3 reported by the keyboard layout scrolls the list to its end; all other
        // states are ignored.
        if (index == -3) {
            scrollToEnd(adapter?.data?.size ?: 0)
        }
    }

    /**
     * Rejects empty text and text longer than 30 characters with a toast. Otherwise it sends a
     * type 0 message marked as the user's own to imGroupId, with this fragment as the listener,
     * and clears the box. Before updateData runs, imGroupId is still null.
     */
    private fun sendComment(etComment: EditText?, it: View?) {
        val text = etComment?.text.toString()
        if (TextUtils.isEmpty(text)) {
            LiveAppManager.instance?.showToast("请输入文字")
            return
        }
        if (text.length > 30) {
            LiveAppManager.instance?.showToast("最多只能输入30字")
            return
        }
        val model = LiveInteractionModel().apply {
            userId = LiveAppManager.instance?.accountId
            userName = LiveAppManager.instance?.userName
            type = 0
            this.text = text
            this.my = true
        }
        LiveAppManager.instance?.sendGroupMsg(imGroupId, model, this)
        etComment?.text?.clear()
    }

    private fun openCommentUrl(it: View) {
        if (!TextUtils.isEmpty(commentUrl)) {
            ContextHolder.getApp().openH5(commentUrl)
        }
    }

    private fun initRefreshLayout() {
        refreshLayout?.setProgressBackgroundColorSchemeResource(android.R.color.white)
        refreshLayout?.setColorSchemeResources(R.color.color_345DDE, R.color.color_345DDE, R.color.color_345DDE)
        refreshLayout?.setOnRefreshListener { onRefresh() }
    }

    private fun onRefresh() {
        // The page number goes up before the request; a failed load lowers it again, so the next
        // pull asks for the same page.
        pageIndex ++
        refreshing = true
        loadLiveHistory()
    }

    private fun registerImListener() {
        // Skipped during a pull-to-refresh, so only loads that are not refreshes register the
        // fragment for IM messages.
        if (refreshing) return
        LiveAppManager.instance?.setIMMessageEventListener(this)
    }

    private fun getUserSign(groupId: String?) {
        // GET request; the group id and this fragment are passed to UserSignCallback, which
        // handles the response.
        HttpRequest2.builder(activity, AppConfig.getShopHost() + resources.getString(R.string.business_live_get_user_sign))
                .response(UserSignCallback(groupId, this))
                .build().get()
    }

    private fun loadCurrentPeople() { //获取当前观看人数
        val params = HashMap<String, String?>(1).apply {
            put("roomId", roomId)
        }
        HttpRequest2.builder(activity, AppConfig.getShopHost() + resources.getString(R.string.business_live_get_current_people))
                .params(params)
                .response(object : RequestCallback<String>() {
                    override fun success(result: String?) {
                        currentPeopleText?.text = String.format("%s人", result)
                        // The count text shows the raw result, while the counter parses it as an
                        // Int; a null result sets the counter to 0.
                        currentPeople = result?.toInt() ?: 0
                    }
                    override fun failed(code: Int, errorMessage: String, data: String) {
                        LiveAppManager.instance?.showToast(errorMessage)
                        currentPeopleText?.text = String.format("%s人", 0)
                    }
                }).build().postBody()
    }

    private fun loadLiveHistory() { //获取直播历史IM消息记录
        val params = HashMap<String, String?>(3).apply {
            put("roomId", roomId)
            put("pageSize", pageSize.toString())
            put("pageNo", pageIndex.toString())
        }
        HttpRequest2.builder(activity, AppConfig.getShopHost() + resources.getString(R.string.business_live_get_page_comment_list))
                .params(params)
                .response(object : RequestCallback<LiveHistoryPageModel>() {
                    override fun success(model: LiveHistoryPageModel?) {
                        refreshLayout?.isRefreshing = false
                        val result = model?.resultList
                        if (NullCheckUtils.checkNotNull(result)) {
                            // Sorts newest first (o2 minus o1). Each item is then inserted at
                            // index 0, so the list ends up oldest first, and an older page lands
                            // above what is already shown. Example: times 5, 3, 9 are sorted to 9,
                            // 5, 3, and the inserts give [9], then [5, 9], then [3, 5, 9].
                            result?.sortWith(Comparator { o1, o2 -> compareByCommentTime(o1, o2) })
                            result?.forEach {
                                // Each item is wrapped on its own, so one bad record is logged and
                                // skipped without stopping the others.
                                try {
                                    if (!TextUtils.isEmpty(it?.content)) {
                                        // only comments with status 0 are shown
                                        if (it?.status == 0) {
                                            val interactionModel = LiveInteractionModel()
                                            interactionModel.type = it.commentType
                                            interactionModel.text = it.content
                                            interactionModel.userName = it.userName
                                            interactionModel.my = it.isSelf
                                            interactionModel.avatar = it.avatar
                                            // Offset of the comment from the live start. With
                                            // beginTime 1000 and commentTimeNum 1200, it is -200.
                                            // getCommentList marks a negative value like this
                                            // through isHasForwardDanMu.
                                            interactionModel.sendDanMuTime = beginTime - it.commentTimeNum
                                            adapter?.addData(0, interactionModel) ?: return@forEach
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            if (refreshing) {
                                LiveAppManager.instance?.showToast("没有更多互动了~")
                            }
                        }
                        // For an ended live, scrollToEnd runs, and during a refresh it clears the
                        // flag without scrolling. Otherwise the fragment registers for IM
                        // messages, and during a refresh the flag stays set until the next
                        // scrollToEnd call.
                        when(liveStatus) {
                            2 -> {
                                scrollToEnd(adapter?.data?.size ?: 0)
                            }
                            else -> {
                                registerImListener() //注册IM监听
                            }
                        }
                    }
                    private fun compareByCommentTime(o1: LiveHistoryCommentModel, o2: LiveHistoryCommentModel):Int {
                        return (o2.commentTimeNum - o1.commentTimeNum).toInt()
                    }
                    override fun failed(code: Int, errorMessage: String, data: String) {
                        LiveAppManager.instance?.printLog("IM获取历史消息失败:$errorMessage")
                        refreshLayout?.isRefreshing = false
                        registerImListener() //注册IM监听
                        // refreshing is checked before it is cleared, so pageIndex is rolled back
                        // only for a failed pull-to-refresh.
                        if (refreshing) pageIndex--
                        refreshing = false
                    }
                }).build().postBody()
    }

    /**
     * liveStatus must be stored before loadLiveHistory, because the history callback branches on
     * it. The questionnaire flags must be set before showLiveEnded reads them.
     */
    fun updateData(infoBean: CourseDetail){
        liveStatus = infoBean.academyRoomStatus
        imGroupId = infoBean.imGroupId
        existQuestionnaire = infoBean.isExistQuestionnaire
        questionnaireFinished = infoBean.isQuestionnaireFinished

        if (liveStatus == 2) {
            showLiveEnded()
        } else {
            noticeText?.visibility = View.GONE
            getUserSign(imGroupId)
        }
        loadLiveHistory()
    }

    override fun onDestroy() {
        // Leaves the IM group and removes the IM listener before the base class tears the fragment
        // down.
        LiveAppManager.instance?.quitLiveGroup(imGroupId)
        LiveAppManager.instance?.removeIMEventListener()
        super.onDestroy()
    }

    override fun onIMRecInteractionMsg(interactionModel: LiveInteractionModel) {
        imEvent?.onIMRecInteractionMsg(interactionModel)
        // Live messages are appended at the end, after the history that was inserted at the front,
        // and then the list scrolls to the bottom.
        adapter?.addData(interactionModel)
        adapter?.notifyDataSetChanged()
        scrollToEnd(adapter?.data?.size ?: 0)
    }

    override fun onIMKickedOffline() {
        imEvent?.onIMKickedOffline()
    }

    override fun onIMUserSigExpired() {
        imEvent?.onIMUserSigExpired()
    }

    override fun onLiveStart() {
        imEvent?.onLiveStart()
    }

    override fun onLivePause() {
        imEvent?.onLivePause()
    }

    override fun onLiveEnd() {
        // The host is told first, and then the panel switches to its ended state.
        imEvent?.onLiveEnd()
        showLiveEnded()
    }

    /**
     * Hides the header notice, the comment box and the viewer count, and shows the end text. The
     * "comment live" entry is shown only when a questionnaire exists and is not yet finished. Both
     * flags are false until updateData runs.
     */
    private fun showLiveEnded() {
        headerNoticeView?.visibility = View.INVISIBLE
        noticeText?.text = "本场直播已结束，感谢观看！"
        noticeText?.visibility = View.VISIBLE
        commentLayout?.visibility = View.GONE
        peopleLayout?.visibility = View.GONE
        if (existQuestionnaire && !questionnaireFinished) {
            commentLiveText?.visibility = View.VISIBLE
        } else {
            commentLiveText?.visibility = View.GONE
        }
    }

    fun setCommentUrl(commentUrl: String?) {
        this.commentUrl = commentUrl
    }

    /**
     * num is added as given; a leave event always counts as -1.
     */
    override fun onMemberEnter(num: Int) {
        updatePeople(num)
    }

    override fun onMemberLeave() {
        updatePeople(-1)
    }

    override fun onIMEvent(code: String, msg: String) {
        imEvent?.onIMEvent(code, msg)
    }

    private fun updatePeople(num: Int) {
        // Clamped at zero. Example: with a count of 1, two leave events give 1, then 0, then 0
        // instead of -1.
        currentPeople += num
        if (currentPeople < 0) {
            currentPeople = 0
        }
        if (currentPeopleText == null || activity == null || activity!!.isFinishing) return
        // The text is updated through the view's handler, so the change is posted to that view's
        // thread.
        currentPeopleText?.handler?.post(Runnable {
            updatePeopleText()
        })
    }

    private fun updatePeopleText() {
        currentPeopleText?.text = String.format("%s人", currentPeople)
    }

    /**
     * Set to true by getCommentList when any entry has a negative offset; no shown code sets it
     * back to false.
     */
    var isHasForwardDanMu = false
        private set

    private fun scrollToEnd(count: Int) {
        // A refresh uses up this call: the flag is cleared and the list keeps its place, so older
        // loaded history does not jump to the bottom.
        if (refreshing) {
            refreshing = false
            return
        }
        if (commentRecyclerView == null || count <= -1 || activity == null || activity!!.isFinishing) return
        // Delayed by 100 ms and skipped if the RecyclerView, the activity or the handler is
        // missing, or the activity is finishing.
        commentRecyclerView?.handler?.postDelayed(Runnable {
            scrollToPosition(count)
        }, 100)
    }

    private fun scrollToPosition(count: Int) {
        commentRecyclerView!!.scrollToPosition(count)
    }

    /**
     * Returns null when there is no adapter or NullCheckUtils.checkNull reports its data. The map
     * is keyed by sendDanMuTime, so two comments with the same offset keep only the later one in
     * list order.
     */
    fun getCommentList(): Map<Long, LiveInteractionModel>? {
        if (adapter == null || NullCheckUtils.checkNull(adapter?.data)) return null
        val map = hashMapOf<Long, LiveInteractionModel>()
        adapter?.data?.forEach {
            if (it.sendDanMuTime < 0) {
                isHasForwardDanMu = true
            }
            map[it.sendDanMuTime] = it
        }
        return map
    }

    companion object {
        @JvmStatic
        fun newInstance(roomId: String?, beginTime: Long) =
                LiveInteractionFragment().apply {
                    val bundle = Bundle()
                    bundle.putString("roomId", roomId)
                    bundle.putLong("beginTime", beginTime)
                    arguments = bundle
                }
    }

    /**
     * Left empty; loading is started by onCreateView and updateData instead.
     */
    override fun onLazyLoad() { }
}
