/*
 * Callback contract for push events: a notification arriving, a notification being clicked, a
 * message arriving, and the result of a command. Every callback also receives the Android Context.
 */
package com.dortemex.android.lib.push.core.platform;

import android.content.Context;

import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.PushMessage;

public interface PushEventListener {
    void onReceiveNotification(Context context , PushMessage pushMessage);


    void onClickReceiveNotification(Context context , PushMessage pushMessage);


    void onReceiveMessage(Context context , PushMessage pushMessage);


    void onCommandResult(Context context , PushCommand pushCommand);


}
