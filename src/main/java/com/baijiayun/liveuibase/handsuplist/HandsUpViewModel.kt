/*
 * Mirrors the room's speak-apply list into LiveData. subscribe seeds the value. After that, on
 * each apply, deny or response event, it reads the whole applyList again on the main thread, so
 * the event payload itself is never used.
 */
package com.baijiayun.liveuibase.handsuplist

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

/** The students who raised their hands, whom the teacher lets speak or not. */
class HandsUpViewModel(private val routerViewModel: RouterViewModel) : BaseViewModel() {
    val handsUpList = MutableLiveData<List<IMediaModel>>()

    override fun subscribe() {
        val speakQueueVM = routerViewModel.liveRoom.speakQueueVM
        handsUpList.value = speakQueueVM.applyList
        compositeDisposable.addAll(
            speakQueueVM.observableOfSpeakApply.observeOn(AndroidSchedulers.mainThread()).subscribe { handsUpList.value = speakQueueVM.applyList },
            speakQueueVM.observableOfSpeakApplyDeny.observeOn(AndroidSchedulers.mainThread()).subscribe { handsUpList.value = speakQueueVM.applyList },
            speakQueueVM.observableOfSpeakResponse.observeOn(AndroidSchedulers.mainThread()).subscribe { handsUpList.value = speakQueueVM.applyList }
        )
    }

    /**
     * Both answers go straight to the room by user id. The shown list changes only when one of the
     * three subscribed streams emits.
     */
    fun agree(userId: String) = routerViewModel.liveRoom.speakQueueVM.sendSpeakApplyResponse(true, userId)

    fun disagree(userId: String) = routerViewModel.liveRoom.speakQueueVM.sendSpeakApplyResponse(false, userId)
}
