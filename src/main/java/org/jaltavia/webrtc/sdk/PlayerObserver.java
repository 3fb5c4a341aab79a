package org.jaltavia.webrtc.sdk;

/**
 * All callbacks are empty, so subclasses override only the ones they need. Events with no override
 * are ignored.
 */
public class PlayerObserver {

    /**
     * 音频开始或恢复播放回调
     * @param code 错误码
     * @param id  播放器 id
     */
    public void onStart(int id, int code) {}

    /**
     * 音频播放结束回调
     * @param code 错误码
     * @param id  播放器 id
     */
    public void onComplete(int id, int code) {}

    /**
     * 音频播放过程中回调
     * @param id  播放器 id
     * @param currentPTS 当前播放进度
     * @param durationMS 音频总时长
     */
    public void onPlayProgress(int id, long currentPTS, long durationMS) {}
}
