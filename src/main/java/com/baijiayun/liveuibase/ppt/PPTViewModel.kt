package com.baijiayun.liveuibase.ppt

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData

/** The whiteboard's drawing state: who may draw, and the tool in use. */
class PPTViewModel : ViewModel() {
    var pptView: PPTView? = null
    /** Teachers and assistants draw; a student once the teacher allows it. */
    var isEnableDrawing = false
    val drawingStatus = MutableLiveData<ShapeChangeData>()

    fun changeDrawingStatus(data: ShapeChangeData) {
        if (!isEnableDrawing && data.editMode != LPConstants.PPTEditMode.Normal) return
        pptView?.setPPTEditMode(data.editMode)
        drawingStatus.value = data
    }
}
