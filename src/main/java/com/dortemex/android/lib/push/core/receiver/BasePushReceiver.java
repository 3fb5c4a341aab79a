/*
 * Dispatches incoming push broadcasts to the PushEventListener callbacks that subclasses
 * implement. onReceive is final: it matches the intent action against four fixed action strings,
 * reads the payload with PushBroadcaster.parsePushData, and hands it to the matching callback.
 */
package com.dortemex.android.lib.push.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortemex.android.lib.push.core.platform.PushEventListener;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.PushMessage;

/**
 * 消息下发结果以及用户点击回调
 */
@Deprecated
public abstract class BasePushReceiver extends BroadcastReceiver implements PushEventListener {

    /**
     * 消息下发结果以及用户点击回调
     *
     * @param context 上下文
     * @param intent  intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null or unknown action fails every equals check, so the broadcast is ignored.
        String action = intent.getAction();
        if ("cn.dortemex.push.ACTION_RECEIVE_COMMAND_RESULT".equals(action)) {
            // The type argument sets the type the extra is cast to, so the extra sent with this
            // action must be a PushCommand. The other three actions expect a PushMessage.
            onCommandResult(context, PushBroadcaster.<PushCommand>parsePushData(intent));
        } else if ("cn.dortemex.push.ACTION_RECEIVE_NOTIFICATION".equals(action)) {
            onReceiveNotification(context, PushBroadcaster.<PushMessage>parsePushData(intent));
        } else if ("cn.dortemex.push.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(action)) {
            onClickReceiveNotification(context, PushBroadcaster.<PushMessage>parsePushData(intent));
        } else if ("cn.dortemex.push.ACTION_RECEIVE_MESSAGE".equals(action)) { // 透传消息

            onReceiveMessage(context, PushBroadcaster.<PushMessage>parsePushData(intent));
        }
    }
}
