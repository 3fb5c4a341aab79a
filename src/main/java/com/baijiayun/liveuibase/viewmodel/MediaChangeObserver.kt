/*
 * Builds an observer bound to the given view model that turns each incoming media model into
 * view-model state. Extra camera and screen-share sources publish a source-type/video-on pair to
 * extraMediaChange. Every other source is compared with the view model's teacherVideoOn and
 * teacherAudioOn flags to post at most one mediaStatus transition, and is then stored as
 * teacherMedia.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun mediaChangeObserver(liveRoomViewModel: LiveRoomViewModel): DisposingObserver<IMediaModel> =
    with(liveRoomViewModel) {
        object : DisposingObserver<IMediaModel>() {
            override fun onNext(iMediaModel: IMediaModel) {
                // Only these three source types go to extraMediaChange, and they leave mediaStatus
                // and teacherMedia untouched.
                if (iMediaModel.mediaSourceType == LPConstants.MediaSourceType.ExtCamera
                        || iMediaModel.mediaSourceType == LPConstants.MediaSourceType.ExtScreenShare
                        || iMediaModel.mediaSourceType == LPConstants.MediaSourceType.MainScreenShare) {
                    liveRoomViewModel.extraMediaChange.value = iMediaModel.mediaSourceType to iMediaModel.isVideoOn
                } else {
                    // With both tracks on, the status names what changed. For example, flags of
                    // video on and audio off yield AUDIO_ON. If both flags were already on,
                    // nothing is posted.
                    if (iMediaModel.isVideoOn && iMediaModel.isAudioOn) {
                        if (!liveRoomViewModel.teacherVideoOn && !liveRoomViewModel.teacherAudioOn) {
                            liveRoomViewModel.mediaStatus.value = LiveRoomViewModel.MediaStatus.VIDEO_AUDIO_ON
                        } else if (!liveRoomViewModel.teacherAudioOn) {
                            liveRoomViewModel.mediaStatus.value = LiveRoomViewModel.MediaStatus.AUDIO_ON
                        } else if (!liveRoomViewModel.teacherVideoOn) {
                            liveRoomViewModel.mediaStatus.value = LiveRoomViewModel.MediaStatus.VIDEO_ON
                        }
                    } else if (iMediaModel.isVideoOn) {
                        if (liveRoomViewModel.teacherAudioOn && liveRoomViewModel.teacherVideoOn) {
                            liveRoomViewModel.mediaStatus.value = LiveRoomViewModel.MediaStatus.AUDIO_CLOSE
                        } else if (!liveRoomViewModel.teacherVideoOn) {
                            liveRoomViewModel.mediaStatus.value = LiveRoomViewModel.MediaStatus.VIDEO_ON
                        }
                    } else if (iMediaModel.isAudioOn) {
                        if (liveRoomViewModel.teacherAudioOn && liveRoomViewModel.teacherVideoOn) {
                            liveRoomViewModel.mediaStatus.value = LiveRoomViewModel.MediaStatus.VIDEO_CLOSE
                        } else if (!liveRoomViewModel.teacherAudioOn) {
                            liveRoomViewModel.mediaStatus.value = LiveRoomViewModel.MediaStatus.AUDIO_ON
                        }
                    } else {
                        // Both tracks off always posts VIDEO_AUDIO_CLOSE, even if the flags were
                        // already off.
                        liveRoomViewModel.mediaStatus.value = LiveRoomViewModel.MediaStatus.VIDEO_AUDIO_CLOSE
                    }
                    // Recorded only for non-extra sources, after the status has been chosen.
                    liveRoomViewModel.teacherMedia = iMediaModel
                }
            }
        }
    }
