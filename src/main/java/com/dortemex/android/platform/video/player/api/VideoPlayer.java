/*
 * Common contract for a player view. It covers starting by stream address or id, and pausing,
 * resuming, ending or destroying playback. It also covers seeking, timing queries, render mode,
 * snapshots through the SDK's listener type, and registering listeners for events and video size.
 */
package com.dortemex.android.platform.video.player.api;

import com.tencent.rtmp.TXLivePlayer;

public interface VideoPlayer {

  void startPlay(String s, int type);

  void startPlay(String fileId);

  void setFullScreen(boolean isLandscape);

  void setVideoDensityListener(DensityListener densityListener);

  void setPlayerListener(PlayerListener listener);

  void pause();

  void resume();

  void destroy();

  boolean isPlaying();

  void showDanmu(boolean show);

  void end();

  void sendDanmu(String message);

  void snapshot(TXLivePlayer.ITXSnapshotListener listener);

  void setRenderMode(int mode);

  long getCurrentPlayTime();

  long getDuration();

  void seekTo(long progress);

  void setStartTime(float startTime);
}
