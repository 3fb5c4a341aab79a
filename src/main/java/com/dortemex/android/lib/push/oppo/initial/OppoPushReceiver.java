/*
 * Extends the library's PushService. Each of its three processMessage overloads runs the
 * superclass handling first and then logs the message. None of them forwards anything to
 * PushTransmitter; only the Xiaomi receiver does that.
 */
package com.dortemex.android.lib.push.oppo.initial;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.b_2;
import com.coloros.mcssdk.e.d;
import com.dortemex.android.lib.push.core.c.PushLogger;

public class OppoPushReceiver extends PushService {

  @Override public void processMessage(Context context, final b_2 commandMessage) {
    super.processMessage(context, commandMessage);
    PushLogger.i("OPPO processMessage:  CommandMessage " + commandMessage.toString());
  }

  @Override public void processMessage(Context context, final com.coloros.mcssdk.e.a_2 appMessage) {
    super.processMessage(context, appMessage);
    PushLogger.i("OPPO processMessage:  AppMessage " + appMessage.toString());
  }

  @Override public void processMessage(Context context, final d message) {
    // Unlike the other two overloads, this one passes the application context to the superclass
    // rather than the given context.
    super.processMessage(context.getApplicationContext(), message);
    message.getContent();
    PushLogger.i("OPPO processMessage:  AppMessage " + message.toString());
  }

}
