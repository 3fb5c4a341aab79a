package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.KeFuSession;

/**
 * The host hears about changed conversations.
 */
public interface KeFuSessionListener {

    void onSessionChange(KeFuSession keFuSession);

    void interfaceDisconnected();
}
