/*
 * Host-supplied hooks: TokenManager.init takes its Context, and TokenInterceptor reports rejected
 * requests through refreshTokenFailure with codes 10001 or 20020.
 */
package com.dortemex.android.platform.network.token.listener;

import android.content.Context;

public interface TokenDataListener {
    Context getContext();

    /**
     * Token失效或被剔出登录,具体处理逻辑 App端进行处理~~
     * <p>
     * 比如 退出跳登录页
     */
    void refreshTokenFailure(int code, String message);
}
