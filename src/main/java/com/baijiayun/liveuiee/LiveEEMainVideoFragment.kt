/*
 * Shows a class timer on the main video panel and handles removing video items from it.
 * onViewCreated subscribes to the live room's start-time, class-end, warming-up-video and
 * class-start streams, and sets menuTimeTv's text and visibility on the main thread. startCount
 * runs a one-second ticker that writes the elapsed class time. removeSwitchable detaches an item,
 * then uses the container's child count and the item's or PPT view's status to choose between
 * swapping in the placeholder as main video and moving the PPT view to max screen locally.
 */
package com.baijiayun.liveuiee

import android.os.Bundle
import android.view.View

import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.panel.BaseMainVideoFragment
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.getFormatterTime
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class LiveEEMainVideoFragment : BaseMainVideoFragment() {

    companion object {
        const val TAG = "LiveEEMainVideoFragment"
        fun newInstance() = LiveEEMainVideoFragment()
    }

    /**
     * Collects every subscription made in onViewCreated so that onDestroyView can dispose them all
     * together.
     */
    private val disposables = CompositeDisposable()
    /**
     * The ticker is kept apart from disposables so that class end can cancel it and a new start
     * time can replace it.
     */
    private var disposableOfCount: Disposable? = null
    private val liveNotStartStr by lazy { getString(R.string.bjy_base_live_not_start) }
    private val liveEndStr by lazy { getString(R.string.bjy_base_live_end) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        menuTimeTv.visibility = View.VISIBLE
        menuTimeTv.text = liveNotStartStr

        disposables.add(routerViewModel.liveRoom.observableOfRealStartTime
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    startCount(it)
                }
        )

        disposables.add(routerViewModel.liveRoom.observableOfClassEnd
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Stops the ticker first, so a later tick cannot overwrite the end text.
                    RxUtils.dispose(disposableOfCount)
                    menuTimeTv.text = liveEndStr
                    if (routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) {
                        menuTimeTv.visibility = View.GONE
                    }
                })

        disposables.add(routerViewModel.liveRoom.speakQueueVM.observableOfEnableWarmingUpVideo
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    menuTimeTv.visibility = View.GONE
                })

        //  isClassStart与课堂预热相关
        disposables.add(routerViewModel.liveRoom.observableOfClassStart
                .filter { routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Passes only when warming-up video is enabled, which re-shows the timer
                    // hidden by the two streams above.
                    menuTimeTv.visibility = View.VISIBLE
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposableOfCount)
        LPRxUtils.dispose(disposables)
    }

    private fun startCount(realStartTime: Long) {
        // Seconds already elapsed when counting begins; for example, a start time 5000 ms ago
        // gives 5.
        val currentSpendTime = (System.currentTimeMillis() - realStartTime) / 1000
        // Drops any earlier ticker so a repeated start time never leaves two timers writing the
        // text.
        LPRxUtils.dispose(disposableOfCount)
        // The first tick fires immediately and ticks are numbered 0, 1, 2 and so on; filtered
        // ticks still advance the index, so the shown time stays currentSpendTime plus the tick
        // index.
        disposableOfCount = Observable.interval(0, 1, TimeUnit.SECONDS)
                .filter { routerViewModel.liveRoom.isClassStarted }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    with(currentSpendTime + it) {
                        // A start time ahead of the local clock gives a negative total, which is
                        // shown as 0; for example, -3 plus tick 1 gives -2, which displays 0.
                        menuTimeTv.text = getString(R.string.bjy_base_living_risk, if (this < 0) getFormatterTime(0) else getFormatterTime(toInt()))
                    }
                }
    }

    override fun removeSwitchable(switchable: Switchable) {
        // Placeholder items are left in place and keep their status.
        if (switchable.isPlaceholderItem) return

        removeSwitchableFromParent(switchable)

        // The container is now empty, so the removed item's own status decides what fills the gap.
        if (videoContainer.childCount == 0) {
            if (switchable.switchableStatus == SwitchableStatus.MainVideo) {
                placeholderItem.replaceVideoSync(switchable)
                routerViewModel.mainVideoItem = placeholderItem
                showPresenterLeave()
            } else if (switchable.switchableStatus == SwitchableStatus.MaxScreen) {
                (routerViewModel.pptViewData.value as? LiveEEPPTView)?.switch2MaxScreenLocal()
            } else {
                LPLogger.e(TAG, "removeSwitch error")
            }
        } else {
            (routerViewModel.pptViewData.value as? LiveEEPPTView)?.let { pptView ->
                when (pptView.pptStatus) {
                    SwitchableStatus.MainVideo -> {
                        placeholderItem.replaceVideoSync(switchable)
                        routerViewModel.mainVideoItem = placeholderItem
                        showPresenterLeave()
                    }
                    // With the PPT view in the speak list, removing the max-screen item returns
                    // max screen to the PPT view locally.
                    SwitchableStatus.SpeakList -> {
                        if (switchable.switchableStatus == SwitchableStatus.MaxScreen) {
                            pptView.switch2MaxScreenLocal()
                        }
                    }
                    else -> {
                        LPLogger.e(TAG, "removeSwitch error")
                    }
                }
            }
        }

        // Every removed non-placeholder item ends with status None, whichever branch ran.
        switchable.switchableStatus = SwitchableStatus.None
    }
}
