package com.dortemex.android.platform.video.player.api;

/**
 * 播放器事件监听相关的回调
 *
 */
public interface PlaybackEventListener {

  /**
   * 视频清晰度切换
   *
   * @param definition 要切换清晰度
   */
  void onSwitchClarity(String definition);

  /**
   * 播放器横竖屏切换
   *
   * @param isLandscape 切换状态
   */
  void onScreenOrientationChange(boolean isLandscape);

  /**
   * 播放完成
   */
  void onCompletion();

  /**
   * 下一步操作
   */
  void onNextStep();
}
