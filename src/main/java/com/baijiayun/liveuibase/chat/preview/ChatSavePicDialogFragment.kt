/*
 * Shows a full-width dialog at the bottom of the screen with save and cancel buttons. Save calls
 * the presenter's realSavePic and then dismisses, so setPresenter must come before the user taps;
 * cancel only dismisses.
 */
package com.baijiayun.liveuibase.chat.preview

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.databinding.BjyDialogChatSavePicBinding

/** Asks whether to save a chat picture to the gallery. */
class ChatSavePicDialogFragment : BaseDialogFragment(), ChatSavePicDialogContract.View {
    private var presenter: ChatSavePicDialogContract.Presenter? = null
    private val binding by lazy { BjyDialogChatSavePicBinding.bind(contentView) }

    override fun getLayoutId(): Int = R.layout.bjy_dialog_chat_save_pic

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        binding.dialogSavePic.setOnClickListener {
            presenter?.realSavePic()
            // dismissAllowingStateLoss closes the dialog even after the host has saved its state.
            dismissAllowingStateLoss()
        }
        binding.dialogSavePicCancel.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
    }

    override fun setPresenter(presenter: ChatSavePicDialogContract.Presenter) {
        this.presenter = presenter
        setBasePresenter(presenter)
    }
}
