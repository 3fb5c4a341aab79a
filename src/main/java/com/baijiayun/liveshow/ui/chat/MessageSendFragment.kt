/*
 * Shows a bottom-anchored chat input dialog that sends its text through the live room chat of the
 * activity-scoped router view model. onViewCreated wires everything: a 100-character cap with a
 * toast warning, a second watcher that enables the send button only while text is present, a
 * two-state rounded background for that button, and a delayed soft keyboard request. Both the IME
 * send action and the button send the current text, dismiss the dialog and clear the field.
 */
package com.baijiayun.liveshow.ui.chat

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveshow.ui.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.databinding.BjlsDialogMessageSendBinding

class MessageSendFragment : BaseDialogFragment() {

    private var textWatcher: MessageTextWatcher? = null

    companion object {
        fun newInstance(): MessageSendFragment {
            return MessageSendFragment()
        }
    }

    /**
     * Resolved on first use from the host activity's ViewModelStore, so it yields the same
     * instance that other code in that activity obtains. The factory only runs when no instance
     * exists yet. It is null if the fragment has no activity at that moment, and every send
     * through it then does nothing.
     */
    private val routerViewModel by lazy {
        activity?.let { context ->
            ViewModelProvider(
                    context,
                    BaseViewModelFactory { LiveShowRouterViewModel() })
                    .get(LiveShowRouterViewModel::class.java)
        }
    }

    override fun getLayoutId() = R.layout.bjls_dialog_message_send

    private val binding by lazy { BjlsDialogMessageSendBinding.bind(contentView) }
    private val etMsgSend get() = binding.etMsgSend
    private val tvSend get() = binding.tvSend

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBackground()
        contentBackgroundColor(Color.TRANSPARENT)
        textWatcher = MessageTextWatcher()
        etMsgSend.addTextChangedListener(textWatcher)
        // Caps input at 100 characters; MessageTextWatcher warns when that cap is reached.
        etMsgSend.filters = arrayOf(InputFilter.LengthFilter(100))

        // Returning true consumes every editor action, including ones other than send. Empty text
        // on send is ignored, and the dialog stays open.
        etMsgSend.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etMsgSend.text.toString().isNotEmpty()) {
                    routerViewModel?.liveRoom?.chatVM?.sendMessage(etMsgSend.text.toString())
                    dismissAllowingStateLoss()
                    // Clearing the field fires the watcher below, which turns tvSend back to
                    // disabled.
                    etMsgSend.setText("")
                }

            }
            true
        }

        etMsgSend.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled exactly while the field holds at least one character, so the click
                // listener never sends empty text.
                tvSend.isEnabled = !(text == null || text.isEmpty())
            }

        })

        val enableColor = ContextCompat.getColor(contextReference, R.color.bjy_live_btn_blue)
        val disableColor = ContextCompat.getColor(contextReference, R.color.live_white)
        val radius = DisplayUtils.dip2px(contextReference, 20f)
        val enableDrawable = DrawableBuilder()
                .solidColor(enableColor)
                .cornerRadius(radius)
                .build()

        val disableDrawable = DrawableBuilder()
                .solidColor(disableColor)
                .cornerRadius(radius)
                .build()

        // The state list shows the white drawable while disabled and the blue one otherwise; both
        // use a 20dp radius converted to pixels.
        tvSend.setBackground(
                StateListDrawableBuilder()
                        .disabled(disableDrawable)
                        .normal(enableDrawable)
                        .build()
        )

        // Starts disabled because the field starts empty and onTextChanged has not fired yet.
        tvSend.isEnabled = false

        tvSend.setOnClickListener {
            routerViewModel?.liveRoom?.chatVM?.sendMessage(etMsgSend.text.toString())
            dismissAllowingStateLoss()
            etMsgSend.setText("")

        }

        // Runs 100 ms later on the view's handler; if the fragment has lost its activity by then,
        // the keyboard request is skipped.
        etMsgSend.postDelayed({
            activity?.let {
                val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                //显示软键盘
                imm.showSoftInput(etMsgSend, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100)

    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Full width, height wrapping the input row, pinned to the bottom edge.
        windowParams.gravity = Gravity.BOTTOM or Gravity.END
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the instance kept in textWatcher, since removal needs the same object that was
        // added.
        etMsgSend.removeTextChangedListener(textWatcher)
    }

    private inner class MessageTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Because the length filter stops the text at 100 characters, this fires when an edit
            // leaves exactly 100, e.g. typing the 100th character.
            if (s.length >= 100) {
                ToastCompat.showToast(context, "最多输入100字", Toast.LENGTH_SHORT)
            }
        }

    }
}
