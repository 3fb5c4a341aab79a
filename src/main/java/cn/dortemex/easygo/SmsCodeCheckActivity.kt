/*
 * Screen where the user enters the SMS code sent to the number passed in the "phone" extra, then
 * logs in with it. On entry a tick listener counts `time` down from 60. At zero, the resend label
 * turns orange and becomes tappable. A tap clears the input and requests a new code, and the
 * countdown restarts only if that request succeeds. When the code input reports completion, the
 * keyboard is hidden and the code is posted as the login credential. Back, by key or by button,
 * asks for confirmation and then returns to LoginActivity.
 */
package cn.dortemex.easygo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.dortemex.easygo.base.BaseActivity
import cn.dortemex.easygo.platform.user.AppLoginResponseModel
import cn.dortemex.easygo.platform.user.UserManager
import cn.dortemex.easygo.push.PushTokenUpload
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.util.CountDownUtil
import com.dortemex.android.lib.util.SoftInputAssist
import com.dortemex.android.lib.util.ui.statusbar.StatusBarUtils
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.dialog.DialogHelper
import com.dortemex.android.platform.util.ParamsUtils
import com.dortemex.android.platform.widget.group.inputview.VerificationCodeInput
import com.dortemex.android.platform.widget.group.inputview.InputChangedListener
import com.dortemex.android.platform.widget.textview.TuhuIconFontTextView

class SmsCodeCheckActivity : BaseActivity() {
    /**
     * Fetched once in onCreate and used only by hideInputWindow.
     */
    private var imm: InputMethodManager? = null

