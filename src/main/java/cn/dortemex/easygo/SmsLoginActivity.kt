/*
 * First step of SMS login: the user types a phone number and requests a code. After each edit the
 * button is recoloured as active only when the number passes FormatUtils.checkPhone. A tap checks
 * the number again, then posts the code request. On success the screen opens SmsCodeCheckActivity
 * with the number in the "phone" extra and finishes itself; on failure it shows the error and
 * stays open. Back asks for confirmation and returns to LoginActivity.
 */
package cn.dortemex.easygo

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import cn.dortemex.easygo.base.BaseActivity
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.util.FormatUtils
import com.dortemex.android.lib.util.SoftInputAssist
import com.dortemex.android.lib.util.ui.statusbar.StatusBarUtils
import com.dortemex.android.lib.widget.ClearEditText
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.dialog.DialogHelper
import com.dortemex.android.platform.widget.textview.TuhuIconFontTextView

class SmsLoginActivity : BaseActivity() {
    /**
     * Background drawable of the request button, looked up and cast on the first updateBtn call
     * and reused afterwards.
     */
    private var rb: QMUIRoundButtonDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_sms_code)

        SoftInputAssist.assistActivity(this)
        StatusBarUtils.setTitleBarColor(this,findViewById(R.id.statusBar),R.color.white,true)

        //返回
        findViewById<TuhuIconFontTextView>(R.id.tvBack).setOnClickListener{
            goBackPage()
        }
        findViewById<ClearEditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Recolours the button on every edit. The button stays clickable either way, so the
            // click handler repeats the checks to choose which message to show.
            override fun afterTextChanged(editable: Editable?) {
                updateBtn(
                    !TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPhone).text.toString())
                            && FormatUtils.checkPhone(
                        findViewById<ClearEditText>(R.id.etPhone).text.toString()
                    )
                )
            }
        })
        findViewById<QMUIRoundButton>(R.id.btGetSmsCode).setOnClickListener {
            // An empty field and a malformed number get separate toasts, and in both cases no
            // request is made.
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPhone).text.toString())) {
                ToastHelper.showInfo(this, "请输入手机号")
                return@setOnClickListener
            }
            if (!FormatUtils.checkPhone(findViewById<ClearEditText>(R.id.etPhone).text.toString())) {
                ToastHelper.showInfo(this, "请输入正确的手机号")
                return@setOnClickListener
            }
            getSmsCode()
        }
    }

    /**
     * 获取短信验证码
     */
    private fun getSmsCode() {
        val params = HashMap<String, String>()
        // The number passed on after success is the one sent in this request.
        params["mobile"] = findViewById<ClearEditText>(R.id.etPhone).text.toString()
        // Must match the type used for resends in SmsCodeCheckActivity.
        params["type"] = "Login"
        HttpRequest2.builder(
            this,getShopApi(R.string.login_shop_app_send_sms_code)
        )
            .params(params)
            .response(object : RequestCallback<String>() {
                override fun success(apiResponse: String?) {
                    val intent = Intent(this@SmsLoginActivity,SmsCodeCheckActivity::class.java)
                    // The "phone" key is the one SmsCodeCheckActivity reads; without it that
                    // screen cannot log in.
                    intent.putExtra("phone", params["mobile"])
                    startActivity(intent)
                    // Finished so this screen is not left behind the code screen, whose own back
                    // action goes to LoginActivity.
                    finish()
                }

                override fun failed(code: Int, errorMsg: String?, tid: String?) {
                    // Only the server message is shown; the number stays in the field so the user
                    // can tap again.
                    ToastHelper.showInfo(this@SmsLoginActivity, errorMsg)
                }
            })
            .build()
            .postBody()

    }
    /**
     * true gives an orange button with white text, false a light grey button with grey text.
     */
    private fun updateBtn(isSubmit: Boolean) {
        if (rb == null) {
            rb = findViewById<QMUIRoundButton>(R.id.btGetSmsCode).background as QMUIRoundButtonDrawable
        }
        if (isSubmit) {
            rb?.setBgData(AppCompatResources.getColorStateList(this, R.color.color_ff7329))
            findViewById<QMUIRoundButton>(R.id.btGetSmsCode).setTextColor(ContextCompat.getColor(this, R.color.color_ffffff))
        } else {
            rb?.setBgData(AppCompatResources.getColorStateList(this, R.color.color_f5f5f5))
            findViewById<QMUIRoundButton>(R.id.btGetSmsCode).setTextColor(ContextCompat.getColor(this, R.color.color_bfbfbf))
        }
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

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Sends the hardware back key through the same dialog and consumes it, so the screen does
        // not close without confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
