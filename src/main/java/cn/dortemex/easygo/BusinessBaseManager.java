/*
 * Holds one process-wide instance that keeps the screenshot callback passed to initBusinessBase so
 * other code can fetch it later through getBaseCallBack; before initialization the getter returns
 * null.
 */
package cn.dortemex.easygo;

import cn.dortemex.easygo.base.ScreenshotCallback;

/**
 * 业务通用组件统一管理类
 */
public class BusinessBaseManager {

    private static BusinessBaseManager instance;
    private ScreenshotCallback callBack;

    public static BusinessBaseManager getInstance() {
        if (instance == null) {
            instance = new BusinessBaseManager();
        }
        return instance;
    }

    /**
     * 初始化业务通用组件调用
     */
    public void initBusinessBase(ScreenshotCallback callBack) {
        this.callBack = callBack;
    }

    public ScreenshotCallback getBaseCallBack() {
        return callBack;
    }
}
