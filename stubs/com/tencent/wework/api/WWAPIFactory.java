// Stand-in for the WeCom (WeWork) SDK (not served): messages go to the WeCom app (package com.tencent.wework) as an
// intent carrying the message's fields; without WeCom the handler is told at once that sending failed. Sign-in
// (a sign-in service, not rebuilt): the WeCom account signed in on this device is the setting `wework.user`; with it
// set, WeCom counts as installed and answers a sign-in request with an auth code for that account, which the
// stand-in gateway exchanges for the shop user bound to it.
package com.tencent.wework.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.UUID;

public class WWAPIFactory {
    static final String WECOM_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    static final class Api implements IWWAPI {
        private final Context context;
        private String schema;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return true;
        }

        @Override
        public void unregisterApp() {
            schema = null;
        }

        @Override
        public boolean isWWAppInstalled() {
            if (System.getProperty("wework.user") != null) {
                return true;
            }
            try {
                context.getPackageManager().getPackageInfo(WECOM_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
            String account = System.getProperty("wework.user");
            if (message instanceof WWAuthMessage.Req && account != null) {
                final WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                resp.errCode = 0;
                resp.code = "ww_" + account + "_" + UUID.randomUUID().toString().replace("-", "");
                resp.state = ((WWAuthMessage.Req) message).state;
                if (handler != null) {
                    new Handler(Looper.getMainLooper()).post(() -> handler.handleResp(resp));
                }
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECOM_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("schema", schema);
            message.toIntent(intent);
            try {
                if (!isWWAppInstalled()) {
                    throw new ActivityNotFoundException(WECOM_PACKAGE);
                }
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                final BaseMessage failure = message.failure("WeCom is not installed");
                if (handler != null && failure != null) {
                    new Handler(Looper.getMainLooper()).post(() -> handler.handleResp(failure));
                }
                return false;
            }
        }
    }
}
