/*
 * FrameLayout that hosts a Tencent live stream. It inflates a layout holding a TXCloudVideoView,
 * binds a TXLivePlayer to it and routes SDK events through a LivePlayListener. One listener list
 * is shared between this view and that LivePlayListener, so registrations made here also reach SDK
 * event dispatch. Calls that touch the stream go to the SDK player, while full-screen and danmu
 * calls are only fanned out to the registered listeners.
 */
package com.dortemex.android.platform.video.player.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.dortemex.android.lib.log.Logger;
import com.dortemex.android.platform.video.player.api.DensityListener;
import com.dortemex.android.platform.video.player.api.PlayerListener;
import com.dortemex.android.platform.video.player.api.VideoPlayer;
import com.dortemex.android.platform.video.players.R;

import java.util.ArrayList;
import java.util.List;

public class ThLivePlayer extends FrameLayout implements VideoPlayer {

  private TXCloudVideoView videoView;
  private TXLivePlayer livePlayer;
  private LivePlayListener playListener;
  /**
   * Built by the field initializer, so it exists before initView runs in any constructor and is
   * handed to LivePlayListener by reference.
   */
  private List<PlayerListener> playerListeners = new ArrayList<>();

  public ThLivePlayer(Context context) {
    super(context);
    initView(context);
  }

  public ThLivePlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ThLivePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Inflating into this view attaches the layout as children, which is what lets findViewById
    // locate video_view on the next line.
    LayoutInflater.from(context).inflate(R.layout.platform_video_player_view_player_live, this);
    videoView = findViewById(R.id.video_view);

    livePlayer = new TXLivePlayer(context);
    livePlayer.setPlayerView(videoView);
    //自动调整缓冲时间
    configurePlayer();
  }

  private void configurePlayer() {
    TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
    //自动调整缓冲时间
    mPlayConfig.setAutoAdjustCacheTime(true);
    // Buffered cache time adapts between 1 and 5 seconds.
    mPlayConfig.setMinAutoAdjustCacheTime(1f);
    mPlayConfig.setMaxAutoAdjustCacheTime(5f);
    // At this point the listener list is still empty, so this landscape notification reaches
    // nobody.
    setFullScreen(false);
    if (livePlayer != null) {
      livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
      livePlayer.setConfig(mPlayConfig);

      playListener = new LivePlayListener(playerListeners);
      livePlayer.setPlayListener(playListener);
    }
  }

  @Override public void startPlay(String channel, int type) {
    if (livePlayer != null) {
      livePlayer.startLivePlay(channel, type);
    }
  }

  /**
   * Same as the two-argument overload with the play type fixed to FLV.
   */
  @Override public void startPlay(String channel) {
    if (livePlayer != null) {
      livePlayer.startLivePlay(channel, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }
  }

  /**
   * Only informs listeners through onLandscape; orientation and layout are not changed here.
   */
  @Override public void setFullScreen(boolean fullScreen) {
    if (playerListeners == null) return;
    for (int i = 0; i < playerListeners.size(); i++) {
      PlayerListener p = playerListeners.get(i);
      if (p != null) {
        p.onLandscape(fullScreen);
      }
    }
  }

  /**
   * 播放暂停
   */
  @Override public void pause() {
    if (livePlayer != null) {
      livePlayer.pause();
    }
    // Listeners hear onPause even when there is no SDK player; resume has no matching
    // notification.
    notifyPaused();
  }

  /**
   * 播放恢复
   */
  @Override public void resume() {
    if (livePlayer != null) {
      livePlayer.resume();
    }
  }

  /**
   * 播放销毁
   */
  @Override public void destroy() {
    Logger.e("ThLivePlayer", "LivePlayerView destory mLivePlayer" + this);
    if (livePlayer != null) {
      livePlayer.stopPlay(true);
    }
    if (videoView != null) {
      videoView.removeVideoView();
      videoView.onDestroy();
    }

    // Unlike end, destroy also detaches the video view and clears the shared list, so earlier
    // registrants get no further callbacks from either this class or LivePlayListener.
    if (playerListeners != null) {
      playerListeners.clear();
    }
  }

  /**
   * Stops the stream and destroys the render view but keeps registered listeners.
   */
  @Override public void end() {
    if (livePlayer != null) {
      livePlayer.stopPlay(true);
    }
    if (videoView != null) {
      videoView.onDestroy();
    }
  }

  /**
   * Forwarded to the LivePlayListener, which keeps only the latest density listener.
   */
  @Override public void setVideoDensityListener(DensityListener densityListener) {
    if (playListener != null) {
      playListener.setVideoDensityListener(densityListener);
    }
  }

  @Override public void setPlayerListener(PlayerListener listener) {
    if (playerListeners == null) {
      playerListeners = new ArrayList<>();
    }
    // indexOf uses equals, so registering the same listener twice adds it once; a null may be
    // stored once and is skipped when notifying.
    if (playerListeners.indexOf(listener) == -1) {
      playerListeners.add(listener);
    }
  }

  @Override public boolean isPlaying() {
    return livePlayer != null && livePlayer.isPlaying();
  }

  /**
   * Danmu visibility and sending are not passed to the SDK; each registered listener receives
   * them.
   */
  @Override public void showDanmu(boolean isShow) {
    if (playerListeners == null) return;
    for (int i = 0; i < playerListeners.size(); i++) {
      PlayerListener p = playerListeners.get(i);
      if (p != null) {
        p.onShowDanmu(isShow);
      }
    }
  }

  @Override public void sendDanmu(String message) {
    if (playerListeners == null) return;
    for (int i = 0; i < playerListeners.size(); i++) {
      PlayerListener p = playerListeners.get(i);
      if (p != null) {
        p.onSendDanmu(message);
      }
    }
  }

  @Override public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
    if (livePlayer != null) {
      livePlayer.snapshot(listener);
    }
  }

  @Override public void setRenderMode(int mode) {
    if (livePlayer != null) {
      livePlayer.setRenderMode(mode);
    }
  }

  @Override public long getCurrentPlayTime() {
    return 0;
  }

  @Override public long getDuration() {
    return 0;
  }

  @Override public void seekTo(long progress) {
  }

  @Override public void setStartTime(float startTime) {
  }

  private void notifyPaused() {
    if (playerListeners == null) {
      return;
    }
    for (int i = 0; i < playerListeners.size(); i++) {
      PlayerListener p = playerListeners.get(i);
      if (p != null) {
        p.onPause();
      }
    }
  }
}
