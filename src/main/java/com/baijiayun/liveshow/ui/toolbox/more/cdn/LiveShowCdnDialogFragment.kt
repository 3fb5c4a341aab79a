/*
 * Shows one radio button per CDN line of the live room's mix stream and checks the line the player
 * uses now. Picking a line asks the player to switch to it, toasts the result and closes the
 * dialog. The line count and current index are read once, when the content is built. Each button's
 * tag holds its zero-based line index, so the change listener can map the checked view back to a
 * line.
 */
package com.baijiayun.liveshow.ui.toolbox.more.cdn

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil

/**
 * 此文件的描述:CDN选择
 */
class LiveShowCdnDialogFragment(private val routerViewModel: LiveShowRouterViewModel) : LiveShowCommonDialogFragment() {
    override fun getTitle(): String {
        return getString(R.string.bjy_live_switch_cdn)
    }

    override fun initContent() {
        // Clears the container first so a repeated call does not stack a second radio group.
        requireView().findViewById<FrameLayout>(R.id.fl_container).removeAllViews()
        val cdnRadioGroup = RadioGroup(context)
        requireView().findViewById<FrameLayout>(R.id.fl_container).addView(cdnRadioGroup, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        val cdnCount = routerViewModel.getLiveRoom().player.cdnCountOfMixStream
        val cdnIndex = routerViewModel.getLiveRoom().player.cdnIndexOfMixStream
        for (index in 0 until cdnCount) {
            val radioButton = View.inflate(context, R.layout.bjy_item_radio_button, null) as RadioButton
            val cdnName = if (index == 0) getString(R.string.bjy_live_cdn_primary) else getString(R.string.bjy_live_cdn_secondary)
            radioButton.text = getString(R.string.bjy_live_cdn, index + 1, cdnName)
            radioButton.id = View.generateViewId()
            radioButton.tag = index
            radioButton.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
            val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            context?.let {
                params.topMargin = DisplayUtils.dip2px(it, 6f)
                params.bottomMargin = DisplayUtils.dip2px(it, 6f)
                params.marginStart = DisplayUtils.dip2px(it, 16f)
                params.marginEnd = DisplayUtils.dip2px(it, 16f)
            }
            cdnRadioGroup.addView(radioButton, params)
            // The current line is checked before the listener is set below, so showing the dialog
            // never triggers a switch.
            if (cdnIndex == index) radioButton.isChecked = true
        }

        cdnRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val radioButton: RadioButton = cdnRadioGroup.findViewById(checkedId)
            if (radioButton.tag is Int) {
                val index = radioButton.tag as Int
                val isSuccess = routerViewModel.getLiveRoom().player.switchCDNOfMixStream(index)
                val toastText = if (isSuccess) getString(R.string.bjy_live_cdn_switch_success) else getString(R.string.bjy_live_cdn_switch_fail)
                showToast(toastText)
            }
            // Dismissal happens even when the tag is not an Int and nothing was switched.
            dismissAllowingStateLoss()
        }
    }
}
