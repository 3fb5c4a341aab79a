package com.baijiayun.liveshow.ui.toolbox.more

import android.view.View

/** One tool of the "more" sheet: its name, icon and what a tap does. */
class ToolsMoreItemModel(val title: String, val iconResource: Int, val clickListener: View.OnClickListener)
