// Stand-in for Huawei HMS Push's HmsMessageService (not served): the service the push system starts with the action
// com.huawei.push.action.MESSAGING_EVENT; extra "message_type" "new_token" (extra "token") or "received_message"
// (extras "data" and "notification_body") becomes the matching callback.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra("message_type");
            if ("new_token".equals(type)) {
                onNewToken(intent.getStringExtra("token"));
            } else if ("received_message".equals(type)) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra("data"), intent.getStringExtra("notification_body")));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }
}
