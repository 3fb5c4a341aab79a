package com.dortemex.android.business.live.interaction

import java.io.Serializable

/**
 * One row of the interaction list and one IM group message (sent as its JSON): type 0/1 student, 2/3 teacher;
 * status -1 dynamic info, 1/2 questions opened/closed, other values a comment. sendDanMuTime is the replay offset
 * the danmaku is shown at.
 */
class LiveInteractionModel : Serializable {
    var type: Int = 0
    var text: String? = null
    var userId: String? = null
    var userName: String? = null
    var avatar: String? = null
    @get:JvmName("isMy")
    var my: Boolean = false
    var status: Int = 0
    var liveDynamicInfo: String? = null
    var sendDanMuTime: Long = 0
}
