/*
 * Turns Xiaomi push callbacks into PushTransmitter calls. For pass-through, clicked and arrived
 * messages, it parses the content into a map, merges the message's extras over that map, and
 * forwards the notify id, title, content and map. A registration result stores the token in
 * PushPrefs on success and reports it with 200 or 400. Other command results are mapped to numeric
 * command codes and reported the same way; commands without a mapped code are only logged.
 */
package com.dortemex.android.lib.push.xiaomi;

import android.content.Context;

import com.dortemex.android.lib.push.core.PushTransmitter;
import com.dortemex.android.lib.push.core.prefs.PushPrefs;
import com.dortemex.android.lib.push.core.c.PushLogger;
import com.dortemex.android.lib.push.core.d.JsonUtils2;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoMiPushReceiver extends PushMessageReceiver {

  @Override public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    PushLogger.i("onReceivePassThroughMessage() called with: context = [" + context + "], message = ["
        + message + "]");

    // A null result is replaced by an empty map. Extras are added after parsing, so on a duplicate
    // key the extra value overwrites the parsed one.
    Map<String, String> map = JsonUtils2.stringQueryToMap(message.getContent());
    if (map == null) {
      map = new HashMap<>();
    }
    final Map<String, String> extra = message.getExtra();
    // The null check avoids calling putAll on null, and the size check skips it when there are no
    // extras.
    if (extra != null && extra.size() > 0) {
      map.putAll(extra);
    }
    PushTransmitter.transmitMessage(context, message.getNotifyId(), message.getTitle(), message.getContent(), map);
  }

  @Override public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    PushLogger.i("onNotificationMessageClicked() called with: context = [" + context + "], message = ["
        + message + "]");

    // Builds the map the same way as the pass-through handler, then reports it as a notification
    // click.
    Map<String, String> map = JsonUtils2.stringQueryToMap(message.getContent());
    if (map == null) {
      map = new HashMap<>();
    }
    final Map<String, String> extra = message.getExtra();
    if (extra != null && extra.size() > 0) {
      map.putAll(extra);
    }
    PushTransmitter.transmitNotificationClick(context, message.getNotifyId(), message.getTitle(), message.getContent(), map);
  }

  @Override public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    PushLogger.i("onNotificationMessageArrived() called with: context = [" + context + "], message = ["
        + message + "]");

    // Builds the map the same way again, then reports it as an arrived notification.
    Map<String, String> map = JsonUtils2.stringQueryToMap(message.getContent());
    if (map == null) {
      map = new HashMap<>();
    }
    final Map<String, String> extra = message.getExtra();
    if (extra != null && extra.size() > 0) {
      map.putAll(extra);
    }

    PushTransmitter.transmitNotification(context, message.getNotifyId(), message.getTitle(), message.getContent(), map);
  }

  @Override public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

    final String command = message.getCommand();
    final List<String> arguments = message.getCommandArguments();
    // The token is the first command argument, or null when there are no arguments.
    final String token = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
    // Success needs both the "register" command and result code 0. Any other command or code
    // reports 400.
    final boolean success = "register".equals(command) && message.getResultCode() == 0L;
    if(success){
      // The token is stored only on success, but it is transmitted either way, together with the
      // reason.
      PushPrefs.putToken(context, token);
    }

    PushTransmitter.transmitCommandResult(context, 2021, success?200:400,
        token, null, message.getReason());

    PushLogger.i("XiaoMI token:  " + token);
  }

  @Override public void onCommandResult(Context context, MiPushCommandMessage message) {
    final String command = message.getCommand();
    final List<String> arguments = message.getCommandArguments();
    // The first argument is reported as both the tag and the product.
    final String tag = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
    final String product = tag;

    // -1 means nothing is reported. "register" and any unlisted command string keep -1, because
    // registration is reported in onReceiveRegisterResult.
    int command_type = -1;
    if ("register".equals(command)) {

    } else if ("set-alias".equals(command)) {
      command_type = 2025;
    } else if ("unset-alias".equals(command)) {
      command_type = 2026;
    } else if ("subscribe-topic".equals(command)) {
      command_type = 2023;
    } else if ("unsubscibe-topic".equals(command)) {
      command_type = 2024;
    } else if ("set-account".equals(command)) {
      command_type = 2024;
    } else if ("unset-account".equals(command)) {
      command_type = 2024;
    }

    if (command_type != -1) {

      // Result code 0 maps to 200 and any other code to 400, sent with the message's reason.
      PushTransmitter.transmitCommandResult(context, command_type,
          message.getResultCode() == 0L ? 200 : 400, tag, product, message.getReason());
    }

    // Logged for every command, including those that were not reported.
    PushLogger.i("onCommandResult is called. " + message.toString() + " reason:" + message.getReason());
  }
}