    private var mCountDownUtil: CountDownUtil? = null
    /**
     * Gates the resend tap. It becomes true when the countdown reaches zero or a resend request
     * fails, and is set false on tap so repeated taps cannot send a second request while one is
     * pending.
     */
    private var isSmsEnable = false
    /**
     * Remaining count shown on the resend label. It is decremented once per tick and reset to 60
     * only after a successful resend.
     */
    private var time = 60
    /**
     * Stays empty if the extra is missing, in which case doPasswordLogin refuses to send and asks
     * the user to leave and retry.
     */
    private var phone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_input_sms_code)

        SoftInputAssist.assistActivity(this)
        StatusBarUtils.setTitleBarColor(this,findViewById(R.id.statusBar),R.color.white,true)

        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // SmsLoginActivity opens this screen only after a code was sent, passing the number under
        // "phone".
        intent?.let {
            it.extras?.let { extras ->
                extras.let {
                    if (extras.containsKey("phone")) {
                        phone = extras.getString("phone","")
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tvSmsSendPhone).text = phone
        mCountDownUtil = CountDownUtil(this, 1000)
        // Started immediately because a code has just been sent, so resending is locked until the
        // count runs out.
        startTimeCountDown()

        findViewById<TextView>(R.id.tvSendTime).setOnClickListener {
            if (isSmsEnable) {
                isSmsEnable = false
                // Clears any digits typed for the previous code before the new one is requested.
                findViewById<VerificationCodeInput>(R.id.etCode).clearContent()
                getSmsCode()
            }
        }

        //返回
        findViewById<TuhuIconFontTextView>(R.id.tvBack).setOnClickListener{
            goBackPage()
        }
        findViewById<VerificationCodeInput>(R.id.etCode).setChangedListener(object : InputChangedListener{
            // Fires once the input is full. The keyboard is hidden first, then the entered text is
            // sent as the login code.
            override fun onComplete(content: String) {
                hideInputWindow()
                doPasswordLogin(content)
            }

            override fun onChanged(content: String) {
            }
        })
    }

    private fun startTimeCountDown() {
        // Each tick lowers time by one. For example, the first tick after a start shows
        // "重新发送（59s）" in grey, and the tick that reaches 0 switches to the orange resend text and
        // stops the util.
        mCountDownUtil?.addTimeListener {
            time--
            if (time <= 0) {
                isSmsEnable = true
                findViewById<TextView>(R.id.tvSendTime).text = "重新发送"
                findViewById<TextView>(R.id.tvSendTime).setTextColor(ContextCompat.getColor(this, R.color.color_ff7329))
                // mCountDownUtil is assigned in onCreate before any call to this method, so the
                // `!!` holds here.
                mCountDownUtil!!.stopAll()
            } else {
                isSmsEnable = false
                val str = "重新发送（%ss）"
                findViewById<TextView>(R.id.tvSendTime).text = str.format(time)
                findViewById<TextView>(R.id.tvSendTime).setTextColor(ContextCompat.getColor(this, R.color.app_text_color_666))
            }
        }
    }

    /**
     * 密码登录
     */
    private fun doPasswordLogin(sms: String) {
        // Guards against a missing "phone" extra and an empty code before any request is made.
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showInfo(this, "请退出重试")
            return
        }
        if (TextUtils.isEmpty(sms)) {
            ToastHelper.showInfo(this, "请输入验证码")
            return
        }
        val params = JSONObject()
        params["loginName"] = phone
        // The SMS code is sent both as password and as rkey, together with type "2".
        params["password"] = sms
        params["rkey"] = sms
        params["type"] = "2"
        HttpRequest2.builder(
            this, getShopApi(R.string.login_app)
        )
            .response(object : RequestCallback<AppLoginResponseModel>() {
                override fun success(apiResponse: AppLoginResponseModel?) {
                    ToastHelper.showInfo(this@SmsCodeCheckActivity, "登录成功", false, 17, 0, 0)
                    // A null response skips saving the login info, but the push token upload and
                    // the navigation below still run.
                    apiResponse?.let {
                        UserManager.getInstance().saveLoginInfo(it)
                    }
                    PushTokenUpload.sendPushToken(this@SmsCodeCheckActivity)
                    startActivity(Intent(this@SmsCodeCheckActivity,IndexMainActivity::class.java))
                    // Finished so that back from the main screen does not return to code entry.
                    finish()
                }

                override fun failed(code: Int, errorMsg: String?, tid: String?) {
                    // Shows the server code and message and leaves the screen as it is.
                    ToastHelper.showInfo(this@SmsCodeCheckActivity, String.format("code:%s,msg:%s", code, errorMsg), false, 17, 0, 0)
                }
            })
            .build()
            .postBody(ParamsUtils.getExpandedParams(params, false))
    }

    /**
     * 获取短信验证码
     */
    private fun getSmsCode() {
        val params = HashMap<String, String>()
        params["mobile"] = phone
        // Same endpoint and type as the first request in SmsLoginActivity, so the resend asks for
        // the same kind of code.
        params["type"] = "Login"
        HttpRequest2.builder(
            this, getShopApi(R.string.login_shop_app_send_sms_code)
        )
            .params(params)
            .response(object : RequestCallback<String>() {
                override fun success(apiResponse: String?) {
                    ToastHelper.showInfo(this@SmsCodeCheckActivity, "验证码已发送，请注意查收", false, 17, 0, 0)
                    //重置时间计数器
                    time = 60
                    // Runs again after time has been reset, so the label counts down from 59 on
                    // the next tick.
                    startTimeCountDown()
                }

                override fun failed(code: Int, errorMsg: String?, tid: String?) {
                    ToastHelper.showInfo(this@SmsCodeCheckActivity, errorMsg, false, 17, 0, 0)
                    // Re-enables the tap so the user can retry at once; the label still reads the
                    // resend text from when the countdown ended.
                    isSmsEnable = true
                }
            })
            .build()
            .postBody()

    }

    /**
     * 退出页面
     */
    private fun goBackPage() {
        // Confirm dismisses the dialog, opens LoginActivity and finishes this screen; cancel only
        // dismisses the dialog.
        DialogHelper.showDialog(
            this,
            "提示",
            "确定是否退出",
            "确定",
            { baseDialog ->
                baseDialog?.dismiss()
                startActivity(Intent(this,LoginActivity::class.java))
                finish()
            },
            "取消",
            { baseDialog -> baseDialog?.dismiss() })
    }

    /**
     * 隐藏输入法
     */
    private fun hideInputWindow() {
        imm?.let {
            // Hides only when the keyboard is active and some view has focus, because the window
            // token comes from the focused view.
            if (it.isActive && currentFocus != null) {
                it.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key goes through the same confirmation dialog; returning true keeps
        // the default finish from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
