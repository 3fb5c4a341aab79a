/*
 * Shows a popup for entering text by voice. On construction, initView inflates the layout, caps
 * the edit text's length and wires the cancel button, the confirm button and a hold-to-talk icon.
 * Pressing the icon asks for storage and audio permissions, then starts an IflyrecHelper, which is
 * given the edit text. Its speech-begin callback starts a one-second ticker that writes the
 * elapsed time into the state label. Releasing the icon, or the end of speech, cancels recording,
 * stops the ticker and resets the label. Confirm passes the current text to the callback and
 * closes the popup, and dismiss also stops the ticker.
 */
package com.dortemex.android.business.web.view

import android.Manifest
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.lib.permission.dialog.PermissionRequest
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.speech.text.IflyrecHelper
import com.dortemex.android.lib.util.CountDownUtil
import com.dortemex.android.lib.util.log.LogUtil2

/**
 * A maxLength of 0 means no caller limit and falls back to 100 characters.
 */
class VoiceInputPopupWindowV2(val activity: Activity, val maxLength: Int, val confirm: ((String) -> Unit)): PopupWindow(activity) {
    fun initView() {
        val view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_voice_input_for_h5, null)
        contentView = view
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.anim.business_web_push_top_in
        setBackgroundDrawable(ColorDrawable(0x60000000))
        // The popup must take the soft keyboard, and the window pans rather than resizes, so the
        // edit text stays reachable while typing.
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        val editText: EditText = view.findViewById(R.id.et_project_name)
        // For example, maxLength 0 allows 100 characters and maxLength 50 allows 50.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(if (maxLength == 0) 100 else maxLength))
        val tv: TextView = view.findViewById(R.id.tv_state)
        tv.text = "长按录音"
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        tvCancel.setOnClickListener { onCancelClick(it) }
        val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)
        tvConfirm.setOnClickListener { onConfirmClick(editText, it) }
        val ivVoice: ImageView = view.findViewById(R.id.iv_voice)
        // 初始化语音
        val iflyrecHelper = initTools(tv, editText)
        ivVoice.setOnTouchListener { v, event ->
            onVoiceTouch(iflyrecHelper, tv, v, event)
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(editText: EditText, view: View) {
        confirm.invoke(editText.text.toString())
        dismiss()
    }

    /**
     * Holds the press timestamp after ACTION_DOWN and is overwritten on ACTION_UP with the hold
     * duration. It is set only once the permission callback has run.
     */
    private var pressTime: Long = 0

    /**
     * Returns true for every event so the icon keeps receiving the gesture up to ACTION_UP.
     */
    private fun onVoiceTouch(iflyrecHelper: IflyrecHelper, tv: TextView, view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            checkPermission {
                LogUtil2.i("按下")
                pressTime = System.currentTimeMillis()
                iflyrecHelper.setCanRecord(true)
                iflyrecHelper.startRecordTask()
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            LogUtil2.i("松手")
            pressTime = System.currentTimeMillis() - pressTime
            // For example, a press at 10000 ms and a release at 10800 ms give 800, so the pending
            // record task is cancelled. A 1500 ms hold skips this step.
            if (pressTime < 1200) {
                iflyrecHelper.setCanRecord(false)
                iflyrecHelper.cancelRecordTask()
            }
            // Whatever the hold length, a recording still running at release is cancelled.
            if (iflyrecHelper.isRecording) {
                LogUtil2.i(" 取消录音 ")
                iflyrecHelper.cancelRecord()
            }
            countDownUtil.stopAll()
            tv.text = "长按录音"
        }
        return true
    }

    /**
     * Created only on first use, with a 1000 ms interval that matches one added second per tick.
     */
    private val countDownUtil: CountDownUtil by lazy {
        CountDownUtil(activity, 1000)
    }
    /**
     * Elapsed seconds shown in the label, reset at each speech start.
     */
    var time: Int = 0
    private fun initTools(tv: TextView, et: EditText): IflyrecHelper {
        val iflyrecHelper = IflyrecHelper(activity, et, "tuhu_shop")
        iflyrecHelper.initVoice(activity)
        iflyrecHelper.setSpeechListener(
            object : IflyrecHelper.SpeechListener {
                override fun onBeginOfSpeech() {
                    tv.text = "00:00"
                    time = 0
                    // Each tick adds one second and updates the label on the UI thread, but only
                    // while the popup is still showing.
                    countDownUtil.addTimeListener {
                        time += 1
                        activity.runOnUiThread {
                            if (isShowing) {
                                tv.text = countTimer(time)
                            }
                        }
                    }
                }

                // Repeats the release cleanup so the label resets when speech ends without a
                // release.
                override fun onEndOfSpeech() {
                    if (iflyrecHelper.isRecording) {
                        LogUtil2.i(" 取消录音 ")
                        iflyrecHelper.cancelRecord()
                    }
                    countDownUtil.stopAll()
                    tv.text = "长按录音"
                }
            }
        )
        return iflyrecHelper
    }

    /**
     * Seconds become mm:ss, or hh:mm:ss from 3600 on. For example, 75 gives "01:15" and 3725 gives
     * "01:02:05".
     */
    fun countTimer(countTime: Int): String {
        // Below 3600 the hour part is dropped, so 59 gives "00:59" and 3600 gives "01:00:00".
        return if (countTime >= 3600) {
            "${formatTime(countTime / 3600)}:${formatTime(countTime % 3600 / 60)}:${formatTime(countTime % 60)}"
        } else {
            "${formatTime(countTime % 3600 / 60)}:${formatTime(countTime % 60)}"
        }
    }

    private fun formatTime(time: Int): String {
        // Only single digits get a leading zero, so 100 hours prints as "100".
        return if (time < 10) {
            "0$time"
        } else {
            time.toString()
        }
    }

    /**
     * Stopping the ticker here keeps tick callbacks from outliving the popup, but it does not
     * cancel a running recording.
     */
    override fun dismiss() {
        super.dismiss()
        countDownUtil.stopAll()
    }

    /**
     * success runs only from onHasPermission; a refusal just logs, so no recording starts.
     */
    private fun checkPermission(success: (() -> Unit)) {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        PermissionRequest.request(activity, permissions,
                8006, "该操作需要录音、存储、读写权限",
                object : IPermissionCallBack {
                    override fun onHasPermission() {
                        success.invoke()
                    }

                    override fun onUserCancelPermission(vararg permission: String?) {
                        LogUtil2.d("拒绝")
                    }
                })
    }

    /**
     * Placed last so that pressTime and time are already initialised when initView wires the
     * listeners.
     */
    init {
        initView()
    }
}
