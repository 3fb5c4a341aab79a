/*
 * Deprecated receiver that reacts to each push event only by writing it to PushLogger at info
 * level. Notification arrivals, notification clicks and messages are logged in the message's JSON
 * form, and command results use the command's toString output. Nothing is returned or forwarded,
 * so acting on events means subclassing or replacing it.
 */
package com.dortemex.android.lib.push.core;

import android.content.Context;

import com.dortemex.android.lib.push.core.log.PushLogger;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.PushMessage;
import com.dortemex.android.lib.push.core.receiver.BasePushReceiver;

@Deprecated
public class PushReceiver extends BasePushReceiver {
    @Override
    public void onReceiveNotification(Context context, PushMessage pushMessage) {
        PushLogger.i("PushReceiver onReceiveNotification:  " + pushMessage.toJsonString());
    }

    @Override
    public void onClickReceiveNotification(Context context, PushMessage pushMessage) {
        PushLogger.i("PushReceiver onClickReceiveNotification:  " + pushMessage.toJsonString());
    }

    @Override
    public void onReceiveMessage(Context context, PushMessage pushMessage) {
        PushLogger.i("PushReceiver onReceiveMessage:  " + pushMessage.toJsonString());
    }

    @Override
    public void onCommandResult(Context context, PushCommand pushCommand) {
        PushLogger.i("PushReceiver onCommandResult:  " + pushCommand.toString());
    }
}
