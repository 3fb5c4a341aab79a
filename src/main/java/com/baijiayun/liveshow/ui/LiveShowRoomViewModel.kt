/*
 * Forwards live room events onto the router view model's fields, switching every stream to the
 * main thread first, so those fields are written only there. All subscriptions, including the gift
 * timer, go into compositeDisposable so they are released together. Gifts take two paths. A single
 * gift from the current user is posted at once. Other gifts join a capped queue, and a 500 ms
 * timer drains that queue one gift at a time. Speak request, gift and online user counts are kept
 * on the router view model, and the gift and user counts are seeded from current values.
 */
package com.baijiayun.liveshow.ui

import android.text.TextUtils
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPLiveGiftModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.base.BaseViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LiveShowRoomViewModel(val routerViewModel: LiveShowRouterViewModel) : BaseViewModel() {

    override fun subscribe() {
        // giftSendHandler starts ticking when the property is initialized, not here; adding it to
        // compositeDisposable ties its disposal to the other subscriptions.
        compositeDisposable.addAll(
                routerViewModel.liveRoom.liveShowVM.observableOfLiveLikeCountChange
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { count -> routerViewModel.actionLiveLikeCount.value = count },

                routerViewModel.liveRoom.liveShowVM.observableOfSendGift
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { models ->
                            if (models.size == 1 && models[0].userId?.equals(routerViewModel.liveRoom.currentUser.userId) == true) {
                                    // A batch of exactly one gift whose userId matches the current
                                    // user skips the queue and is posted without waiting behind
                                    // queued gifts; a null userId or a batch of two or more goes
                                    // to the queue.
                                    routerViewModel.actionLiveGiftSend.value = models[0]
                            } else {
                                resetGiftSendHandler(models)
                            }
                        },
                routerViewModel.liveRoom.liveShowVM.observableOfProductVisible
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { visible -> routerViewModel.actionProductVisible.value = visible },
                giftSendHandler,
                routerViewModel.liveRoom.onlineUserVM.observableOfKickOut
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { error -> routerViewModel.actionShowError.value = error },
                routerViewModel.liveRoom.observableOfClassStart
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { routerViewModel.isClassStarted.value = true },
                routerViewModel.liveRoom.observableOfClassEnd
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { routerViewModel.isClassStarted.value = false },
                routerViewModel.liveRoom.observableOfUserIn
                        .filter { it.user.type == LPConstants.LPUserType.Teacher }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { routerViewModel.isTeacherIn.value = it.user },
                routerViewModel.liveRoom.onlineUserVM.observableOfUserOut
                        .filter {
                            // When a teacher is known, only that teacher's departure clears
                            // isTeacherIn; when teacherUser is null, every user-out event clears
                            // it.
                            if (routerViewModel.liveRoom.teacherUser != null) {
                                TextUtils.equals(it.userId, routerViewModel.liveRoom.teacherUser?.userId)
                            } else {
                                true
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { routerViewModel.isTeacherIn.value = null },
                routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApply
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // A null count is treated as zero, so the first request sets 1 and
                            // each later one adds one.
                            if (routerViewModel.speakApplyCount.value == null) {
                                routerViewModel.speakApplyCount.value = 1
                            } else {
                                routerViewModel.speakApplyCount.value = routerViewModel.speakApplyCount.value!! + 1
                            }
                            routerViewModel.updateTeacherSpeakButton.value = Unit
                        },
                routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApplyDeny
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The count never drops below zero: a denial leaves a null or zero
                            // count as it is, while 3 becomes 2.
                            if ((routerViewModel.speakApplyCount.value ?: 0) > 0) {
                                routerViewModel.speakApplyCount.value = routerViewModel.speakApplyCount.value!! - 1
                            }
                            routerViewModel.updateTeacherSpeakButton.value = Unit
                        },
                routerViewModel.liveRoom.toolBoxVM.observableOfLottery
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student }
                        .subscribe { routerViewModel.action2Lottery.value = it },
                routerViewModel.liveRoom.toolBoxVM.observableOfCommandLotteryStart
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student }
                        .subscribe { routerViewModel.actionCommandLotteryStart.value = it },
                routerViewModel.liveRoom.observableOfRedPacket
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { routerViewModel.showRedPacketFragment.value = true to it }
        )
        // The reply arrives through observableOfLiveLikeCountChange, and the request is sent only
        // after that subscription is in place.
        routerViewModel.liveRoom.liveShowVM.requestLiveLikeCount()
        // Gift totals are tracked only for teachers and assistants: the current giftAll seeds the
        // count, and each change recomputes it from the new map.
        if (routerViewModel.liveRoom.isTeacherOrAssistant) {
            routerViewModel.giftCount.value = getAllGiftCount(routerViewModel.liveRoom.liveShowVM.giftAll)
            compositeDisposable.add(
                    routerViewModel.liveRoom.liveShowVM.observableOfGiftChange
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {  routerViewModel.giftCount.value = getAllGiftCount(it) }
            )
        }
        // Seeds userCount with the current total before any stream update arrives.
        routerViewModel.userCount.value = routerViewModel.liveRoom.onlineUserVM.allCount
        // Online user events are throttled to at most one per second, keeping the last in each
        // window, and the count is reread from allCount rather than taken from the event.
        compositeDisposable.addAll(
                routerViewModel.liveRoom.onlineUserVM.observableOfOnLineUserCount
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {  routerViewModel.userCount.value = it },
                routerViewModel.liveRoom.onlineUserVM.observableOfOnlineUser
                        .throttleLast(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {  routerViewModel.userCount.value = routerViewModel.liveRoom.onlineUserVM.allCount }
        )
    }

    /**
     * Sums count over every gift model; an empty map gives 0, and counts of 3 and 5 give 8.
     */
    private fun getAllGiftCount(map: Map<Int, LPLiveGiftModel>): Int {
        return map.values.fold(0) { sum, item -> sum + item.count }
    }

    /**
     * resetGiftSendHandler and the timer touch this list only from main-thread callbacks, so they
     * never run at the same time.
     */
    private val waitingToShowGifts = ArrayList<LPLiveGiftModel>()

    // Shows one queued gift every 500 ms
    private val giftSendHandler = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Takes the oldest gift first, so gifts show in arrival order; a tick with an
                // empty queue does nothing.
                if (waitingToShowGifts.size > 0) {
                    val first = waitingToShowGifts.removeAt(0)
                    routerViewModel.actionLiveGiftSend.value = first
                }
            }

    // Queues the gifts, keeping only the latest 20
    private fun resetGiftSendHandler(models: List<LPLiveGiftModel>) {
        // Example: 15 queued plus 10 new gives 25, so the 5 oldest are dropped and the 20 newest
        // stay in order.
        waitingToShowGifts.addAll(models)
        when {
            waitingToShowGifts.size > 20 -> {
                // The sublist is copied into a new ArrayList because subList is a view of
                // waitingToShowGifts and would no longer be usable after clear().
                val waitingSubList = ArrayList(waitingToShowGifts.subList(waitingToShowGifts.size - 20, waitingToShowGifts.size))
                waitingToShowGifts.clear()
                waitingToShowGifts.addAll(waitingSubList)
            }
            waitingToShowGifts.size == 0 -> {
            }
        }
    }
}
