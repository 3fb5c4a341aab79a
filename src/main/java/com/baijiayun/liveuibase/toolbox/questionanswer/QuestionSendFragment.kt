/*
 * A full-width dialog at the bottom that sends typed text to the Q&A view model. init reads the
 * method and question id from the arguments; without them, it generates a question with an empty
 * id. It wires three buttons: cancel dismisses, save always calls saveQuestion for that id, and
 * send uses the method from the arguments. send ignores blank input and closes the dialog after
 * the call. When generating a question fails, the dialog stays open and shows the error instead.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.databinding.FragmentPadQuestionSendBinding
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * Writes a question (method "generateQuestion"), or the answer to one ("publishAnswer" publishes it, "saveQuestion"
 * keeps it unpublished).
 */
class QuestionSendFragment : BaseDialogFragment() {
    private val binding by lazy { FragmentPadQuestionSendBinding.bind(contentView) }
    private lateinit var qaViewModel: QAViewModel

    override fun getLayoutId(): Int = R.layout.fragment_pad_question_send

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        val router = (requireActivity() as LiveRoomBaseActivity).routerViewModel
        // Scoped to this dialog, so this is a separate view model from the list fragment's.
        qaViewModel = ViewModelProvider(this, BaseViewModelFactory { QAViewModel(router) })[QAViewModel::class.java]
        val method = arguments?.getString(KEY_METHOD) ?: METHOD_GENERATE
        val questionId = arguments?.getString(KEY_ID) ?: ""
        binding.qaCancelBtn.setOnClickListener { dismissAllowingStateLoss() }
        binding.qaSaveBtn.setOnClickListener { send(METHOD_SAVE, questionId) }
        binding.qaSendBtn.setOnClickListener { send(method, questionId) }
    }

    private fun send(method: String, questionId: String) {
        // Trimmed, so input of only spaces counts as empty and nothing is sent.
        val content = binding.qaSendEt.text.toString().trim()
        if (content.isEmpty()) return
        // Any method other than the two constants, publishAnswer included, goes to publishAnswer.
        when (method) {
            METHOD_GENERATE -> {
                // A non-null result is an error. Its message is shown and the dialog stays open
                // with the text kept.
                val error = qaViewModel.generateQuestion(content)
                if (error != null) {
                    showToast(error.message)
                    return
                }
            }
            METHOD_SAVE -> qaViewModel.saveQuestion(questionId, content)
            else -> qaViewModel.publishAnswer(questionId, content)
        }
        binding.qaSendEt.setText("")
        dismissAllowingStateLoss()
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        // Spans the full width and sits at the bottom of the screen.
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
    }

    companion object {
        private const val KEY_METHOD = "method"
        private const val KEY_ID = "id"
        private const val KEY_TAB = "tab"
        const val METHOD_GENERATE = "generateQuestion"
        const val METHOD_SAVE = "saveQuestion"

        @JvmStatic
        fun newInstance(method: String, questionId: String, tabStatus: RouterViewModel.QATabStatus): QuestionSendFragment =
            QuestionSendFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_METHOD, method)
                    putString(KEY_ID, questionId)
                    putSerializable(KEY_TAB, tabStatus)
                }
            }
    }
}
