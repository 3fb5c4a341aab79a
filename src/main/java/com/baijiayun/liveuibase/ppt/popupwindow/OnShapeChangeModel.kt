package com.baijiayun.liveuibase.ppt.popupwindow

/** A shape picked to draw on the whiteboard. */
data class OnShapeChangeModel(val shapeType: String, val isSolid: Boolean = false)
