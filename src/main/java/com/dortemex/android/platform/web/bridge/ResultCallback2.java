/*
 * Callback pairing a success flag with a result string in one call.
 */
package com.dortemex.android.platform.web.bridge;

public interface ResultCallback2 {
    void result(boolean success, String result);
}
