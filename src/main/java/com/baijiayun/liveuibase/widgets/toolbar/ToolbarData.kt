package com.baijiayun.liveuibase.widgets.toolbar

import com.baijiayun.livecore.context.LPConstants

/** A brush colour picked. */
data class ColorSelectData(val color: Int)

/** A brush width picked, for the pen or the marker. */
data class WidthSelectData(val width: Float, val isMarker: Boolean = false)

/** The whiteboard's drawing mode changes. */
data class ShapeChangeData(val editMode: LPConstants.PPTEditMode, val shape: String? = null)
