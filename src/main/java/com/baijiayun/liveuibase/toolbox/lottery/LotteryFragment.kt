/*
 * Shows a lottery result panel that chooses its page by whether the current user's number appears
 * in the result model's hit list. The model must be set through setResultModel before the view is
 * created, because onViewCreated reads it once to choose between the empty page and the edit form.
 * The status field drives switchStatePage, which swaps the children of lotteryContentLayout and
 * updates the header and submit images. The close and submit buttons branch on the same status. In
 * the edit state the name and phone are validated, then sent through the tool box view model, and
 * a successful reply moves the page to done.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.isMobileNumber
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * routerViewModel, used here for dismissal and for the live room, comes from BasePadFragment.
 */
open class LotteryFragment : BasePadFragment() {
    /**
     * The four states are plain ints compared by equality, and STATE_EMPTY is the starting value
     * of status.
     */
    private var STATE_EMPTY = 0
    private val STATE_EDIT = 1
    private val STATE_LIST = 2
    private val STATE_DONE = 3

    /**
     * Every write to status in this class is followed at once by switchStatePage, so the visible
     * page always matches the current state.
     */
    private var status = STATE_EMPTY

    /**
     * One instance fills lotteryContentLayout edge to edge; every page added to it uses it or a
     * copy of it.
     */
    private val contentLayoutParams by lazy {
        ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            topToTop = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
        }
    }
    /**
     * editLayout and listLayout are inflated only when the user is a winner. They then stay in
     * lotteryContentLayout and are toggled by visibility rather than inflated again.
     */
    private var editLayout: View? = null
    private var listLayout: View? = null
    private var lpLotteryResultModel: LPLotteryResultModel? = null
    /**
     * Kept so that onDestroyView can dispose a submit request that is still pending.
     */
    private var submitDisposable: Disposable? = null
    /**
     * Redraws the panel from status. EDIT and LIST only toggle the two pages built in
     * onViewCreated, so they rely on those pages still being attached. DONE and EMPTY clear
     * lotteryContentLayout and build fresh content.
     */
    private fun switchStatePage() {
        if (status == STATE_EDIT) {
            editLayout?.apply {
                visibility = View.VISIBLE
                // Both pages share the same full-size constraints, so the shown page is also
                // raised to the top of the stack.
                bringToFront()
            }
            listLayout?.apply {
                visibility = View.GONE
            }
            // In edit mode the button shows the submit text. In list mode the same button leads
            // back to the form and shows the edit-info icon.
            requireView().findViewById<ImageView>(R.id.ivSubmit).setImageResource(R.drawable.bjy_ic_text_submit)
        } else if (status == STATE_LIST) {
            listLayout?.apply {
                visibility = View.VISIBLE
                bringToFront()
            }
            editLayout?.apply {
                visibility = View.GONE
            }
            requireView().findViewById<ImageView>(R.id.ivSubmit).setImageResource(R.drawable.bjy_ic_text_edit_info)
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader).setImageResource(R.drawable.bjy_ic_lottery_result)
        } else if (status == STATE_DONE) {
            // A missing model or hit list counts as zero winners, which takes the no-result
            // branch.
            val giftCount = lpLotteryResultModel?.hitList?.size ?: 0
            // This also removes editLayout and listLayout, so once DONE is drawn the form and the
            // list are no longer in the panel.
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).removeAllViews()
            if (giftCount > 0) {
                // The inflate call passes the parent but not attachToRoot, so the root gets
                // parent-aware params. The view is then added explicitly with the shared full-size
                // params.
                val doneLayout = LayoutInflater.from(requireContext()).inflate(R.layout.bjy_layout_lottery_content, requireView().findViewById(R.id.lotteryContentLayout), false)
                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(doneLayout, contentLayoutParams)
                // Adds one row per winner, each showing that winner's name next to the same
                // lottery name.
                lpLotteryResultModel?.hitList?.forEach {
                    val item = View.inflate(requireContext(), R.layout.bjy_item_lottery, null)
                    item.findViewById<TextView>(R.id.tvUserName).text = it.name
                    item.findViewById<TextView>(R.id.tvGiftName).text = lpLotteryResultModel?.lotteryName
                    doneLayout.findViewById<LinearLayout>(R.id.llContainer).addView(item)
                }
                doneLayout.findViewById<TextView>(R.id.tvLotteryTip).text = getString(R.string.live_lottery_bless_edit_finish_tip)
            } else {
                val giftNameTip = TextView(requireContext()).apply {
                    textSize = 12f
                    text = getString(R.string.live_lottery_no_result)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.live_lottery_text_color))
                }
                // The no-result text is pinned to all four sides of the parent, so it sits in the
                // center.
                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(giftNameTip, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    topToTop = ConstraintSet.PARENT_ID
                    bottomToBottom = ConstraintSet.PARENT_ID
                    startToStart = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                })

                val giftTakeTip = TextView(requireContext()).apply {
                    textSize = 12f
                    text = getString(R.string.live_lottery_bless_edit_finish_tip)
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.live_lottery_text_color))
                }

                // The second tip is anchored only to the top, 16dp down. It therefore sits near
                // the top while the no-result text stays centered.
                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(giftTakeTip, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    topToTop = ConstraintSet.PARENT_ID
                    startToStart = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                    topMargin = DisplayUtils.dip2px(requireContext(), 16f)
                })
            }
            requireView().findViewById<ImageView>(R.id.ivSubmit).setImageResource(R.drawable.bjy_ic_text_finish)
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader).setImageResource(R.drawable.bjy_ic_lottery_result)
        } else if (status == STATE_EMPTY) {
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader).setImageResource(R.drawable.bjy_ic_so_sorry)
            requireView().findViewById<ImageView>(R.id.ivSubmit).setImageResource(R.drawable.bjy_ic_text_result)
            // EMPTY shrinks the container to 235dp. Header and close margins are derived from that
            // height: the header's bottom margin is 235 − 38 = 197dp and the close icon's is 235 −
            // 16 = 219dp, each converted to pixels.
            val topMargin = DisplayUtils.dip2px(requireContext(), 235f)
            requireView().findViewById<ConstraintLayout>(R.id.layoutContainer).layoutParams.height = topMargin
            (requireView().findViewById<ImageView>(R.id.ivLotteryHeader).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = topMargin - DisplayUtils.dip2px(requireContext(), 38f)
            (requireView().findViewById<ImageView>(R.id.ivClose).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = topMargin - DisplayUtils.dip2px(requireContext(), 16f)
            // Inflating before removeAllViews is harmless here, because attachToRoot is false and
            // the view is added only afterwards.
            val emptyLayout = LayoutInflater.from(requireContext()).inflate(R.layout.bjy_layout_lottery_empty, requireView().findViewById(R.id.lotteryContentLayout), false)
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).removeAllViews()
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(emptyLayout, contentLayoutParams)
        }
    }

    /**
     * Only stores the model and does not redraw. It must be called before onViewCreated to affect
     * which page first appears.
     */
    fun setResultModel(lpLotteryResultModel: LPLotteryResultModel) {
        this.lpLotteryResultModel = lpLotteryResultModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Consumes every touch on the root, so touches do not reach views behind the panel.
        view.setOnTouchListener { _, _ -> true }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // EMPTY and DONE close at once. EDIT and LIST first ask for confirmation, because the
            // contact form has not been submitted yet.
            if (status == STATE_EMPTY || status == STATE_DONE) {
                routerViewModel.actionDismissLottery.value = Unit
            } else if (status == STATE_EDIT || status == STATE_LIST) {
                ThemeMaterialDialogBuilder(requireContext())
                    .content(getString(R.string.live_close_not_edit_warn))
                    .positiveText(getString(R.string.live_confirm))
                    .negativeText(getString(R.string.base_cancel))
                    .negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(requireContext(), R.attr.base_theme_dialog_negative_text_color))
                    .onPositive { materialDialog, _ ->
                        materialDialog.dismiss()
                        // Closing is requested by posting Unit to actionDismissLottery; this
                        // fragment never removes itself.
                        routerViewModel.actionDismissLottery.value = Unit
                    }
                    .onNegative { materialDialog, _ ->
                        materialDialog.dismiss()
                    }
                    .canceledOnTouchOutside(true)
                    .build()
                    .show()
            }
        }

        // The submit button has a different meaning in each state. EMPTY shows the result page,
        // DONE closes, EDIT validates and sends, and LIST returns to the form.
        requireView().findViewById<FrameLayout>(R.id.btnSubmit).setOnClickListener {
            if (status == STATE_EMPTY) {
                status = STATE_DONE
                switchStatePage()
            } else if (status == STATE_DONE) {
                routerViewModel.actionDismissLottery.value = Unit
            } else if (status == STATE_EDIT) {
                if (checkEditContent())
                    submit()
            } else if (status == STATE_LIST) {
                status = STATE_EDIT
                switchStatePage()
            }
        }
        // canJoin becomes true when the current user's number equals the number of any entry in
        // hitList.
        var canJoin = false

        lpLotteryResultModel?.hitList?.forEach {
            if (routerViewModel.liveRoom.currentUser?.number == it.number) {
                canJoin = true
                // return@forEach only skips to the next element. The loop keeps running, but
                // canJoin cannot go back to false.
                return@forEach
            }
        }
        if (!canJoin) {
            status = STATE_EMPTY
            switchStatePage()
        } else {
            editLayout = LayoutInflater.from(requireContext()).inflate(R.layout.bjy_layout_lottery_content_edit, requireView().findViewById(R.id.lotteryContentLayout), false)
            // A copy of contentLayoutParams is used, so the edit and list pages each hold their
            // own params object.
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(editLayout, ConstraintLayout.LayoutParams(contentLayoutParams))
            editLayout?.apply {
                // The watchers clear each warning as the user types. checkEditContent relies on
                // this, because it never clears a warning itself.
                findViewById<EditText>(R.id.etPhone).addTextChangedListener(phoneWatcher)
                findViewById<EditText>(R.id.etUserName).addTextChangedListener(nameWatcher)
                findViewById<TextView>(R.id.tvWinList).setOnClickListener {
                    status = STATE_LIST
                    switchStatePage()
                }
            }

            // The list page uses the same layout as the DONE page's winner list, but with a
            // different tip text.
            listLayout = LayoutInflater.from(requireContext()).inflate(R.layout.bjy_layout_lottery_content, requireView().findViewById(R.id.lotteryContentLayout), false)
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(listLayout, ConstraintLayout.LayoutParams(contentLayoutParams))
            lpLotteryResultModel?.let {
                it.hitList.forEach {
                    val item = View.inflate(requireContext(), R.layout.bjy_item_lottery, null)
                    item.findViewById<TextView>(R.id.tvUserName).text = it.name
                    item.findViewById<TextView>(R.id.tvGiftName).text = lpLotteryResultModel?.lotteryName
                    listLayout?.findViewById<LinearLayout>(R.id.llContainer)?.addView(item)
                }
            }
            listLayout?.findViewById<TextView>(R.id.tvLotteryTip)?.text = getString(R.string.live_lottery_bless_edit_tip)
            // A winner lands on the edit form first.
            status = STATE_EDIT
            switchStatePage()
        }
    }


    /**
     * Sends the lottery's beginTime together with the typed name and phone, and handles the reply
     * on the main thread. Success moves to DONE. The error callback does nothing, so the form
     * stays as it was.
     */
    private fun submit() {
        val etUserName = requireView().findViewById<EditText>(R.id.etUserName)
        val etPhone = requireView().findViewById<EditText>(R.id.etPhone)
        lpLotteryResultModel?.let { result ->
            submitDisposable = routerViewModel.liveRoom.toolBoxVM.sendLotteryResult(result.beginTime, etUserName.text.toString(), etPhone.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        status = STATE_DONE
                        switchStatePage()
                    }, {
                    })
        }
    }


    /**
     * Writes a warning for each bad field, then returns true only when both warnings are empty.
     * For example, an empty name and a phone of "123" that isMobileNumber rejects set both
     * warnings and return false. A warning left from an earlier attempt also blocks the check
     * until its field is edited.
     */
    private fun checkEditContent(): Boolean {
        val etUserName = requireView().findViewById<EditText>(R.id.etUserName)
        val etPhone = requireView().findViewById<EditText>(R.id.etPhone)
        val userNameWarn = requireView().findViewById<TextView>(R.id.tvUserNameWarn)
        val phoneWarn = requireView().findViewById<TextView>(R.id.tvPhoneWarn)
        if (etUserName.text.toString().isEmpty()) {
            userNameWarn.text = getString(R.string.live_name_edit_tip)
        }
        if (etPhone.text.toString().isEmpty()) {
            phoneWarn.text = getString(R.string.live_phone_edit_tip)
        } else {
            if (!etPhone.text.toString().isMobileNumber()) {
                phoneWarn.text = getString(R.string.live_edit_error_tip)
            }
        }
        return phoneWarn.text.isEmpty() && userNameWarn.text.isEmpty()
    }


    /**
     * Any change to the name, including deleting text, clears the name warning.
     */
    private val nameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            requireView().findViewById<TextView>(R.id.tvUserNameWarn)?.text = ""
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * Any change to the phone clears the phone warning, so the check runs again on the next
     * submit.
     */
    private val phoneWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            requireView().findViewById<TextView>(R.id.tvPhoneWarn)?.text = ""
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * BasePadFragment takes its content layout from this method.
     */
    override fun getLayoutId(): Int {
        return R.layout.bjy_fragment_lottery
    }

    override fun onDestroyView() {
        // Disposing first stops a late success callback from calling switchStatePage after the
        // view is gone.
        submitDisposable?.dispose()
        super.onDestroyView()
        requireView().findViewById<EditText>(R.id.etPhone)?.removeTextChangedListener(phoneWatcher)
        requireView().findViewById<EditText>(R.id.etUserName)?.removeTextChangedListener(nameWatcher)
    }

}
