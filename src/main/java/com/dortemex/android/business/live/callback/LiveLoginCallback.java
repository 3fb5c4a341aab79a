/*
 * Single callback that reports a login outcome together with a user name and an error message.
 */
package com.dortemex.android.business.live.callback;

/**
 * Description : 签名回调
 * <p>
 */
public interface LiveLoginCallback {

    void loginResult(boolean success, String userName, String errorMsg);
}
