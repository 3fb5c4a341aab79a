/*
 * Supplies the WeChat and QQ app IDs the share package needs.
 */
package com.dortemex.android.lib.share;

public interface ITuHuShareInterface {
    /**
     * 获取微信的appId
     */
    String getWXAppId();

    /**
     * 获取QQ的appId
     */
    String getQQAppId();
}
