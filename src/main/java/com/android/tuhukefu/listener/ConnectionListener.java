package com.android.tuhukefu.listener;

/**
 * Told when the IM connection is taken over (the account logged in elsewhere) or lost.
 */
public interface ConnectionListener {

    void userLoginAnotherDevice();
}
