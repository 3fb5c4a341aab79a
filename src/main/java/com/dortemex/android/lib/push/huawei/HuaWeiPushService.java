/*
 * Receives HMS callbacks as an HmsMessageService subclass. A new token is cached in PushPrefs and
 * reported as command 2021 with code 200, just as HuaWeiPushClient.register does. A data payload
 * is forwarded through PushTransmitter.transmitMessage as a pass-through message. Notification
 * bodies are only logged, and the send and token-error callbacks add nothing to the superclass.
 */
package com.dortemex.android.lib.push.huawei;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.dortemex.android.lib.push.core.PushTransmitter;
import com.dortemex.android.lib.push.core.prefs.PushPrefs;
import com.dortemex.android.lib.push.core.log.PushLogger;
import com.dortemex.android.lib.push.core.util.JsonUtils2;

/**
 * 华为推送服务
 *
 */
public class HuaWeiPushService extends HmsMessageService {

    private static final String TAG = "HuaWeiPushService";



    @Override
    public void onSendError(String msgId, Exception exception) {
    }

    @Override
    public void onMessageSent(String msgId) {

    }

    @Override
    public void onNewToken(String token) {
        // An empty token is neither cached nor reported, but it is still passed to the superclass.
        if (!TextUtils.isEmpty(token)) {
            PushPrefs.putToken(this, token);
            PushTransmitter.transmitCommandResult(this, 2021, 200, token, null, null);
            PushLogger.i(TAG + " onToken :  " + token);
        }
        super.onNewToken(token);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // An empty data string means the data part is skipped; the message is then only logged if
        // it carries a notification.
        if (message.getData().length() > 0) {
            // The payload is forwarded twice over: as the raw string and as the map that
            // JsonUtils2.json2Map builds from it.
            String payload = message.getData();
            // 透传
            PushTransmitter.transmitMessage(this, 0, "", payload, JsonUtils2.json2Map(payload));
            PushLogger.i(TAG + "Message data payload: " + message.getData());
        }
        if (message.getNotification() != null) {
            PushLogger.i(TAG + "Message Notification Body: " + message.getNotification().getBody());
        }
    }

}
