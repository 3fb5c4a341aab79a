/*
 * Two-method callback: onSuccess receives a string, onFailure a status code and message.
 */
package com.dortemex.android.platform.network.token.listener;

public interface RefreshCallback{

    /**
     * 刷新成功
     */
    void onSuccess(String s);

    /**
     * 刷新失败
     */
    void onFailure(int statusCode, String error_msg);
}
