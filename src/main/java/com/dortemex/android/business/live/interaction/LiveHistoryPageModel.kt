package com.dortemex.android.business.live.interaction

/**
 * One page of the room's comment history.
 */
class LiveHistoryPageModel {
    var resultList: MutableList<LiveHistoryCommentModel>? = null
}
