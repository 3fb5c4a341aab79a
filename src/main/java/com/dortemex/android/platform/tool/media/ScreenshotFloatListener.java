/*
 * Lets outside code hide or show the screenshot floating view.
 */
package com.dortemex.android.platform.tool.media;

/**
 * 将控制隐藏/显示方法暴露给外部
 **/
public interface ScreenshotFloatListener {
    void onHideScreenshotFloatView();

    void onShowScreenshotFloatView();
}
