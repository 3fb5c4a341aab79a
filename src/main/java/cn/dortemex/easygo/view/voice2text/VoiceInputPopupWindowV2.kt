/*
 * A popup for dictating text into a length-limited field. Holding the microphone icon starts a
 * recording through IflyrecHelper after a permission check, and releasing it stops or cancels that
 * recording. The helper is given the EditText, and its speech listener drives an elapsed-time
 * label: each tick of the shared CountDownUtil adds one to a counter that countTimer formats.
 * Confirm passes the field's text to the callback and closes the popup. Cancel, release, end of
 * speech and dismiss all stop the timer.
 */
package cn.dortemex.easygo.view.voice2text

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
import cn.dortemex.easygo.platform.R
import com.dortemex.android.lib.speech.text.IflyrecHelper
import com.dortemex.android.lib.permission.dialog.PermissionRequest
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.util.CountDownUtil
import com.dortemex.android.lib.util.log.LogUtil2

class VoiceInputPopupWindowV2(
        val activity: Activity?,
        val maxLength: Int,
        val confirm: (String) -> Unit) : PopupWindow(activity) {
  private var pressTime: Long = 0
  var time: Int = 0
  /**
   * Created on first use and shared by the speech listener, the touch handler and dismiss, which
   * all call stopAll on it.
   */
  private val countDownUtil by lazy {
    CountDownUtil(activity, 1000)
  }

  init {
    initView()
  }

  fun initView() {
    val view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_voice_input_for_h5, null)
    contentView = view
    width = ViewGroup.LayoutParams.FILL_PARENT
    isOutsideTouchable = true
    isFocusable = true
    animationStyle = R.anim.push_top_in
    setBackgroundDrawable(ColorDrawable(0x60000000))
    inputMethodMode = INPUT_METHOD_NEEDED
    softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    val etProjectName = view.findViewById<EditText>(R.id.et_project_name)
    // A maxLength of 0 means a limit of 100 characters; any other value is used as given.
    etProjectName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(if (maxLength == 0) 100 else maxLength))
    val tvTip = view.findViewById<TextView>(R.id.tv_state)
    tvTip.text = "长按录音"
    view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v -> onCancelClick(v) }
    view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { v -> onConfirmClick(etProjectName, v) }
    val ivVoice = view.findViewById<ImageView>(R.id.iv_voice)
    // One helper is built per popup, and every touch on the icon reuses it.
    val helper = initTools(tvTip, etProjectName)
    ivVoice.setOnTouchListener { v, event -> onTouch(helper, tvTip, v, event) }
  }

  private fun onCancelClick(view: View) {
    dismiss()
  }

  private fun onConfirmClick(etProjectName: EditText, view: View) {
    confirm.invoke(etProjectName.text.toString())
    dismiss()
  }

  private fun onTouch(helper: IflyrecHelper, tvState: TextView, view: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      // Recording starts only after all three permissions are granted; a refusal only logs.
      checkPermission {
        LogUtil2.d("VoiceInputPopupWindowV2", "按下")
        pressTime = System.currentTimeMillis()
        helper.keepRecord = true
        helper.startRecordTask()
      }

    } else if (event.action == MotionEvent.ACTION_UP) {
      LogUtil2.d("VoiceInputPopupWindowV2", "松手")
      // pressTime is reused to hold the press duration. For example, a press at 10000 ms released
      // at 10800 ms gives 800, which is below 1200, so the record task is cancelled.
      pressTime = System.currentTimeMillis() - pressTime
      // a press shorter than 1.2s does not count as a recording
      if (pressTime < 1200) {
        helper.keepRecord = false
        helper.cancelRecordTask()
      }
      // This runs after both short and long presses, so releasing always ends a recording that is
      // still active.
      if (helper.isRecording()) {
        LogUtil2.d("VoiceInputPopupWindowV2", "取消录音 ")
        helper.cancelRecord()
      }
      countDownUtil.stopAll()
      tvState.text = "长按录音"
    }
    return true
  }

  private fun initTools(tv: TextView,et:EditText): IflyrecHelper {
    val helper = IflyrecHelper(activity,et)
    helper.initVoice(activity)
    helper.speechListener = object : IflyrecHelper.SpeechListener {
      override fun onBeginOfSpeech() {
        tv.text = "00:00"
        // The counter resets at each start of speech, so the label counts from zero every time.
        time = 0
        countDownUtil.addTimeListener {
          time++
          val activity = this@VoiceInputPopupWindowV2.activity
          // The label is updated on the UI thread, and only while the popup is still showing.
          activity?.runOnUiThread {
            if (this@VoiceInputPopupWindowV2.isShowing()) {
              tv.text = countTimer(time)
            }
          }
        }
      }

      override fun onEndOfSpeech() {
        if (helper.isRecording()) {
          LogUtil2.d("VoiceInputPopupWindowV2", "取消录音 ")
          helper.cancelRecord()
        }
        countDownUtil.stopAll()
        tv.text = "长按录音"
      }
    }
    return helper
  }

  /**
   * 3725 gives 01:02:05 and 75 gives 01:15. Below an hour, i % 3600 / 60 equals i / 60.
   */
  fun countTimer(i: Int): String {
    return if (i >= 3600) {
      formatTime(i / 3600) + ":" + formatTime(i % 3600 / 60) + ":" + formatTime(i % 60)
    } else {
      formatTime(i % 3600 / 60) + ":" + formatTime(i % 60)
    }
  }

  private fun formatTime(i: Int): String {
    // Only values below 10 are padded, so an hours value above 99 prints in full.
    return if (i < 10) "0$i" else "" + i
  }

  override fun dismiss() {
    super.dismiss()
    // Stopping the timer here covers every route that closes the popup through dismiss.
    countDownUtil.stopAll()
  }

  private fun checkPermission(success: () -> Unit) {
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO)
    // If the user declines, the callback only logs, so no recording starts.
    PermissionRequest.request(activity, permissions, 3, "该操作需要录音权限", object : IPermissionCallBack {
      override fun onHasPermission() {
        success.invoke()
      }

      override fun onUserCancelPermission(vararg permission: String?) {
        LogUtil2.d("VoiceInputPopupWindowV2", "拒绝")
      }
    })
  }

}
