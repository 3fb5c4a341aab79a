package com.baijiayun.liveshow.ui.drawable

/** The rectangle/oval drawable builder shared with the player UI. */
class DrawableBuilder : com.baijiayun.videoplayer.ui.utils.drawable.DrawableBuilder()
