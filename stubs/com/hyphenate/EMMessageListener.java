// Stand-in for the Easemob HuanXin IM SDK (not served): incoming messages.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
