/*
 * Forwards choices from the base graph menu window into RouterViewModel. The shape, colour and
 * width callbacks each assign their argument to drawGraphChange, drawColorChange or
 * drawWidthChange, so observers of those values get every pick.
 */
package com.baijiayun.liveuibase.ppt.popupwindow

import android.content.Context

import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData

class DrawGraphPopupWindow(
    context: Context,
    private val routerViewModel: RouterViewModel
) :
    BaseGraphMenuWindow(context) {
    /**
     * Holds only what initDefaultDrawable last stored; nothing in this class reads it except the
     * init block below.
     */
    private var defaultDrawable: OnShapeChangeModel? = null

    /**
     * Runs after the field initializer above, so the shape it publishes is whatever that
     * initializer left in defaultDrawable.
     */
    init {
        onChangeShape(defaultDrawable)
        if (DisplayUtils.isPad(context)) {
            directionMode = 1
        }
    }

    override fun onChangeColor(data: ColorSelectData?) {
        routerViewModel.drawColorChange.value = data
    }

    override fun onChangeWidth(widthSelectData: WidthSelectData) {
        routerViewModel.drawWidthChange.value = widthSelectData
    }

    override fun onChangeShape(model: OnShapeChangeModel?) {
        routerViewModel.drawGraphChange.value = model
    }

    override fun initDefaultDrawable(defaultDrawable: OnShapeChangeModel?) {
        this.defaultDrawable = defaultDrawable
    }
}
