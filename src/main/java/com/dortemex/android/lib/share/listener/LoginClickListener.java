/*
 * Single no-argument callback; ShareInfoEntity holds one as its login-click listener.
 */
package com.dortemex.android.lib.share.listener;

public interface LoginClickListener {

    void onClick();
}
