package com.baijiayun.liveshow.ui.toolbox.more

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil

abstract class LiveShowCommonDialogFragment : BaseDialogFragment() {

    private var clickListener: DialogInterface.OnDismissListener? = null
    abstract fun getTitle(): String

    abstract fun initContent()

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_common_layout_fragment
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentBackgroundColor(ContextCompat.getColor(requireContext(), R.color.base_transparent))
        `$`.id(R.id.common_content_container).background(ThemeDataUtil.getBiggerHalfCornerWindowBg(context));
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = getTitle()
        initContent()
        view.findViewById<AppCompatImageView>(R.id.close_iv).setOnClickListener{ dismissAllowingStateLoss() }
        view.findViewById<NestedScrollView>(R.id.scroll_container).setOnClickListener { dismissAllowingStateLoss() }
        `$`.id(R.id.dialog_base_content).clicked(View.OnClickListener { dismissAllowingStateLoss() })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        clickListener?.onDismiss(dialog)
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = DisplayUtils.getScreenHeight(context)
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        this.clickListener = listener
    }
}
