package com.dortemex.android.business.live.view;

/**
 * 播放器控制类
 */
public interface PlayerEventListener {

    /**
     * 全屏
     */
    void onFullScreen(boolean flag);

    /**
     * 开始播放
     */
    void startPlay();

    /**
     * 暂停播放
     */
    void pausePlay();

    /**
     * 播放错误
     */
    void error(String errorMsg);
}
