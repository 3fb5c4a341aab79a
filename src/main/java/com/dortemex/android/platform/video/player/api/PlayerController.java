/*
 * Contract for a control layer that is given an Activity and a VideoPlayer, then drives
 * full-screen and danmu through them.
 */
package com.dortemex.android.platform.video.player.api;

import android.app.Activity;

/**
 * 播放控制器
 *
 */
public interface PlayerController {

  void bindActivity(Activity activity);

  void setPlayer(VideoPlayer player);

  void setFullScreen(boolean fullScreen);

  void controlDanmu(boolean isShow);

  void sendDanmu(String message);
}
