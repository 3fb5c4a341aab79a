/*
 * Publishes push results and messages through an in-process LocalBroadcastManager to one
 * PushReceiver instance, both held in static fields. init creates the two objects once and
 * registers the receiver for the four push actions. sendPushData runs init itself if either object
 * is missing, stores the Parcelable under a fixed extra key and sends it. parsePushData reads that
 * same key back, and unregister detaches the receiver.
 */
package com.dortemex.android.lib.push.core.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortemex.android.lib.push.core.PushReceiver;

/**
 * 消息广播发布者
 */
@Deprecated
public class PushBroadcaster {

    private static PushReceiver pushReceiver;
    private static LocalBroadcastManager broadcastManager;


    /**
     * Only the first context that reaches this method is used to get the manager; later calls
     * reuse the static instance.
     */
    public static void init(Context context) {
        if (pushReceiver == null){
            pushReceiver = new PushReceiver();
        }

        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }


// 添加所有广播监听器
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dortemex.push.ACTION_RECEIVE_COMMAND_RESULT");
        filter.addAction("cn.dortemex.push.ACTION_RECEIVE_MESSAGE");
        filter.addAction("cn.dortemex.push.ACTION_RECEIVE_NOTIFICATION");
        filter.addAction("cn.dortemex.push.ACTION_RECEIVE_NOTIFICATION_CLICK");

        // These are the same four actions that BasePushReceiver.onReceive dispatches on.
        broadcastManager.registerReceiver(pushReceiver, filter);
    }

    /**
     * 发布消息下发结果通知接收广播
     *
     * @param context context
     * @param action  广播 action
     * @param data    消息数据
     */
    public static void sendPushData(Context context, String action, Parcelable data) {
        // Note：需要保证提前初始化实例，否则接收不到广播。
        if (pushReceiver == null || broadcastManager == null) {
            // Lazy setup registers the receiver before the first broadcast is sent, so a send made
            // without an earlier init still has a listener.
            init(context.getApplicationContext());
        }
        Intent intent = new Intent(action);
        intent.putExtra("tuhu_push_data", data);
        // The copy keeps the action and the data extra and adds an explicit component that names
        // PushReceiver in this package.
        Intent intent2 = new Intent(intent);
        intent2.setComponent(new ComponentName(context.getPackageName(),
                PushReceiver.class.getName()));
        broadcastManager.sendBroadcast(intent2);
    }

    /**
     * Returns null when the intent has no extra under this key. T is whatever type the caller asks
     * for, so the cast happens at the call site.
     */
    public static <T extends Parcelable> T parsePushData(Intent intent) {
        return intent.getParcelableExtra("tuhu_push_data");
    }

    /**
     * Does nothing if init never ran. The static fields are not cleared, so a later init registers
     * the same receiver instance again.
     */
    public static void unregister() {
        if (broadcastManager !=null && pushReceiver !=null) {
            broadcastManager.unregisterReceiver(pushReceiver);
        }
    }

}
