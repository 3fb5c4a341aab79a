/*
 * When the lottery animation closes, shows the lottery result on the activity, then removes the
 * animation fragment.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment

internal class LotteryDismissListener(private val activity: LiveShowActivity,
                                      private val model: LPLotteryResultModel) : LotteryAnimFragment.AnimListener {
    override fun onAnimDismiss() {
        activity.showLotteryInfo(model)
        // Removes whatever fragment the activity currently holds as lotteryAnimFragment.
        activity.removeFragment(activity.lotteryAnimFragment)
    }

}
