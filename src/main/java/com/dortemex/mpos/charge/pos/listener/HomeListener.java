/*
 * Registers one broadcast receiver for the close-system-dialogs action and maps its reason extra
 * to the listener: homekey to a press, recentapps to a long press. start and stop work as a pair,
 * and the started flag makes repeated calls do nothing, so unregisterReceiver runs only on a
 * receiver this object registered.
 */
package com.dortemex.mpos.charge.pos.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells a screen when the user presses (or long-presses) the Home key, from the close-system-dialogs broadcast. */
public class HomeListener {
    public interface OnHomeBtnPressLitener {
        void onHomeBtnPress();

        void onHomeBtnLongPress();
    }

    private final Context context;
    private OnHomeBtnPressLitener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // A missing reason, any other reason, or no listener yet means nothing happens, so the
            // listener may be set before or after start.
            if (listener == null || reason == null) return;
            if ("homekey".equals(reason)) listener.onHomeBtnPress();
            else if ("recentapps".equals(reason)) listener.onHomeBtnLongPress();
        }
    };
    private boolean started;

    public HomeListener(Context context) {
        this.context = context;
    }

    public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("UnspecifiedRegisterReceiverFlag")
    public void start() {
        if (started) return;
        started = true;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        if (!started) return;
        started = false;
        context.unregisterReceiver(receiver);
    }
}
