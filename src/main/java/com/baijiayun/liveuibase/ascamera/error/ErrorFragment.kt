/*
 * Shows an error dialog whose buttons act on the host activity, which must implement
 * AsCameraListener. Once the view exists, it gets the activity-scoped ErrorViewModel, so it shares
 * the instance that other code in the same activity fills with the error. It binds that model and
 * the fragment itself to the layout, whose bindings call onPositive, onNegative and
 * checkVisibility. The positive button's action is chosen by the model's handlerWay.
 */
package com.baijiayun.liveuibase.ascamera.error

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBinding
import com.baijiayun.liveuibase.utils.ThemeDataUtil

/**
 * @description 错误弹窗
 * 关键 container 的id必须设置为 base_error_main_container
 */
class ErrorFragment : Fragment() {

    private lateinit var errorModel: ErrorViewModel

    /**
     * Resolved on first use: it throws a NullPointerException if the fragment is detached, and a
     * ClassCastException if the activity does not implement AsCameraListener.
     */
    private val listener: AsCameraListener by lazy {
        (activity ?: throw NullPointerException("null cannot be cast to non-null type com.baijiayun.liveuibase.ascamera.AsCameraListener")) as AsCameraListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uibase_fragment_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // The provider is keyed on the activity, not the fragment, so the model outlives this
            // fragment and is shared within that activity.
            errorModel = ViewModelProvider(it, BaseViewModelFactory{
                ErrorViewModel()
            }).get(ErrorViewModel::class.java)
            DataBindingUtil.bind<UibaseFragmentErrorBinding>(view)?.apply {
                lifecycleOwner = this@ErrorFragment
                errorModel = this@ErrorFragment.errorModel
                errorFragment = this@ErrorFragment
            }

            // 拦截触摸事件，避免穿透到下层
            view.setOnTouchListener { v, event ->
                true
            }
            // The window background comes from the current theme and is set after binding,
            // replacing any background the layout gives the container.
            this.view!!.findViewById<ConstraintLayout>(R.id.base_error_main_container).background = ThemeDataUtil.getCommonWindowBg(context)
        }
    }

    fun onNegative() {
        // 关闭直播课间
        activity?.finish()
    }

    fun onPositive() {
        // RECONNECT, REENTER and CONFILICT all call reEnterRoom with the inverse of
        // listener.isReconnect, so true becomes false. FINISH closes the activity, and any other
        // value only dismisses the dialog.
        when (errorModel.handlerWay) {
            ErrorType.ERROR_HANDLE_RECONNECT, ErrorType.ERROR_HANDLE_REENTER -> {
                // 执行重试或重进
                listener.reEnterRoom(false, !listener.isReconnect)
            }
            ErrorType.ERROR_HANDLE_CONFILICT -> {
                listener.reEnterRoom(false, !listener.isReconnect)
            }
            ErrorType.ERROR_HANDLE_FINISH -> {
                activity?.finish()
            }
            else -> {
                listener.dismissErrorDlg()
            }
        }
    }

    /**
     * Used by layout bindings to hide empty text, so "" gives GONE and "Retry" gives VISIBLE.
     */
    fun checkVisibility(content: String): Int {
        return if (TextUtils.isEmpty(content)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * 弹窗按钮点击处理方式
     */
    enum class ErrorType {
        // 重试或者重进
        ERROR_HANDLE_RECONNECT,
        // 重进
        ERROR_HANDLE_REENTER,
        // 仅需要关闭当前弹窗
        ERROR_HANDLE_NOTHING,
        // 互踢
        ERROR_HANDLE_CONFILICT,
        // 退出直播
        ERROR_HANDLE_FINISH
    }
}
