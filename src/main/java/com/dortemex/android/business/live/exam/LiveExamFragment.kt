/*
 * Shows a live course's exam panel. updateData stores the course id and exam-start setting, sets
 * the start hint, then posts a request for exam info. A successful reply stores examInfo, fills
 * the duration, score, status and attempt views, and refreshes the button. While startExamStatus
 * is 8, the button waits for one of two things. For start settings 4 and 5 it waits for the host
 * activity's duration check; otherwise a per-tick countdown runs until updateCanExam turns status
 * 8 into 1. A click opens the exam page only when examInfo allows it.
 */
package com.dortemex.android.business.live.exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.dortemex.easygo.base.BaseFragment
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.platform.tools.ContextHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.dortemex.android.business.live.LiveDetailActivity
import com.dortemex.android.business.live.R
import com.dortemex.android.business.live.model.CourseDetail
import com.dortemex.android.business.live.model.ExamInfo
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.util.CountDownUtil
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import java.util.HashMap

class LiveExamFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): LiveExamFragment {
            // The bundle is empty and nothing in the fragment reads arguments, so all data comes
            // later through updateData.
            val args = Bundle()
            val fragment = LiveExamFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var rootView: View? = null
    private var examMinuteText: AppCompatTextView? = null
    private var passScoreText: AppCompatTextView? = null
    private var totalScoreText: AppCompatTextView? = null
    private var examScoreText: AppCompatTextView? = null
    private var examUnitText: AppCompatTextView? = null
    private var examNameText: AppCompatTextView? = null
    private var examDescText: AppCompatTextView? = null
    private var passStatusText: AppCompatTextView? = null
    private var residueAttemptText: AppCompatTextView? = null
    private var examButton: QMUIRoundButton? = null

    private var examInfo: ExamInfo? = null

    private var countDownUtil: CountDownUtil? = null

    /**
     * Kept as one instance so every registration in updateExamButton hands CountDownUtil the same
     * listener, which forwards each tick to onCountDownTick.
     */
    private val countDownListener = CountDownUtil.TimeListener { onCountDownTick() }

    private var liveCourseId: String? = null

    /**
     * Only 4 and 5 get special handling: a start hint, and, at status 8, a wait on the host
     * activity's duration check instead of the countdown.
     */
    private var startExamTime: Int = 0

