/*
 * Relays live-room events into LiveData for the UI. subscribe attaches observers to the room's
 * speak queue, online users and award streams, and moves each one onto the main thread. Most
 * events are written into fields of the shared RouterViewModel, which supplies the room and also
 * carries the events. Student arrivals and departures go into this class's own
 * singleSpeakerChange. Award records are seeded and actionRequestActiveUser is posted only after
 * every observer is attached.
 */
package com.baijiayun.liveuibase.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LPConstants.LPUserType
import com.baijiayun.livecore.context.LPConstants.MediaSourceType
import com.baijiayun.livecore.models.LPInteractionAwardModel
import com.baijiayun.livecore.models.LPMediaModel
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IUserInModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SpeakViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {
    //学生或游客进出：true 进入，false 离开
    val singleSpeakerChange = MutableLiveData<Pair<Boolean, IUserModel>>()

    override fun subscribe() {
        //初始化上台用户列表
        routerViewModel.getLiveRoom()
            .speakQueueVM
            .observableOfActiveUsers
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposingObserver<List<IMediaModel>>() {
                override fun onNext(list: List<IMediaModel>) {
                    // Each model is written to the same LiveData in turn, so observers get one
                    // value per stream and not the list.
                    list.forEach {
                        routerViewModel.notifyRemotePlayableChanged.value = it
                        // Mixed streams never forward their extra streams. For other streams, only
                        // ExtCamera and ExtScreenShare extras are forwarded, and any other source
                        // type is dropped.
                        if (!it.isMixedStream && it.hasExtraStreams()) {
                            it.extraStreams.forEach { stream ->
                                if (stream.mediaSourceType == MediaSourceType.ExtCamera || stream.mediaSourceType == MediaSourceType.ExtScreenShare) {
                                    routerViewModel.notifyRemotePlayableChanged.value = stream
                                }
                            }
                        }
                    }
                }
            })
        //某用户上台
        routerViewModel.getLiveRoom()
            .speakQueueVM
            .observableOfMediaPublish
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposingObserver<IMediaModel>() {
                override fun onNext(t: IMediaModel) {
                    routerViewModel.notifyRemotePlayableChanged.setValue(t)
                }
            })
        //主讲人变化
        routerViewModel.getLiveRoom()
            .speakQueueVM.observableOfPresenterChange.toObservable()
            .throttleLast(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposingObserver<String>() {
                override fun onNext(presenterId: String) {
                    // An empty id means there is no presenter, so a blank LPMediaModel is sent
                    // with it.
                    if (TextUtils.isEmpty(presenterId)) {
                        routerViewModel.notifyPresenterChange.value = Pair(presenterId, LPMediaModel())
                        return
                    }
                    var mediaModelByUesrId: IMediaModel? = null
                    var mainCamera: IMediaModel? = null
                    // Prefers the presenter's MainCamera entry and stops there. Otherwise
                    // mainCamera keeps the last non-main-camera entry for that user. Example: a
                    // queue holding only the presenter's ExtScreenShare leaves mediaModelByUesrId
                    // null and mainCamera set to that entry.
                    for (mediaModel in routerViewModel.getLiveRoom().getSpeakQueueVM().speakQueueList) {
                        if (mediaModel.user.userId != presenterId) {
                            continue
                        }
                        if (mediaModel.mediaSourceType == MediaSourceType.MainCamera) {
                            mediaModelByUesrId = mediaModel
                            break
                        }
                        mainCamera = mediaModel
                    }
                    if (mediaModelByUesrId == null) {
                        //for the user has no mediaModel
                        mediaModelByUesrId = mainCamera?.let {
                            // Builds a placeholder from the fallback entry: it copies the user,
                            // userId and keepAlive, but turns audio and video off and clears
                            // mediaId. With no entry at all, a bare LPMediaModel is used.
                            LPMediaModel().apply {
                                user = it.user as LPUserModel
                                userId = it.user.userId
                                keepAlive = it.isKeepAlive

                                audioOn = false
                                videoOn = false
                                mediaId = ""
                            }
                        } ?: LPMediaModel()
                    }

                    // A missing user is looked up among online users. For the id "-1", the user
                    // and audio/video flags come from the mixed-streaming model instead.
                    if (mediaModelByUesrId.user == null) {
                        var user = routerViewModel.getLiveRoom().onlineUserVM.getUserById(presenterId)
                        //"-1" 对应合流
                        if (user == null && presenterId == "-1") {
                            user = routerViewModel.getLiveRoom().speakQueueVM.mixedStreamingModel.user
                            (mediaModelByUesrId as LPMediaModel).videoOn = routerViewModel.getLiveRoom().speakQueueVM.mixedStreamingModel.isVideoOn
                            (mediaModelByUesrId as LPMediaModel).audioOn = routerViewModel.getLiveRoom().speakQueueVM.mixedStreamingModel.isAudioOn
                        }
                        (mediaModelByUesrId as LPMediaModel).user = user as LPUserModel?
                    }
                    // If no user could be resolved, the id is reported as empty, the same form as
                    // the no-presenter case, but the built model is still passed along.
                    if (mediaModelByUesrId.user == null) {
                        routerViewModel.notifyPresenterChange.value = Pair("", mediaModelByUesrId)
                    } else {

                        routerViewModel.notifyPresenterChange.value = Pair(presenterId, mediaModelByUesrId)
                    }
                }
            })
        routerViewModel.getLiveRoom().observableOfAward.observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            DisposingObserver<LPInteractionAwardModel>() {
            override fun onNext(awardModel: LPInteractionAwardModel) {
                // Clearing first makes the record match this event's snapshot instead of merging
                // with earlier awards.
                routerViewModel.awardRecord.clear()
                routerViewModel.awardRecord.putAll(awardModel.value.recordAward)
                routerViewModel.notifyAward.value = awardModel
            }
        })

        // The filter runs before observeOn, on the thread that emits the event.
        routerViewModel.getLiveRoom().observableOfUserIn.filter { t -> t.user.type == LPUserType.Student }
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : DisposingObserver<IUserInModel>() {
                override fun onNext(iUserInModel: IUserInModel) {
                    singleSpeakerChange.value = Pair(true, iUserInModel.user)
                }
            })
        routerViewModel.getLiveRoom().onlineUserVM.observableOfUserOut
            .filter { t -> t.type == LPUserType.Student || t.type == LPUserType.Visitor }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposingObserver<IUserModel>() {
                override fun onNext(iUserModel: IUserModel) {
                    singleSpeakerChange.value = Pair(false, iUserModel)
                }
            })

        routerViewModel.getLiveRoom()
            .speakQueueVM.observableOfPresenterIn.observeOn(AndroidSchedulers.mainThread()).subscribe(object : DisposingObserver<String>() {
            override fun onNext(t: String) {
                // Presenter-in ids are forwarded without any change.
                routerViewModel.actionPresenterIn.value = t
            }
        })


        // Seeds the record from the room's current award value when one exists. Nothing is cleared
        // first, so these entries are added to whatever the map already holds.
        routerViewModel.getLiveRoom().awardValue?.let {
            routerViewModel.awardRecord.putAll(routerViewModel.getLiveRoom().awardValue.value.recordAward)
        }
        // This is posted last, once every observer above has been attached.
        routerViewModel.actionRequestActiveUser.value = Unit
    }
}
