/*
 * Shows `count` numbered line choices as radio buttons with `index` preselected, reports the
 * picked position to `itemClickListener` and then closes. `count` and `index` are read only when
 * the view is created, so callers set them before the dialog is shown. After the buttons are laid
 * out, the scroll area is sized to fit them, up to 220dp. The window is 240dp wide and centred,
 * with a themed rounded background, and ignores outside taps.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

/**
 * CDN切换对话框，线路列表高度最多220dp，超出部分可滚动
 */
class CDNSwitchDialog : BaseDialogFragment() {

    /**
     * Zero builds no buttons and leaves the scroll area height unchanged.
     */
    var count: Int = 0
    /**
     * A value outside 0 until count leaves no button checked.
     */
    var index: Int = 0
    var itemClickListener: ItemClickListener? = null

    override fun getLayoutId(): Int = R.layout.bjy_layout_cdn_switch_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 关闭按钮
        view.findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }
        
        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)
        
        // 动态创建CDN线路选项
        for (i in 0 until count) {
            // Inflated without a parent so the layout params built below are the ones applied.
            val radioButton = View.inflate(context, R.layout.bjy_item_radio_button, null) as RadioButton
            // The shown number is 1-based; position 0 is labelled primary and every later one
            // secondary.
            radioButton.text = getString(
                R.string.bjy_live_cdn,
                i + 1,
                getString(if (i == 0) R.string.bjy_live_cdn_primary else R.string.bjy_live_cdn_secondary)
            )
            
            // A unique id lets the RadioGroup track the checked button; the tag keeps the 0-based
            // position for the change listener.
            radioButton.id = View.generateViewId()
            radioButton.tag = i
            
            val lp = RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.topMargin = DisplayUtils.dip2px(view.context, 6f)
            lp.bottomMargin = DisplayUtils.dip2px(view.context, 6f)
            lp.marginStart = DisplayUtils.dip2px(view.context, 16f)
            lp.marginEnd = DisplayUtils.dip2px(view.context, 16f)
            
            radioGroup.addView(radioButton, lp)
            
            // 设置选中状态
            if (index == i) {
                // This runs before the change listener is registered, so preselecting does not
                // report a choice or dismiss the dialog.
                radioButton.isChecked = true
            }
        }
        
        // 设置点击监听
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            itemClickListener?.let {
                // The tag is read back as the position; the dialog closes on any change, even with
                // no listener.
                val radioButton = radioGroup.findViewById<RadioButton>(checkedId)
                (radioButton.tag as? Int)?.let { position ->
                    it.onClick(position)
                }
            }
            dismissAllowingStateLoss()
        }
        
        // 滚动区域高度按选项总高度计算，最多220dp
        radioGroup.post {
            // Posted so measuredHeight is available after layout.
            val itemCount = radioGroup.childCount
            if (itemCount > 0) {
                val maxHeight = DisplayUtils.dip2px(view.context, 220f)
                // Adds the 6dp top and 6dp bottom margins and treats every row as the height of
                // the first. For example, 40dp rows give 52dp each: 3 rows make 156dp, while 5
                // rows make 260dp and are capped at 220dp.
                val itemHeight = radioGroup.getChildAt(0).measuredHeight + DisplayUtils.dip2px(view.context, 12f)
                val totalHeight = itemHeight * itemCount
                
                val lp = scrollView.layoutParams as ConstraintLayout.LayoutParams
                lp.height = minOf(totalHeight, maxHeight)
                scrollView.layoutParams = lp
            }
        }
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        // 初始化逻辑在onViewCreated中完成
    }

    override fun onStart() {
        super.onStart()
        hideTitleBar()
        // Only the close icon or a selection dismisses the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(
            DrawableBuilder().rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(
                    requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
                ).build()
        )
    }

    /**
     * 关闭弹窗自带的进入/退出动画，直接出现/消失
     */
    override fun hasWindowAnim(): Boolean = false

    /**
     * 弹窗尺寸和位置：宽度 240dp、居中显示
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.width = DisplayUtils.dip2px(requireContext(), 240f)
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.gravity = Gravity.CENTER
    }

    interface ItemClickListener {
        fun onClick(index: Int)
    }
}
