/*
 * Shows a waiting text, reads the KeFuParams passed as extra "params", fetches the user's IM
 * account from KeFuClient, logs in through KeFuManager, then starts the chat and closes itself.
 * Each failure along the way ends in fail, which shows a toast and closes the screen, so the
 * activity does not stay open once a result arrives.
 */
package com.android.tuhukefu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.TTKeFuHelper;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.LoginInfo;
import com.android.tuhukefu.callback.GetChatTypeCallBack;
import com.android.tuhukefu.callback.KeFuIMLoginCallBack;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.utils.KeFuCommonUtils;

/**
 * Logs the user in to the IM of the chosen channel with the account the KeFu server keeps for them, then opens
 * the chat (extra "params").
 */
public class TuHuKeFuLoginActivity extends FragmentActivity {

    /**
     * Set once in onCreate and read again in the login callback to start the chat.
     */
    private KeFuParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvHint = new TextView(this);
        tvHint.setText("正在连接客服，请稍等...");
        setContentView(tvHint);
        params = (KeFuParams) getIntent().getSerializableExtra("params");
        // Without params there is nobody to log in, so the screen closes at once.
        if (params == null) {
            finish();
            return;
        }
        KeFuClient.getInstance().getLoginInfo(params.getUserId(), params.getUserName(), params.getPhoneNo(), new ResultCallback<ApiResponseBean<LoginInfo>>() {
            @Override
            public void onSuccess(ApiResponseBean<LoginInfo> bean) {
                // A missing body, a failed flag or an empty result all count as failure; the
                // server's error message is shown when there is one, else the generic text.
                if (bean == null || !bean.isSuccess() || bean.getResult() == null) {
                    fail(bean == null || bean.getError() == null ? "服务器异常，请稍后再试" : bean.getError().getMessage());
                    return;
                }
                login(bean.getResult());
            }

            @Override
            public void onFailure(Exception e) {
                fail("服务器异常，请稍后再试");
            }
        });
    }

    private void login(LoginInfo loginInfo) {
        final KeFuManager manager = KeFuManager.getInstance();
        // Only the non-HuanXin channel takes the app key from the login info, and an empty key
        // keeps the one already set.
        if (!manager.isHuanXin && !TextUtils.isEmpty(loginInfo.getAppKey()))
            TTKeFuHelper.getInstance().setAPP_KEY(loginInfo.getAppKey());
        manager.login(this, loginInfo.getImUsername(), loginInfo.getImPassword(), new KeFuIMLoginCallBack() {
            @Override
            public void onSuccess() {
                // The login may finish after the user has left this screen, and then nothing more
                // is started.
                if (KeFuCommonUtils.isContextDestroyed(TuHuKeFuLoginActivity.this))
                    return;
                // The chat opens from the app context once the service info is in, so this screen may go.
                manager.getKeFuInfoOrStatChatOrLogin(getApplicationContext(), params,
                        manager.isHuanXin ? GetChatTypeCallBack.ChatType.HUAN_XIN : GetChatTypeCallBack.ChatType.IM);
                finish();
            }

            @Override
            public void onFailure() {
                fail("登录客服失败，请稍后再试");
            }
        });
    }

    private void fail(String message) {
        KeFuCommonUtils.showShortToast(this, message);
        finish();
    }
}
