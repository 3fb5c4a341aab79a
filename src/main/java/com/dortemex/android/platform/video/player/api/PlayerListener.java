/*
 * Callbacks a player fans out to its observers: loading, play, pause, completion and error states,
 * orientation, danmu actions and progress, plus a query for the current play time.
 */
package com.dortemex.android.platform.video.player.api;

public interface PlayerListener {

  void onLoading();

  void onPlay();

  void onCompletion();

  void onError(String msg);

  void onPause();

  long getCurrentPlayTime();

  void onLandscape(boolean isLandscape);

  void onShowDanmu(boolean isShow);

  void onSendDanmu(String message);

  void onProgress(long progress, long secondaryProgress, long duration);
}
