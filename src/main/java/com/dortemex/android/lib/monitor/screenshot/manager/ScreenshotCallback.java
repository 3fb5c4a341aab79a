/*
 * Callback that receives the file path of a screenshot once one is detected.
 */
package com.dortemex.android.lib.monitor.screenshot.manager;

/**
 * 描述：通知截屏触发回调方法
 *
 */
public interface ScreenshotCallback {
    void notifyScreenshot(String screenshotPath);
}
