package com.baijiayun.liveuibase.widgets

import android.app.Activity
import android.view.View

/** The small floating window (shared with the player UI). */
class FloatingView(activity: Activity, contentView: View) : com.baijiayun.videoplayer.ui.widget.FloatingView(activity, contentView)
