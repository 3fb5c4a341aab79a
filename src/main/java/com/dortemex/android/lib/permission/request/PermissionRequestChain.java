package com.dortemex.android.lib.permission.request;

import java.util.List;

/**
 * 权限请求的链
 */
public interface PermissionRequestChain {

    /**
     * 发起请求
     */
    void request();

    /**
     * 再次请求权限
     */
    void requestAgain(List<String> permissions);

    /**
     * 权限申请结束
     */
    void finish();

    /**
     * 获取解释用途
     */
    ExplainScope getExplainScope();

    /**
     * 获取跳转用途
     */
    ForwardScope getForwardScope();

}
