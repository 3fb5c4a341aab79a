/*
 * Contract each push platform implements: init is the only method given a Context, register and
 * unRegister take no arguments, and the alias and tag calls take one name each.
 */
package com.dortemex.android.lib.push.core.platform;

import android.content.Context;

public interface PushPlatform {

    void init(Context context);
    /**
     * 注册
     */
    void register();

    /**
     * 注销
     */
    void unRegister();

    /**
     * 别名
     */
    void bindAlias(String aliasName);

    /**
     * 删除别名
     */
    void unBindAlias(String aliasName);

    /**
     * 添加标签
     */
    void addTag(String tagName);

    /**
     * 删除标签
     */
    void deleteTag(String tagName);

}
