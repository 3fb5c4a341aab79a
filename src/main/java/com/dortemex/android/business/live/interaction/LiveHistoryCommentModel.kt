package com.dortemex.android.business.live.interaction

/**
 * One comment of the room's history (business_live_get_page_comment_list); status 0 is shown.
 */
class LiveHistoryCommentModel {
    var commentTimeNum: Long = 0
    var commentType: Int = 0
    var content: String? = null
    var avatar: String? = null
    var isSelf: Boolean = false
    var userName: String? = null
    var status: Int = 0
}
