// Stand-in for Xiaomi MiPush's PushMessageReceiver (not served): the receiver the push system sends its events to;
// extra "message_type" ("pass_through", "clicked", "arrived" with "content", "title", "notify_id"; "register" or
// "command" with "command", "arguments" (string list), "result_code", "reason") becomes the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("message_type");
        if (type == null) {
            return;
        }
        if ("register".equals(type) || "command".equals(type)) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("result_code", -1L),
                    intent.getStringExtra("reason"));
            if ("register".equals(type)) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("title"),
                intent.getIntExtra("notify_id", 0), null);
        if ("pass_through".equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if ("arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
