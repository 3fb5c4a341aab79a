/*
 * Keeps a paged, merged list of Q&A items for the live room and posts it through questionList.
 * Three streams from liveRoom.toolBoxVM feed allQuestions: pull responses to pages requested by
 * loadMoreQuestions, publish updates, and send results. Each stream filters by admin role, tab and
 * status bitmask, then merges, sorts by lastTime ascending, recomputes total, maxPage and page,
 * and posts the list. Pages are loaded from the last one backwards, so page counts down toward -1.
 * subscribe must be running before loadMoreQuestions or refreshQuestions, or their responses go
 * unseen.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPQuestionCategoryModel
import com.baijiayun.livecore.models.LPQuestionPubModel
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel
import com.baijiayun.livecore.models.LPQuestionPullListItem
import com.baijiayun.livecore.models.LPQuestionPullReqModel
import com.baijiayun.livecore.models.LPQuestionPullResItem
import com.baijiayun.livecore.models.LPQuestionPullResModel
import com.baijiayun.livecore.models.LPQuestionSendModel
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel.QATabStatus
import io.reactivex.android.schedulers.AndroidSchedulers

class QAViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {
    val questionList = MutableLiveData<List<LPQuestionPullResItem>>()
    /**
     * Also fires when a response passes the role filter but its list is empty after the page
     * counter has been stepped back.
     */
    val notifyLoadEmpty = MutableLiveData<Unit>() // 用来通知拉取的列表为空

    private val liveRoom: LiveRoom by lazy { routerViewModel.liveRoom }

    /**
     * Together with status, records what the last request asked for, so the stream filters can
     * drop responses and events that belong to another query.
     */
    private var isSelf = false
    var tabStatus = QATabStatus.AllStatus
    private val allQuestions = arrayListOf<LPQuestionPullResItem>()
    private var total = 0
    private var page = 0
    /**
     * Bitmask of question states; an item is kept only when its status shares a bit with it.
     */
    private var status = QuestionStatus.QuestionPublished.status
    var needScroll = false
    var showNewReminder = false
    /**
     * -1 means no page count is known yet, which sends the next pull response down the
     * first-response branch.
     */
    private var maxPage = -1

    private val PAGE_COUNT = 10

    override fun subscribe() {
        compositeDisposable.add(liveRoom.toolBoxVM.observableOfQuestionPullRes
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Admins keep status 6 or 4 on any tab and other statuses only outside
                    // ToPublish, provided the status bitmask matches; other users keep only
                    // responses whose isSelf matches the last request.
                    isAdmin(liveRoom).run {
                        if (this) {
                            (it.status == 6
                                    || it.status == 4
                                    || tabStatus != QATabStatus.ToPublish)
                                    && status and it.status != 0
                        } else {
                            isSelf == it.isSelf
                        }
                    }
                }
                .filter {
                    (!it.list.isNullOrEmpty()).also { notEmpty ->
                        if (!notEmpty) {
                            // A page that came back empty moves the counter one page further back,
                            // unless it is already negative.
                            if (page >= 0) {
                                page--
                            }
                            notifyLoadEmpty.value = Unit
                        }
                    }
                }
                .map {
                    // On the ToPublish tab, only entries with status 6 or 4 stay, and the
                    // response's list is replaced in place.
                    if (tabStatus == QATabStatus.ToPublish) {
                        ArrayList<LPQuestionPullResItem>().let { list ->
                            it.list.forEach { questionItem ->
                                if (questionItem.status == 6
                                        || questionItem.status == 4) {
                                    list.add(questionItem)
                                }
                            }
                            it.list = list
                        }
                    }
                    it
                }
                .subscribe {
                    // The first response is used only to learn the count. Example: total 25 gives
                    // maxPage 3, so page becomes 2 and page 2 is requested, while this page 0 data
                    // is dropped.
                    if (maxPage == -1) {
                        total = getTotal(it.lpQuestionCategoryModel)
                        maxPage = getPageCeil(total)
                        if (maxPage > 1) {
                            page = maxPage - 1
                            loadMoreQuestions(status, isSelf)
                        } else {
                            // With a single page (or none), page 0 already holds everything, so it
                            // is shown directly and page ends at -1, which stops further loading.
                            allQuestions.addAll(it.list)
                            allQuestions.sortWith(Comparator { o1, o2 ->
                                (o1.lastTime - o2.lastTime).toInt()
                            })
                            val showSize = getPageCeil(allQuestions.size)
                            page = maxPage - 1 - showSize
                            needScroll = false
                            showNewReminder = false
                            questionList.value = allQuestions
                        }

                    } else {
                        // Continuing the example: 5 items give showSize 1 and page 3-1-1=1, then
                        // 15 items give page 0, then 25 items give page -1.
                        allQuestions.addAll(it.list)
                        allQuestions.sortWith(Comparator { o1, o2 ->
                            (o1.lastTime - o2.lastTime).toInt()
                        })
                        total = getTotal(it.lpQuestionCategoryModel)
                        maxPage = getPageCeil(total)
                        val showSize = getPageCeil(allQuestions.size)
                        page = maxPage - 1 - showSize
                        needScroll = false
                        showNewReminder = false
                        questionList.value = allQuestions
                    }
                })
        compositeDisposable.add(liveRoom.toolBoxVM.observableOfQuestionPub
                .filter {
                    compositeDisposable.isDisposed.not()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    var replyItem: LPQuestionPullResItem? = null
                    // The old entry is removed before the new state is checked, so an update that
                    // no longer matches the current filter drops the item from the list.
                    for (questionResItem in allQuestions) {
                        if (it.id == questionResItem.id) {
                            allQuestions.remove(questionResItem)
                            replyItem = questionResItem
                            break
                        }
                    }
                    val lpQuestionPullResItem = LPQuestionPullResItem().apply {
                        lastTime = it.lastTime
                        id = it.id
                        status = it.status
                        // A publish event without content keeps the replies already held for that
                        // id.
                        itemList = if (it.content.isNullOrEmpty()) {
                            replyItem?.itemList ?: arrayListOf()
                        } else {
                            it.content
                        }
                    }
                    if (isAdmin(liveRoom)) {
                        if (it.status and status != 0 && (it.status == 6
                                        || it.status == 4
                                        || tabStatus != QATabStatus.ToPublish)) {
                            allQuestions.add(lpQuestionPullResItem)
                        }
                    } else {
                        if (isSelf) {
                            if (it.owner == routerViewModel.liveRoom.currentUser.number && it.status and status != 0) {
                                allQuestions.add(lpQuestionPullResItem)
                                showNewReminder = true
                            }
                        } else {
                            if (it.status and status != 0) {
                                allQuestions.add(lpQuestionPullResItem)
                                showNewReminder = true
                            }
                        }
                    }
                    allQuestions.sortWith(Comparator { o1, o2 -> (o1.lastTime - o2.lastTime).toInt() })
                    // For the own-questions view the total is left as it was, since the event's
                    // category counts cover all questions.
                    if (!isSelf) {
                        total = getTotal(it.categoryModel)
                    }
                    maxPage = getPageCeil(total)
                    val showSize = getPageCeil(allQuestions.size)
                    page = maxPage - 1 - showSize
                    needScroll = false
                    questionList.value = allQuestions
                })
        compositeDisposable.add(liveRoom.toolBoxVM.observableOfQuestionSendRes
                .filter {
                    compositeDisposable.isDisposed.not()
                }
                .filter {
                    // Admins use the same status 6 or 4 rule as the pull filter; in the own view
                    // only messages sent by the current user pass; everyone else passes; the
                    // status bitmask is checked in every case.
                    isAdmin(liveRoom).run {
                        when {
                            this -> it.status == 6
                                    || it.status == 4
                                    || tabStatus != QATabStatus.ToPublish
                            isSelf -> it.from.number == routerViewModel.liveRoom.currentUser.number
                            else -> true
                        } && status and it.status != 0
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A newly sent question is wrapped as an item whose only entry is the message
                    // itself.
                    val replyItem = LPQuestionPullResItem().apply {
                        id = it.id
                        lastTime = it.lastTime
                        status = it.status
                    }
                    val listItem = LPQuestionPullListItem().apply {
                        content = it.content
                        from = it.from
                        time = it.time
                    }
                    replyItem.itemList = ArrayList<LPQuestionPullListItem>().apply {
                        this.add(listItem)
                    }
                    allQuestions.add(replyItem)
                    allQuestions.sortWith(Comparator { o1, o2 ->
                        o1.lastTime.toInt() - o2.lastTime.toInt()
                    })
                    total = getTotal(it.lpQuestionCategoryModel)
                    maxPage = getPageCeil(total)
                    val showSize = getPageCeil(allQuestions.size)
                    page = maxPage - 1 - showSize
                    // Only non-admins on the AllStatus tab are asked to scroll after a new
                    // question.
                    needScroll = isAdmin(liveRoom).not() && tabStatus == QATabStatus.AllStatus
                    showNewReminder = false
                    questionList.value = allQuestions
                })
    }


    /**
     * Picks the category count that matches the tab; ToAnswer is total minus replied, for example
     * 30 minus 12 gives 18.
     */
    private fun getTotal(categoryModel: LPQuestionCategoryModel) = when (tabStatus) {
        QATabStatus.Published -> categoryModel.pub
        QATabStatus.ToAnswer -> categoryModel.total - categoryModel.reply
        QATabStatus.ToPublish -> categoryModel.replynopub
        else -> categoryModel.total
    }

    /**
     * Ceiling division by PAGE_COUNT: 25 gives 3, 20 gives 2, 0 gives 0.
     */
    private fun getPageCeil(total: Int) = if (total % PAGE_COUNT != 0) {
        total / PAGE_COUNT + 1
    } else total / PAGE_COUNT


    fun loadMoreQuestions(status: Int = 15,
                          isSelf: Boolean = false): LPError? {
        // Returns LPError(-29) without a request when page is past the known last page or has
        // counted below 0.
        if (page >= maxPage && maxPage != -1) return LPError(-29)
        if (page < 0) return LPError(-29)
        val pullReq = LPQuestionPullReqModel()
        // Stores the query before sending, so the stream filters judge the response against these
        // values.
        this.status = status
        this.isSelf = isSelf
        pullReq.page = page
        pullReq.countPerPage = PAGE_COUNT
        pullReq.status = status
        pullReq.isSelf = if (isSelf) 1 else 0
        // Returns whatever error the request call gives.
        return liveRoom.toolBoxVM.requestQuestionPullReq(pullReq)
    }

    fun refreshQuestions() {
        // maxPage -1 makes the next response recompute the count and restart from the last page.
        page = 0
        maxPage = -1
        allQuestions.clear()
        loadMoreQuestions(status,isSelf)
    }

    /**
     * Sends the replied, unreplied and published bits together; the result comes back through the
     * publish stream.
     */
    fun publishQuestion(questionId: String, content: String) {
        // 发布问答
        val trigger = LPQuestionPubTriggerModel(
                questionId,
                QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionUnReplied.status or QuestionStatus.QuestionPublished.status,
                content,
                liveRoom.currentUser)
        liveRoom.toolBoxVM.requestQuestionPub(trigger)
    }

    /**
     * Same as publishQuestion, without the unreplied bit.
     */
    fun publishAnswer(questionId: String, content: String) {
        // 发布问答
        val trigger = LPQuestionPubTriggerModel(
                questionId,
                QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionPublished.status,
                content,
                liveRoom.currentUser)
        liveRoom.toolBoxVM.requestQuestionPub(trigger)
    }

    fun unPublishQuestion(questionId: String, content: String = "") {
        val unPublish = LPQuestionPubTriggerModel(
                questionId,
                QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionUnReplied.status or QuestionStatus.QuestionUnPublished.status,
                liveRoom.currentUser)
        // A blank content is not sent, so the publish stream keeps the item's existing replies.
        if (!content.isBlank()) {
            unPublish.content = content
        }
        liveRoom.toolBoxVM.requestQuestionPub(unPublish)
    }

    fun generateQuestion(content: String): LPError? {
        // The sent question comes back through the send-result stream, which adds it to the list.
        return liveRoom.toolBoxVM.requestQuestionSend(content)
    }

    fun saveQuestion(questionId: String, content: String) {
        // Default when the id is not in the list: replied and unpublished.
        var status = QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionUnPublished.status
        // getReplyItem also appends the answer to the local item, and the published bit it finds
        // is kept, so saving an answer does not change whether it is published.
        getReplyItem(questionId, content, allQuestions)?.let {
            status = if (it.status and QuestionStatus.QuestionPublished.status != 0) {
                QuestionStatus.QuestionPublished.status or QuestionStatus.QuestionReplied.status
            } else {
                QuestionStatus.QuestionUnPublished.status or QuestionStatus.QuestionReplied.status
            }
        }
        val trigger = LPQuestionPubTriggerModel(
                questionId,
                status,
                content,
                liveRoom.currentUser)
        liveRoom.toolBoxVM.requestQuestionPub(trigger)
    }

    /**
     * Appends a reply from the current user to the first item with this id and returns that item,
     * or null if none matches; the cast fails if currentUser is not an LPUserModel.
     */
    private fun getReplyItem(
            questionId: String,
            content: String,
            allQuestions: ArrayList<LPQuestionPullResItem>): LPQuestionPullResItem? {
        allQuestions.forEach { questionResItem ->
            if (questionResItem.id == questionId) {
                val item = LPQuestionPullListItem()
                item.from = liveRoom.currentUser as LPUserModel
                item.content = content
                questionResItem.itemList.add(item)
                return questionResItem
            }
        }
        return null
    }
}
