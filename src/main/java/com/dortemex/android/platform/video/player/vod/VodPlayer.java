/*
 * Wraps a Tencent TXVodPlayer bound to a given TXCloudVideoView and exposes a media-player-style
 * API in milliseconds, while the SDK works in seconds. The player is created with auto-play off.
 * setVideoPath starts loading, start turns auto-play on and resumes, and onPlayEvent seeks to the
 * stored start position once the first I-frame arrives. SDK events are mapped onto three optional
 * callbacks for prepared, completion and error, and each error path stops playback before
 * reporting. onDestroy drops the SDK player and view, after which the null-checked methods do
 * nothing.
 */
package com.dortemex.android.platform.video.player.vod;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VodPlayer implements ITXVodPlayListener {

  private TXVodPlayer player;
  private TXCloudVideoView playerView;
  private TXVodPlayConfig playConfig;
  /**
   * In milliseconds; it is applied only when the first I-frame event arrives, so it should be set
   * before that event.
   */
  private int startPosition;
  private String playUrl;
  /**
   * Only 0 and 270 occur; setOrientation toggles between them.
   */
  private int renderRotation;
  private int renderMode;
  private OnCompletionListener completionListener;
  private OnErrorListener errorListener;
  private OnPreparedListener preparedListener;

  public VodPlayer(Context context, TXCloudVideoView playerView) {
    this.playerView = playerView;
    initPlayer(context);
  }

  private void initPlayer(Context context){
    // Always true here, because the constructor is the only caller.
    if (player == null) {
      renderMode = 0;
      renderRotation = 0;
      playConfig = new TXVodPlayConfig();

      player = new TXVodPlayer(context);
      player.setPlayerView(playerView);
      // Without a view, the listener, rotation, render mode and auto-play settings are all
      // skipped, so no events reach onPlayEvent.
      if (playerView != null && player != null) {
        player.setVodListener(this);
        player.setRenderRotation(renderRotation);
        player.setRenderMode(renderMode);
        player.setAutoPlay(false);
      }

    }
  }

  /**
   * Each setter keeps one listener; a second call replaces the first, and null disables that
   * callback.
   */
  public void setOnCompletionListener(OnCompletionListener listener) {
    this.completionListener = listener;
  }

  public void setOnErrorListener(OnErrorListener listener) {
    this.errorListener = listener;
  }

  public void setOnPreparedListener(OnPreparedListener listener) {
    this.preparedListener = listener;
  }

  public long getCurrentPosition() {
    if (player == null) {
      return 0;
    }
    // The SDK reports seconds as a float; for example, 12.345 s becomes 12345 ms after truncation.
    return (long) (player.getCurrentPlaybackTime() * 1000);
  }

  public void pause() {
    if (player != null) {
      player.pause();
    }
  }

  public void seekTo(float msec) {
    if (player != null) {
      // Inverse conversion: 12345 ms seeks to 12.345 s.
      player.seek(msec / 1000);
    }
  }

  public void setStartPosition(int millis) {
    startPosition = millis;
  }

  public boolean isPlaying() {
    if (player != null) {
      return player.isPlaying();
    }
    return false;
  }

  public void setLooping(boolean isLock) {
    if (player != null) {
      player.setLoop(isLock);
    }
  }

  public void start() {
    if (player != null) {
      // Auto-play is off from creation, so it is enabled before resuming the loaded stream.
      player.setAutoPlay(true);
      player.resume();
    }
  }

  public void setVideoPath(String videoPath) {
    playUrl = videoPath;
    player.startVodPlay(playUrl);
  }

  public void stopVodPlay() {
    if (player != null) {
      player.stopPlay(true);
    }
  }

  public void destroyDrawingCache() {
    playerView.destroyDrawingCache();
  }

  public long getDuration() {
    if (player == null) {
      return 0;
    }

    return (long) (player.getDuration() * 1000);
  }

  public int getBufferPercentage() {
    if (player == null) {
      return 0;
    }
    // Not a percentage: the loaded seconds times 100, which TxVideoPlayerView turns into ms.
    return (int) (player.getBufferDuration() * 100);
  }

  public void setVideoURI(Uri videoUri) {
    if (videoUri != null) {
      playUrl = (videoUri.getScheme() == null || "file".equals(videoUri.getScheme()))
          ? videoUri.getPath() : videoUri.toString();
    }
  }

  public void setVolume(float volume) {
    // Any positive volume unmutes and zero or negative mutes; the level itself is not applied.
    if (volume > 0) {
      player.setMute(false);
    } else {
      player.setMute(true);
    }
  }

  public void setOrientation() {
    // 0 becomes 270 and 270 becomes 0, then the new value is pushed to the SDK if a player exists.
    if (renderRotation == 0) {
      renderRotation = 270;
    } else if (renderRotation == 270) {
      renderRotation = 0;
    }
    if (player != null) {
      player.setRenderRotation(renderRotation);
    }
  }

  public void setRenderMode() {
    // A call from the initial 0 moves to adjust-resolution; a call while in adjust-resolution
    // moves to full-fill.
    if (renderMode == 0) {
      player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
      renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    } else if (renderMode == TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION) {
      player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
      renderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
    }
  }

  public void setRate(float rate) {
    if (player != null) {
      player.setRate(rate);
    }
  }

  public void onDestroy() {
    if (player != null) {
      player.stopPlay(true);
      // References are nulled so later null-checked calls become no-ops.
      player = null;
    }
    if (playerView != null) {
      playerView.onDestroy();
      playerView = null;
    }
    playConfig = null;
  }

  public void setPlayerListener() {

  }

  public void setAVOptions() {

  }

  public void addCache(String url) {

  }

  public void delCache(String url) {

  }

  public void setCoverView(View view) {

  }

  public void setBufferingEnabled(boolean enabled) {

  }

  public void setBufferingIndicator(View view) {

  }

  public void setDisplayAspectRatio(int aspectRatio) {

  }

  /**
   * 腾讯云点播播放器监听回调事件
   */
  @Override
  public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
    // HLS key failures and disconnects stop playback first; the message is the SDK description
    // plus a fixed suffix asking to try another link.
    if (event == TXLiveConstants.PLAY_ERR_HLS_KEY || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
      if (this.player != null) {
        this.player.stopPlay(true);
      }
      String errorMsg = param.getString(TXLiveConstants.EVT_DESCRIPTION) + ",尝试其他链接播放";
      if (this.errorListener != null) {
        this.errorListener.onError(errorMsg);
      }
    } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
      // startPosition stays 0 unless set, so by default this seeks to the beginning.
      seekTo(startPosition);
    } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
      if (preparedListener != null) {
        preparedListener.onPrepared();
      }
    } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
      if (completionListener != null) {
        completionListener.onCompletion();
      }
    } else if (event < 0) {
      // any other error code also stops playback and is reported
      if (this.player != null) {
        this.player.stopPlay(true);
      }
      String errorMsg = param.getString(TXLiveConstants.EVT_DESCRIPTION) + ",尝试其他链接播放";
      if (this.errorListener != null) {
        this.errorListener.onError(errorMsg);
      }
    }
  }

  @Override
  public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

  }

  public interface OnPreparedListener {
    void onPrepared();
  }

  public interface OnCompletionListener {
    void onCompletion();
  }

  public interface OnErrorListener {
    void onError(String what);
  }

}
