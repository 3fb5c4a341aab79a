/*
 * Relays the base width setting window's callbacks to RouterViewModel: each width or colour pick
 * is assigned to drawWidthChange or drawColorChange. The showMarker flag goes straight to the base
 * constructor.
 */
package com.baijiayun.liveuibase.ppt.popupwindow

import android.content.Context

import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData

class DrawWidthPopupWindow(
    showMarker: Boolean,
    context: Context,
    private val routerViewModel: RouterViewModel
) :
    BaseDrawWidthSettingWindow(showMarker, context) {
    /**
     * On tablets directionMode becomes 1; on other devices the base class value stays.
     */
    init {
        if (DisplayUtils.isPad(context)) {
            directionMode = 1
        }
    }

    override fun onChangeWidth(widthSelectData: WidthSelectData) {
        routerViewModel.drawWidthChange.value = widthSelectData
    }

    override fun onChangeColor(colorSelectData: ColorSelectData) {
        routerViewModel.drawColorChange.value = colorSelectData
    }
}
