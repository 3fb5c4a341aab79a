package com.dortemex.android.lib.logbest;

/**
 * 用户id提供者
 */
public interface UserIdProvider {

    /**
     * 获取当前用户的标识
     */
    public String getUserId();
}
