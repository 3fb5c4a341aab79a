/*
 * Connects a courseware management panel to the live room through the RouterViewModel supplied by
 * the hosting LiveRoomBaseActivity. Actions from the courseware view arrive through the listener
 * object. Each action either posts a value on router LiveData, calls docListVM, cloudFileVM or the
 * presenter, or for most deletions first asks for confirmation in a themed dialog. Playing a
 * document looks up a page index in a per-document cache, fills the cache from the document list
 * on a miss, and posts the index to notifyPPTPageCurrent. onCreateView needs routerViewModel to be
 * set already by initChildData, and onDestroy clears it.
 */
package com.baijiayun.liveuiee.menu.pptmanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUploadDocModel
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareContract
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareView
import com.baijiayun.liveuibase.widgets.courseware.CourseManagePresenter
import com.baijiayun.liveuibase.widgets.courseware.ICourseWareViewListener
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import java.util.HashMap

/**
 * 课件管理ui
 */
class PPTManageFragment : BaseCourseWareFragment() {
    /**
     * Set only in initChildData, and only when the context is a LiveRoomBaseActivity. It is null
     * otherwise and after onDestroy, and in those states every listener callback that uses !!
     * throws.
     */
    private var routerViewModel: RouterViewModel? = null

    /**
     * Maps a document id to a page index. Built empty in initChildData and filled by
     * findDocListFirstPage.
     */
    private var pageIndexCaches: MutableMap<String, Int>? = null

