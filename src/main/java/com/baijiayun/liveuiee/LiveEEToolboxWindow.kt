/*
 * Wraps the shared ToolboxWindow in a titled window and sizes it to the screen.
 * onCreateContentView builds the inner toolbox and adds its content view to the container. It also
 * paints a 12dp rounded background whose corners depend on orientation. setClickListener forwards
 * to that inner toolbox, so it only works after onCreateContentView has run, because the lateinit
 * field is unset before then. Close events go to the optional listener given through
 * setWindowCloseListener.
 */
package com.baijiayun.liveuiee

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baijiayun.liveuibase.base.BaseTitleWindow
import com.baijiayun.liveuibase.toolbox.ToolboxWindow
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getScreenWidth

class LiveEEToolboxWindow(context: Context) : BaseTitleWindow(context) {

    private lateinit var toolboxWindow: ToolboxWindow
    private var windowCloseListener: WindowCloseListener? = null

    init {
        title = context.getString(R.string.bjy_ee_toolbox)
    }

    override fun onCreateContentView(context: Context?) {

        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = getDp(20f).toInt()
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        // Landscape is detected only from an Activity's requested orientation, so any other
        // context or orientation value takes the portrait branch.
        val isLandScape = context is Activity && context.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (isLandScape) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // a landscape window implies an Activity context, so it is never null here
            val windowWidth = context!!.getScreenWidth()
            // Below 700dp of screen width the panel is 264dp wide and the toolbox gets 264 and 3.
            // Otherwise it is 350dp wide with 350 and 4, the first argument matching the chosen dp
            // width.
            if (windowWidth < getDp(700f).toInt()) {
                layoutParams.width = getDp(264f).toInt()
                toolboxWindow = ToolboxWindow(context, 264, 3, true)
            } else {
                layoutParams.width = getDp(350f).toInt()
                toolboxWindow = ToolboxWindow(context, 350, 4, true)
            }
        } else {
            // Portrait keeps the wrap-content size and passes 0 for both sizing arguments.
            toolboxWindow = ToolboxWindow(context!!, 0, 0, true)
        }

        toolboxWindow.setTouchable(false)
        allowTouch = false
        clContentContainer.addView(toolboxWindow.contentView, layoutParams)

        val drawableBuilder = DrawableBuilder().rectangle()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))

        // Landscape rounds the first and fourth radii and portrait the first two, each by 12dp,
        // and the remaining corners stay square.
        if (isLandScape) {
            drawableBuilder.cornerRadii(getDp(12f).toInt(), 0, 0, getDp(12f).toInt())
        } else {
            drawableBuilder.cornerRadii(getDp(12f).toInt(), getDp(12f).toInt(), 0, 0)
        }
        view.background = drawableBuilder.build()
    }

    override fun onCloseWindow() {
        // Nothing happens when no listener has been set.
        windowCloseListener?.onCloseWindow()
    }

    fun setClickListener(clickListener: ToolboxWindow.OnClickListener) {
        toolboxWindow.setClickListener(clickListener)
    }

    fun setWindowCloseListener(listener: WindowCloseListener) {
        windowCloseListener = listener
    }

    interface WindowCloseListener {
        fun onCloseWindow()
    }
}
