package com.android.tuhukefu.listener;

/**
 * Lets the host put a text into the open chat.
 */
public interface HostSetMessageListener {

    void setMessageByHost(String userId, String message);
}
