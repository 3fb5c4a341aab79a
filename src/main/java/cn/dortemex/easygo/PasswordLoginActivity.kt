/*
 * Runs the password login screen: it shows the title bar parts, checks that both fields are
 * non-empty, posts encrypted credentials to the login_app endpoint and moves to IndexMainActivity
 * on success. Both the title back button and the hardware Back key go through goBackPage, which
 * starts a new LoginActivity and finishes this one. The request building matches
 * LoginActivity.doPasswordLogin, except that success calls PushTokenUpload.sendPushToken instead
 * of PushManager.register.
 */
package cn.dortemex.easygo

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.dortemex.easygo.base.BaseActivity
import cn.dortemex.easygo.platform.user.AppLoginResponseModel
import cn.dortemex.easygo.platform.user.UserManager
import cn.dortemex.easygo.push.PushTokenUpload
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.util.SoftInputAssist
import com.dortemex.android.lib.util.sign.SignUtil
import com.dortemex.android.lib.widget.textview.ButtonBgUi
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.util.ParamsUtils
import java.net.URLEncoder

class PasswordLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_login)
        SoftInputAssist.assistActivity(this)
        // Each title bar part is looked up inside the titleBar view and made visible, so these ids
        // resolve only within that view.
        findViewById<View>(R.id.titleBar).findViewById<RelativeLayout>(R.id.rl_title).visibility =
            View.VISIBLE
        findViewById<View>(R.id.titleBar).findViewById<View>(R.id.status_bar).visibility = View.VISIBLE
        findViewById<View>(R.id.titleBar).findViewById<FrameLayout>(R.id.fl_back).visibility =
            View.VISIBLE
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvCenterTitle).visibility =
            View.VISIBLE
        findViewById<View>(R.id.titleBar).findViewById<FrameLayout>(R.id.fl_back)
            .setOnClickListener(::onBackClick)
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvCenterTitle).text =
            "密码登录"
        findViewById<ButtonBgUi>(R.id.btLogin).setOnClickListener(::onLoginClick)
    }

    /**
     * 返回
     */
    private fun onBackClick(view: View?) {
        goBackPage()
    }

    /**
     * 登录
     */
    private fun onLoginClick(view: View?) {
        val name = findViewById<EditText>(R.id.etName).text.toString()
        // Only an empty string is rejected; whitespace-only input passes both checks.
        if (name.isEmpty()) {
            ToastHelper.showInfo(this, "请输入用户名")
            return
        }
        val password = findViewById<EditText>(R.id.etPass).text.toString()
        if (password.isEmpty()) {
            ToastHelper.showInfo(this, "请输入密码")
            return
        }
        // The fields are read again instead of reusing name and password; the values are the same
        // because nothing runs in between.
        doPasswordLogin(
            findViewById<EditText>(R.id.etName).text.toString(),
            findViewById<EditText>(R.id.etPass).text.toString()
        )
    }

    /**
     * 密码登录
     */
    private fun doPasswordLogin(loginName: String, password: String) {

        val params = JSONObject().apply {
            put("loginName", loginName)
        }

        try {
            // The key is the uuid string without its first and last character, e.g. 36 characters
            // give a 34-character key; rkey below gets the full string.
            val uuid = SignUtil.generateVer3UUID()
            val k = uuid.toString()

            // 去除首尾各一个字符
            val keyPlus = k.substring(1, k.length - 1)

            // 使用uuid加密密码
            val encodedPass =
                URLEncoder.encode(SignUtil.setEncrypt(password, keyPlus), "UTF-8")

            params.put("password", encodedPass)
            params.put("rkey", uuid.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        HttpRequest2.builder(this, getShopApi(R.string.login_app))
            .response(object : RequestCallback<AppLoginResponseModel>() {
                override fun success(value: AppLoginResponseModel?) {
                    ToastHelper.showInfo(this@PasswordLoginActivity, "登录成功")
                    // A null response skips saving, yet the push token upload and navigation still
                    // run.
                    value?.let {
                        UserManager.getInstance().saveLoginInfo(it)
                    }
                    PushTokenUpload.sendPushToken(this@PasswordLoginActivity)

                    //跳转到主页面
                    val intent = Intent(this@PasswordLoginActivity, IndexMainActivity::class.java)
                    startActivity(intent)
                    // Finishing removes this screen, so Back from the main page does not come
                    // here.
                    finish()

                }

                override fun failed(code: Int, errMsg: String?, errorType: String?) {
                    // Shows e.g. "code:500,msg:error" for code 500 and message "error".
                    ToastHelper.showInfo(
                        this@PasswordLoginActivity,
                        ("code:%s," + "msg:%s").format(code, errMsg)
                    )
                }

            })
            .build()
            .postBody(ParamsUtils.getExpandedParams(params, false))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back returns true so the default handling does not also finish the activity; all other
        // keys go to super.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                //返回
                goBackPage()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 返回上一页面
     */
    private fun goBackPage() {
        // This starts a new LoginActivity instead of returning to an existing one, so its
        // agreement checkbox starts unticked again.
        val intent = Intent(this@PasswordLoginActivity, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }
}
