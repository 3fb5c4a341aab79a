/*
 * Shows the login entry screen, where the WeWorkAuth, password-screen and SMS-screen paths only
 * proceed once the agreement checkbox is ticked, and where two links open agreement pages in
 * H5ContainerActivity. The checkbox listener writes isAgree, and each gated click handler reads it
 * before doing anything. A WeWorkAuth instance is registered in onCreate and unregistered in
 * onDestroy; its success callback passes the returned profile to doTHLogin, which posts it to the
 * get_user_token endpoint. Both doTHLogin and doPasswordLogin save the response through
 * UserManager, register push, open IndexMainActivity and finish this screen, while failures only
 * show a toast.
 */
package cn.dortemex.easygo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import cn.dortemex.easygo.auth2.WeWorkAuth
import cn.dortemex.easygo.auth2.WeWorkAuthImpl
import cn.dortemex.easygo.base.BaseActivity
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.platform.tools.StatusBarUtils
import cn.dortemex.easygo.platform.user.AppLoginResponseModel
import cn.dortemex.easygo.platform.user.UserManager
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.push.core.PushManager
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.util.sign.SignUtil
import com.dortemex.android.lib.widget.textview.ButtonBgUi
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.sensor.bury.SensorBury
import com.dortemex.android.platform.util.ParamsUtils
import java.net.URLEncoder

class LoginActivity: BaseActivity() {

    //微信授权代理类
    private var thAuthorization: WeWorkAuth? = null