    override fun initCourseWareViewListener(): ICourseWareViewListener {
        return object : ICourseWareViewListener {

            override fun onClose() {
                // Closing is only a signal: false is posted to actionShowPPTManager, and its
                // observers act on it.
                routerViewModel!!.actionShowPPTManager.value = false
            }

            override fun onUploadFile(uploadType: BaseUIConstant.UploadType) {
                // The upload type is forwarded to actionChooseFiles, so file picking happens
                // wherever that value is observed.
                routerViewModel!!.actionChooseFiles.value = uploadType
            }

            override fun onPlayImg(uploadDocModel: LPUploadDocModel) {
                // The fileId is turned into a string so it can be looked up in the same cache that
                // is keyed by docId.
                playDoc(uploadDocModel.fileId.toString())
            }

            override fun onReminderMsg(msg: String) {
                ToastCompat.showToast(context, msg, Toast.LENGTH_SHORT)
            }

            override fun onRemindHomeworkSupport() {
                // The negative button sets homeworkRemindStatus to DoNotRemind, and the positive
                // button only dismisses the dialog.
                ThemeMaterialDialogBuilder(context)
                        .backgroundColorRes(R.color.base_10p_black)
                        .content(R.string.base_course_manage_homework_support_remind_text)
                        .positiveText(R.string.base_live_i_know)
                        .negativeText(R.string.base_do_not_remind)
                        .onNegative { dialog, which -> homeworkRemindStatus = BaseCourseWareView.HomeworkRemindStatus.DoNotRemind }
                        .autoDismiss(true)
                        .build().apply {
                            view.background = ThemeDataUtil.getPopWindowBg(context)
                        }.show()
            }

            override fun onDeleteDoc(fid: String, isLp: Boolean) {
                // Documents flagged isLp are deleted at once. All others are deleted only after
                // the user confirms in the warning-coloured dialog.
                if (isLp) {
                    routerViewModel!!.liveRoom.docListVM.deleteDocument(fid)
                } else {
                    ThemeMaterialDialogBuilder(context)
                            .backgroundColorRes(R.color.base_10p_black)
                            .content(R.string.base_course_manage_delete_doc_reminder)
                            .positiveText(R.string.base_course_manage_delete_confirm)
                            .positiveColor(ContextCompat.getColor(context, R.color.base_warning_color))
                            .onPositive { dialog, which -> routerViewModel!!.liveRoom.docListVM.deleteDocument(fid) }
                            .negativeText(R.string.base_cancel)
                            .autoDismiss(true)
                            .build().apply {
                                view.background = ThemeDataUtil.getPopWindowBg(context)
                            }.show()
                }
            }

            override fun onDeleteCloudFile(cloudFileModel: LPCloudFileModel) {
                // The cloud file is deleted by its fileId only from the positive button, and
                // cancelling just dismisses the dialog.
                ThemeMaterialDialogBuilder(context)
                        .backgroundColorRes(R.color.base_10p_black)
                        .content(R.string.base_course_manage_delete_doc_reminder)
                        .positiveText(R.string.base_course_manage_delete_confirm)
                        .positiveColor(ContextCompat.getColor(context, R.color.base_warning_color))
                        .onPositive { dialog, which -> routerViewModel!!.liveRoom.cloudFileVM.deleteCloudFile(cloudFileModel.fileId) }
                        .negativeText(R.string.base_cancel)
                        .autoDismiss(true)
                        .build().apply {
                            view.background = ThemeDataUtil.getPopWindowBg(context)
                        }.show()
            }

            override fun onDeleteMediaCourseware(name: String) {
            }

            override fun onDeleteHomework(homeworkId: String) {
                // On confirmation the current user is copied into an LPUploadHomeworkUserModel and
                // sent along with the homework id.
                ThemeMaterialDialogBuilder(context)
                        .backgroundColorRes(R.color.base_10p_black)
                        .content(R.string.base_course_manage_delete_homework_reminder)
                        .positiveText(R.string.base_course_manage_delete_confirm)
                        .positiveColor(ContextCompat.getColor(context, R.color.base_warning_color))
                        .onPositive { dialog, which -> presenter.deleteHomework(homeworkId, LPUploadHomeworkUserModel.copyData(routerViewModel!!.liveRoom.currentUser)) }
                        .negativeText(R.string.base_cancel)
                        .autoDismiss(true)
                        .build().apply {
                            view.background = ThemeDataUtil.getPopWindowBg(context)
                        }.show()
            }

            override fun onCancelTransfer(uploadDocModel: UploadDocModel) {
                // A document that is still transferring is dropped through
                // presenter.deleteTranslating, and only after confirmation.
                ThemeMaterialDialogBuilder(context)
                        .backgroundColorRes(R.color.base_10p_black)
                        .content(R.string.base_course_manage_cancel_transfer_reminder)
                        .positiveText(R.string.base_course_manage_delete_confirm)
                        .positiveColor(ContextCompat.getColor(context, R.color.base_warning_color))
                        .onPositive { dialog, which -> presenter.deleteTranslating(uploadDocModel) }
                        .negativeText(R.string.base_cancel)
                        .autoDismiss(true)
                        .build().apply {
                            view.background = ThemeDataUtil.getPopWindowBg(context)
                        }.show()
            }

            override fun onUpdateAllowUploadHomework(allow: Boolean) {
                // The flag is wrapped in an LPAllowUploadHomeworkModel and sent as a request to
                // docListVM.
                routerViewModel!!.liveRoom.docListVM.requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel(allow))
            }

            override fun requestLoadNextPage(keyword: String) {
                // The keyword is passed on so that the next page continues the same filtered
                // homework list.
                routerViewModel!!.liveRoom.docListVM.requestNextPageHomework(keyword)
            }
        }
    }

    override fun initPresenter(): BaseCourseWareContract.BaseCourseWarePresenter {
        // The anonymous presenter sends playDoc back to the fragment, which shares the page lookup
        // with onPlayImg.
        return object : CourseManagePresenter(this@PPTManageFragment) {
            override fun playDoc(docModel: LPDocListViewModel.DocModel): Boolean {
                return this@PPTManageFragment.playDoc(docModel.docId)
            }

            override fun previewDoc(model: LPDocListViewModel.DocModel?) {

            }

            override fun playBds(bdsModel: LPDocListViewModel.DocModel) {
            }

            override fun playMediaCourseware(model: LPMediaCoursewareModel?) {
                // Media courseware cannot be played from this panel, so only a long toast is
                // shown.
                ToastCompat.showToast(context, context.getString(R.string.base_course_manage_file_type_not_support_play), Toast.LENGTH_LONG)
            }

        }
    }

    /**
     * The cached page is used first, and findDocListFirstPage runs only on a miss. Without a
     * routerViewModel nothing is posted.
     */
    fun playDoc(docId: String): Boolean {
        if (routerViewModel != null) {
            val page = pageIndexCaches!![docId]
                    ?: findDocListFirstPage(docId)

            routerViewModel!!.notifyPPTPageCurrent.value = (page)
        }
        // Returns true in every case, even when no page was posted.
        return true
    }

    /**
     * 找到文档的首页
     *
     * @param docId 文档id
     * @return 文档首页的page
     */
    private fun findDocListFirstPage(docId: String): Int {
        var defaultIndex = 0
        // The loop treats docList as a flat list of pages in which each document takes totalPage
        // consecutive entries.
        val docList = routerViewModel!!.liveRoom.docListVM
                .docList
        var totalPage = 0
        var i = 0
        // Stepping by totalPage lands on the first entry of each document. For example, with doc A
        // of 3 pages and doc B of 2, i goes 0, then 3, then 5, so A maps to the page stored at
        // index 0 and B to the page stored at index 3.
        while (i < docList.size) {
            val curDoc = docList[i]
            totalPage = curDoc.totalPage
            // Every visited document is written into the cache, so each call overwrites earlier
            // entries with fresh values.
            pageIndexCaches!!.put(curDoc.docId, curDoc.page)
            // Math.max(1, …) keeps the loop moving when totalPage is 0.
            i += Math.max(1, totalPage)
        }
        // An id that is not in the list falls back to page 0.
        return if (pageIndexCaches!!.containsKey(docId)) {
            pageIndexCaches!![docId]!!
        } else defaultIndex
    }

    override fun getLiveRoom(): LiveRoom? {
        // Returns null when the fragment has no router, either because the host was not a
        // LiveRoomBaseActivity or because it has been destroyed.
        return if (routerViewModel == null) null else routerViewModel!!.liveRoom
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Subscription happens after the base view is built. The !! throws if initChildData found
        // no router.
        presenter.subscribe(routerViewModel!!.liveRoom)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared after super.onDestroy, so callbacks that arrive later see null.
        routerViewModel = null
    }

    override fun initChildData() {
        // Each initialisation starts with an empty cache, so page lookups are rebuilt on the next
        // playDoc.
        pageIndexCaches = HashMap()

        // Only a LiveRoomBaseActivity host supplies the router, and any other host leaves it null.
        if (context is LiveRoomBaseActivity) {
            routerViewModel = (context as LiveRoomBaseActivity).routerListener
        }
    }
}
