/*
 * Wraps the WeWork SDK to ask for an authorization code and report the outcome through
 * AuthCallback. register creates the SDK handle and stores the context, and login reads both, so
 * register must run before login. login sends an auth request, and handleAuthResponse maps the
 * reply onto cancel, fail or success.
 */
package cn.dortemex.easygo.auth2;

import android.content.Context;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.dortemex.android.lib.toast.ToastHelper;

import java.util.UUID;

public class WeWorkAuthImpl implements WeWorkAuth {

    private IWWAPI api;
    private Context context;

    @Override
    public void register(Context context) {
        this.context = context;
        api = WWAPIFactory.createWWAPI(context);
        api.registerApp("YOUR_WW_AUTH_SCHEMA");

    }

    @Override
    public void unRegister() {
        if (api != null) {
            api.unregisterApp();
        }
    }

    @Override
    public void login(AuthCallback authCallback) {

        // If the WeWork app is not installed, only a toast is shown and no AuthCallback method is
        // called.
        if (!api.isWWAppInstalled()) {
            ToastHelper.showInfo(context, "请安装企业微信!");
            return;
        }

        final WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = "YOUR_WW_AUTH_SCHEMA";
        req.appId = "YOUR_WW_CORP_ID";
        req.agentId = "YOUR_WW_AGENT_ID";
        // The state is a fresh UUID with its four hyphens removed, which leaves 32 hex characters.
        req.state = UUID.randomUUID().toString().replace("-", "");
        if (api != null) {
            api.sendMessage(req, message -> handleAuthResponse(authCallback, message));
        }
    }

    private static void handleAuthResponse(AuthCallback authCallback, BaseMessage message) {
        if (message instanceof WWAuthMessage.Resp) {
            WWAuthMessage.Resp resp = (WWAuthMessage.Resp) message;
            // Error codes other than 0, 1 and 2, and replies that are not WWAuthMessage.Resp, call
            // no callback at all.
            if (resp.errCode == 1) {
                authCallback.cancel();
            } else if (resp.errCode == 2) {
                authCallback.fail();
            } else if (resp.errCode == 0) {
                authCallback.success(resp.code);
            }

        }
    }
}
