package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

/** The show runs with courseware (the PPT above, videos below) when the room has documents. */
fun isPPTMode(routerViewModel: LiveShowRouterViewModel): Boolean =
    routerViewModel.liveRoom.docListVM.docList.isNotEmpty()