    private var startExamHintLayout: LinearLayout? = null
    private var startExamHintText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The inflated view is kept across calls, so recreating the view reuses the same tree; the
        // lookups below still run each time and rebind the same widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.business_live_fragment_exam, null)
        }
        examMinuteText = rootView?.findViewById(R.id.tvExamMinute)
        passScoreText = rootView?.findViewById(R.id.tvExamStandardScore)
        totalScoreText = rootView?.findViewById(R.id.tvTotalScore)
        examScoreText = rootView?.findViewById(R.id.tvExamScore)
        examUnitText = rootView?.findViewById(R.id.tvExamUnit)
        examNameText = rootView?.findViewById(R.id.tvExamName)
        examDescText = rootView?.findViewById(R.id.tvExamDesc)
        passStatusText = rootView?.findViewById(R.id.tvPassStatus)
        residueAttemptText = rootView?.findViewById(R.id.tvResidueAttempt)
        examButton = rootView?.findViewById(R.id.btExam)
        examButton?.setOnClickListener { onExamClick(it) }

        startExamHintLayout = rootView?.findViewById(R.id.llStartExamHint)
        startExamHintText = rootView?.findViewById(R.id.tvStartExamHint)

        return rootView
    }

    private fun onExamClick(v: View) {
        // Clicks are ignored until exam info has loaded and canExam() is true; the host activity
        // is flagged only when it is a LiveDetailActivity.
        if (examInfo != null && examInfo!!.canExam()) {
            if (getActivity() is LiveDetailActivity) {
                (getActivity() as LiveDetailActivity).setIsGoToExam(true)
            }
            openExam()
        }
    }

    fun openExam() {
        if (examInfo != null) {
            // The exam page URL joins the configured host, a fixed path with type=0 and
            // needClosePage=true, and the exam and attend-result ids from examInfo.
            val h5Url = AppConfig.getYuenHost() +
                    "/subPackages/exams/home/index?type=0&needClosePage=true&examId=" + examInfo!!.examId +
                    "&userExamAttendResultId=" + examInfo!!.userExamAttendResultId

            ContextHolder.getApp().openH5(h5Url)
        }
    }

    /**
     * Fields are stored before the hint and request run, because both read them. If onCreateView
     * has not run yet, the view updates are skipped silently through the null-safe calls.
     */
    fun updateData(infoBean: CourseDetail) {
        liveCourseId = infoBean.liveCourseId.toString()
        startExamTime = infoBean.startExamTime
        initStartExamHint()
        loadExamInfo(liveCourseId)
    }

    private fun initStartExamHint() {
        // For example, 5 shows the hint with "30", 4 shows it with "15", and any other value hides
        // it.
        when (startExamTime) {
            4 -> {
                startExamHintLayout?.setVisibility(View.VISIBLE)
                startExamHintText?.setText("15")
            }
            5 -> {
                startExamHintLayout?.setVisibility(View.VISIBLE)
                startExamHintText?.setText("30")
            }
            else -> {
                startExamHintLayout?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * 获取考试信息
     */
    private fun loadExamInfo(id: String?) {
        val params: MutableMap<String, String> = HashMap()
        // A null course id is sent as an empty string rather than being left out of the body.
        params["liveCourseId"] = id ?: ""
        HttpRequest2.builder(activity, AppConfig.getShopHost() + resources.getString(R.string.business_live_get_exam_info))
            .params(params)
            .response(object : RequestCallback<ExamInfo>() {
                override fun success(info: ExamInfo?) {
                    examInfo = info
                    if (examMinuteText != null) examMinuteText!!.text = if (info == null) null else info.testDuration.toString()
                    if (passScoreText != null) passScoreText!!.text = if (info == null) null else info.passScore.toString()
                    if (totalScoreText != null) totalScoreText!!.text = "/" + (if (info == null) null else info.totalScore.toString()) + "分"
                    // Statuses 0, 1, 7 and 8 show "---" and hide the unit; any other status, or a
                    // null reply, falls into the first branch.
                    if (info == null || info.startExamStatus != 0 && info.startExamStatus != 1 &&
                        info.startExamStatus != 7 && info.startExamStatus != 8
                    ) {
                        if (examScoreText != null) examScoreText!!.text = if (info == null) null else info.examScore.toString()
                        if (examUnitText != null) examUnitText!!.visibility = View.VISIBLE
                    } else {
                        if (examScoreText != null) examScoreText!!.text = "---"
                        if (examUnitText != null) examUnitText!!.visibility = View.GONE
                    }
                    examNameText?.setText(info?.title)
                    examDescText?.setText(info?.examDesc)
                    // This must follow the assignment of examInfo above, because updateExamButton
                    // reads the field, not the reply.
                    updateExamButton()
                    // The nested check hides the pass label for statuses 0 and 7 and shows it
                    // otherwise; for example, status 7 gives GONE and status 3 gives VISIBLE.
                    if (passStatusText != null) passStatusText!!.visibility =
                        if (info == null || info.startExamStatus != 0) if (info == null || info.startExamStatus != 7) View.VISIBLE else View.GONE else View.GONE
                    if (info != null) {
                        // Passing includes equality: a score of 60 against a pass score of 60
                        // shows "通过" with the pass gradient.
                        passStatusText?.setText(if (info.examScore >= info.passScore) "通过" else "未通过")

                        activity?.let {
                            passStatusText?.background =
                                ContextCompat.getDrawable(it, if (info.examScore >= info.passScore)
                                    R.drawable.business_live_shape_gradient_exam_pass
                                else R.drawable.business_live_shape_gradient_exam_unpass)
                        }
                    }
                    // A residueAttempt of -1 is shown as "无限次"; any other value is printed as is.
                    residueAttemptText?.setText("剩余次数：${
                        if (info != null && info.residueAttempt == -1)
                            "无限次"
                        else info?.residueAttempt
                    }")

                    // A passed exam hides the button, the start hint and the attempt count,
                    // overriding what initStartExamHint set earlier.
                    if (info != null && info.examScore >= info.passScore) {
                        examButton?.visibility = View.GONE
                        startExamHintLayout?.visibility = View.GONE
                        residueAttemptText?.visibility = View.GONE
                    }
                }

                override fun failed(code: Int, errorMessage: String, data: String) {
                    // On failure examInfo keeps its previous value and the views are left
                    // unchanged.
                    ToastHelper.showInfo(activity, errorMessage)
                }
            }).build().postBody()
    }

    private fun updateExamButton() {
        if (examInfo == null) return
        updateButtonBackground()
        //startExamStatus 为 8 时不使用 examBtnText() 更新按钮文案
        if (examInfo != null && examInfo!!.startExamStatus == 8 ) {
            // Here the activity's judgeTotalDurationIsFull decides. If it returns false, the
            // button keeps its current text until updateCanExam is called again.
            if (startExamTime == 4 || startExamTime == 5){
                if (getActivity() is LiveDetailActivity){
                    val detailActivity = activity as LiveDetailActivity?
                    if (detailActivity!!.judgeTotalDurationIsFull(detailActivity.currentTotalDuration)){
                        updateCanExam()
                    }
                }
            }else{
                // The timer is created once and reused; the listener is added again on each pass
                // through this branch.
                if (countDownUtil == null) {
                    countDownUtil = CountDownUtil(activity, 1000)
                }
                countDownUtil?.addTimeListener(countDownListener)
            }
        }else {
            // Any status other than 8 takes its label from examBtnText(), including the status 1
            // that updateCanExam sets.
            examButton?.text = examInfo?.examBtnText()
        }
    }

    private fun onCountDownTick() {
        if (examInfo != null) {
            // Each tick lowers the count by one. For example, 125 becomes 124, giving m=2 and s=4,
            // so the button reads "02分04秒后才能答题".
            examInfo!!.liveExamCountDown = examInfo!!.liveExamCountDown - 1
            if (examInfo!!.liveExamCountDown <= 0) {
                // At zero or below, the timer is stopped before the switch, so no further ticks
                // decrement the count.
                countDownUtil?.stopAll()
                updateCanExam()
            } else {
                val m = examInfo!!.liveExamCountDown / 60
                val s = examInfo!!.liveExamCountDown % 60
                val minute = if (m < 10) "0$m" else "" + m
                val second = if (s < 10) "0$s" else "" + s
                examButton?.text = "$minute" + "分" + "$second" + "秒后才能答题"
            }
        }
    }

    /**
     * 更新按钮背景
     * 可考试时为蓝色背景，不可考试时为灰色背景
     */
    private fun updateButtonBackground() {
        if (activity == null) return
        if (examInfo == null) return
        val drawable = examButton?.background as QMUIRoundButtonDrawable
        // canExam() alone picks the colour: the blue resource when the exam is open, the grey one
        // otherwise.
        if (examInfo!!.canExam()) {
            drawable.setBgData(AppCompatResources.getColorStateList(activity!!, R.color.color_345DDE))
        } else {
            drawable.setBgData(AppCompatResources.getColorStateList(activity!!, R.color.business_live_color_C3C7CD))
        }
    }

    fun updateCanExam() {
        //startExamStatus 8 转为 1
        if (examInfo != null && examInfo!!.startExamStatus == 8) {
            examInfo!!.startExamStatus = 1
        }
        updateExamButton()
    }

    override fun onDestroy() {
        // Stops the timer before teardown so ticks no longer reach this fragment's views.
        countDownUtil?.stopAll()
        super.onDestroy()
    }

    override fun onLazyLoad() {}
}
