package com.dortemex.android.lib.dt.core.callback;

/**
 * 宿主回调: who the current user is.
 */
public interface DtCallback {
    String getUserId();
}
