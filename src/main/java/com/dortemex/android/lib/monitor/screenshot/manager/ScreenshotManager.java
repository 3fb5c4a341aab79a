package com.dortemex.android.lib.monitor.screenshot.manager;

/**
 * 描述：服务类对外接口
 *
 */
public interface ScreenshotManager {

    /**
     * 设置服务的回调方法，通知外部截屏监听触发
     *
     * @param managerListenerCallback 截屏监听触发类
     */
    void setManagerListenerCallback(ScreenshotCallback managerListenerCallback);


    /**
     * 开始监听
     */
    void startListen();


    /**
     * 停止监听
     */
    void stopListen();
}
