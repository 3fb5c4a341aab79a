/*
 * On subscribe, pushes the room's current document list to the view at once. It then forwards
 * later document, homework-switch and cloud-file changes on the main thread until unSubscribe.
 * Deletions go to the room's document list; playing and previewing are left to subclasses.
 */
package com.baijiayun.liveuibase.widgets.courseware

import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/** Feeds the courseware window from the room's documents, cloud files and homework setting. */
abstract class CourseManagePresenter(private val view: BaseCourseWareContract.BaseCourseWareView) : BaseCourseWareContract.BaseCourseWarePresenter {
    private val disposables = CompositeDisposable()
    private var liveRoom: LiveRoom? = null

    override fun subscribe(liveRoom: LiveRoom) {
        this.liveRoom = liveRoom
        // Pushed directly so the view fills without waiting for a change event.
        view.updateDocList(liveRoom.docListVM.docList)
        // Each stream is moved to the main thread because the view's update methods touch views.
        disposables.addAll(
            liveRoom.docListVM.observableOfDocListChanged.observeOn(AndroidSchedulers.mainThread()).subscribe { view.updateDocList(it) },
            liveRoom.docListVM.observableOfAllowUploadHomework.observeOn(AndroidSchedulers.mainThread()).subscribe { view.updateAllowUpdateHomework(it) },
            liveRoom.cloudFileVM.observableOfCloudFiles.observeOn(AndroidSchedulers.mainThread()).subscribe { view.updateCloudFiles(it) }
        )
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable, so subscribe can
     * run again later.
     */
    override fun unSubscribe() = disposables.clear()

    override fun deleteHomework(homeworkId: String, user: LPUploadHomeworkUserModel) {
        // Homework is removed by id like any document. The user model is not used here, and before
        // subscribe the call does nothing.
        liveRoom?.docListVM?.deleteDocument(homeworkId)
    }

    /** Stops a document being transcoded; it never joins the list. */
    override fun deleteTranslating(uploadDocModel: UploadDocModel) {
        liveRoom?.docListVM?.deleteDocument(uploadDocModel.fileId)
    }

    abstract override fun playDoc(docModel: LPDocListViewModel.DocModel): Boolean
    abstract fun previewDoc(model: LPDocListViewModel.DocModel?)
    abstract fun playBds(bdsModel: LPDocListViewModel.DocModel)
    abstract fun playMediaCourseware(model: LPMediaCoursewareModel?)
}
