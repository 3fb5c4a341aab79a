/*
 * Receives a registration result code and token and returns a boolean decision.
 */
package com.dortemex.android.lib.push.core.platform;

public interface RegisterPushCallback {
    boolean onRegisterPush(int code, String token);
}
