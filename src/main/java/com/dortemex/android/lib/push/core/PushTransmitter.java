/*
 * Static entry points that turn raw push fields into entity objects and pass them on. The
 * notification, click and message methods each build a PushMessage from the same four values, and
 * the command method builds a PushCommand. All four then call the matching callback on the
 * instance returned by PushManager.getInstance(), so events from any source reach one dispatcher.
 */
package com.dortemex.android.lib.push.core;

import android.content.Context;

import com.dortemex.android.lib.push.core.platform.PushManager;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.PushMessage;

import java.util.Map;

public class PushTransmitter {


    public static void transmitNotification(Context context, int notifyId, String title, String content, Map<String, String> extras) {
        PushMessage pushMessage = new PushMessage(notifyId, title, content, extras);
        PushManager.getInstance().onReceiveNotification(context, pushMessage);
    }

    public static void transmitNotificationClick(Context context, int notifyId, String title, String content, Map<String, String> extras) {
        PushMessage pushMessage = new PushMessage(notifyId, title, content, extras);
        PushManager.getInstance().onClickReceiveNotification(context, pushMessage);
    }

    public static void transmitMessage(Context context, int notifyId, String title, String content, Map<String, String> extras) {
        PushMessage pushMessage = new PushMessage(notifyId, title, content, extras);
        PushManager.getInstance().onReceiveMessage(context, pushMessage);
    }

    /**
     * The token is carried inside the PushCommand together with the command number and result
     * code.
     */
    public static void transmitCommandResult(Context context, int command, int code, String message, String content, String token) {
        PushCommand pushCommand = new PushCommand(command, code, message, content, token);
        PushManager.getInstance().onCommandResult(context, pushCommand);
    }
}