    //是否同意协议
    private var isAgree = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login)
        StatusBarUtils.setStatusBarTransparent(this)

        //注册微信登录监听
        thAuthorization = WeWorkAuthImpl()
        // register receives this activity before any login call can happen; unRegister in
        // onDestroy is its counterpart.
        thAuthorization?.register(this)

        findViewById<ButtonBgUi>(R.id.btWXLogin).setOnClickListener(::onWeChatLoginClick)

        findViewById<TextView>(R.id.tvLoginPrivate).setOnClickListener(::onPrivacyClick)
        findViewById<TextView>(R.id.tvPrivacyAgreement).setOnClickListener(::onAgreementClick)

        findViewById<TextView>(R.id.tvPasswordLogin).setOnClickListener(::onPasswordLoginClick)
        findViewById<ButtonBgUi>(R.id.btSmsLogin).setOnClickListener(::onSmsLoginClick)
        // isChecked is set before the listener is attached, so the initial value does not pass
        // through onAgreeCheckedChange.
        findViewById<AppCompatCheckBox>(R.id.cbCheckBox).apply {
            isChecked = isAgree
            setOnCheckedChangeListener(::onAgreeCheckedChange)
        }
        // extras is null when the intent carries none, and then the block is skipped; autoLogin
        // must be present and true, and this path runs doPasswordLogin with fixed credentials
        // without checking isAgree.
        intent.extras?.apply {
            if(containsKey("autoLogin") && getBoolean("autoLogin")){
                doPasswordLogin("demo_user","YOUR_PASSWORD")
            }
        }

    }

    /**
     * 微信登录
     */
    private fun onWeChatLoginClick(view: View?)
    {
        if (!isAgree) {
            ToastHelper.showInfo(this, "请先同意协议")
            return
        }
        // If thAuthorization is null, nothing happens and no toast appears. Only success continues
        // to the server login, and its profile may be null, which is forwarded unchanged as the
        // code.
        thAuthorization?.apply {
            login(object : WeWorkAuth.AuthCallback {
                override fun success(profile: String?) {
                    ToastHelper.showInfo(this@LoginActivity, "授权成功")
                    //请求服务登录接口
                    doTHLogin(profile)
                }

                override fun fail() {
                    ToastHelper.showInfo(this@LoginActivity, "授权失败")
                }

                override fun cancel() {
                    ToastHelper.showInfo(this@LoginActivity, "授权取消")
                }
            })
        }
    }

    /**
     * 服务协议
     */
    private fun onPrivacyClick(view: View?){
        // Only this link records a click event before opening the page.
        SensorBury.trackClickElement("action_click","/app/home","服务协议","")
        val intent = Intent(this, H5ContainerActivity::class.java)
                intent.putExtra(
                    "url",
                    "${AppConfig.getH5Host()}/app-h5/business-platform/#/pages/agreement"
                )
                startActivity(intent)
    }

    /**
     * 隐私政策
     */
    private fun onAgreementClick(view: View?){
        // Opens the privacyAgreement path; the agreement path is opened by onPrivacyClick.
        val intent = Intent(this, H5ContainerActivity::class.java)
        intent.putExtra(
            "url",
            "${AppConfig.getH5Host()}/lanhuBase/business-platform/#/privacyAgreement/index"
        )
        startActivity(intent)
    }

    /**
     * 密码登录
     */
    private fun onPasswordLoginClick(view: View?){
        if (!isAgree) {
            ToastHelper.showInfo(this, "请先同意协议")
            return
        }
        val intent = Intent(this, PasswordLoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * 短信登录
     */
    private fun onSmsLoginClick(view: View?){
        if (!isAgree) {
            ToastHelper.showInfo(this, "请先同意协议")
            return
        }
        val intent = Intent(this, SmsLoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * 协议同意
     */
    private fun onAgreeCheckedChange(compoundButton: CompoundButton, isChecked: Boolean){
        // The only place isAgree changes after onCreate.
        isAgree = isChecked
    }

    /**
     * 执行密码登录
     */
    private fun doPasswordLogin(loginName: String, password: String) {
        // loginName is always sent; password and rkey are added only if the whole try block
        // completes.
        val params = JSONObject().apply {
            put("loginName", loginName)
        }

        try {
            // The key is the uuid string minus its first and last character, e.g. a 36-character
            // string yields a 34-character key.
            val uuid = SignUtil.generateVer3UUID()
            val k = uuid.toString()

            // 去除首尾各一个字符
            val keyPlus = k.substring(1, k.length - 1)

            // 使用uuid加密密码
            val encodedPass =
                URLEncoder.encode(SignUtil.setEncrypt(password, keyPlus), "UTF-8")

            params.put("password", encodedPass)
            // rkey carries the full untrimmed uuid string, not the trimmed key used for
            // encryption.
            params.put("rkey", uuid.toString())
        } catch (e: Exception) {
            // Any exception, including substring throwing on a string shorter than 2 characters,
            // is printed, and the request below is still sent with loginName only.
            e.printStackTrace()
        }

        HttpRequest2.builder(this, getShopApi(R.string.login_app))
            .response(object : RequestCallback<AppLoginResponseModel>() {
                override fun success(value: AppLoginResponseModel?) {
                    ToastHelper.showInfo(this@LoginActivity, "登录成功")
                    // A null response is not saved, but push registration and navigation still
                    // happen.
                    value?.let {
                        UserManager.getInstance().saveLoginInfo(it)
                    }
                    PushManager.register()

                    //跳转到主页面
                    val intent = Intent(this@LoginActivity, IndexMainActivity::class.java)
                    startActivity(intent)
                    // Finishing removes this screen, so Back from the main page does not return to
                    // login.
                    finish()
                }

                override fun failed(code: Int, errMsg: String?, errorType: String?) {
                    // Formats e.g. code 401 and msg "x" as "code:401,msg:x"; a null message prints
                    // as "null".
                    ToastHelper.showInfo(
                        this@LoginActivity,
                        ("code:%s," + "msg:%s").format(code, errMsg)
                    )
                }

            }).build().postBody(ParamsUtils.getExpandedParams(params, false))
    }

    /**
     * 使用授权码登录
     */
    private fun doTHLogin(code: String?) {
        // appBizId is fixed; the code comes from the WeWorkAuth success profile.
        val params = JSONObject().apply {
            put("appBizId", "TCTAPP")
            put("code", code)
        }

        HttpRequest2.builder(this, getShopApi(R.string.get_user_token))
            .response(object : RequestCallback<AppLoginResponseModel>() {
                override fun success(value: AppLoginResponseModel?) {
                    ToastHelper.showInfo(this@LoginActivity, "登录成功")
                    value?.let {
                        UserManager.getInstance().saveLoginInfo(it)
                    }
                    PushManager.register()

                    //跳转到主页面
                    val intent = Intent(this@LoginActivity, IndexMainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun failed(code: Int, errMsg: String?, errorType: String?) {
                    ToastHelper.showInfo(
                        this@LoginActivity,
                        ("code:%s," + "msg:%s").format(code, errMsg)
                    )
                }

            }).build().postBody(ParamsUtils.getExpandedParams(params, false))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register in onCreate.
        thAuthorization?.unRegister()
    }

}
