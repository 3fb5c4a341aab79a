/*
 * Translates Tencent live-player SDK events into calls on the app's PlayerListener objects and on
 * a single DensityListener. The owning player passes its own listener list into the constructor
 * and keeps adding to it, so this class reads that shared list at each event rather than a copy.
 * onPlayEvent logs every event code, then picks one notify method. Each notify method returns
 * early on a null list and skips null entries. Network-status callbacks are ignored.
 */
package com.dortemex.android.platform.video.player.live;

import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.dortemex.android.lib.log.Logger;
import com.dortemex.android.platform.video.player.api.DensityListener;
import com.dortemex.android.platform.video.player.api.PlayerListener;

import java.util.List;

public class LivePlayListener implements ITXLivePlayListener {

  /**
   * Same list object the owner mutates; it may be null, which every notify method tolerates.
   */
  public List<PlayerListener> listeners;
  public DensityListener densityListener;

  public LivePlayListener(List<PlayerListener> listeners) {
    this.listeners = listeners;
  }

  public void setVideoDensityListener(DensityListener densityListener) {
    this.densityListener = densityListener;
  }

  @Override public void onPlayEvent(int event, Bundle bundle) {
    Logger.i("TxLivePlayListener", "LivePlayerView IThPlayerListener i = " + event);
    // Events matched by no branch are only logged, and pause is never reported from here.
    if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {//开始播放
      notifyPlay();
    } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {//正在加载
      notifyLoading();
    } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {//网络错误
      // A disconnect is reported as an error carrying a fixed code string rather than the SDK's
      // description.
      notifyError("-2301");
    } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {//结束播放  直播是可能会有流断开的情况
      notifyCompletion();
    } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {//分辨率获取 后续变化
      // Resolution events without a bundle are dropped, since width and height come only from its
      // two parameters.
      if (bundle == null) {
        return;
      }
      // PARAM1 is passed as width and PARAM2 as height, both on the first resolution and on each
      // later change.
      notifyDensity(bundle.getInt(TXLiveConstants.EVT_PARAM1), bundle.getInt(TXLiveConstants.EVT_PARAM2));
    }
  }

  @Override public void onNetStatus(Bundle bundle) {
  }

  private void notifyDensity(int videoW, int videoH) {
    // Only one density listener is kept; a later setVideoDensityListener call replaces it, and
    // null silences it.
    if (densityListener != null) {
      densityListener.onMeasureDensity(videoW, videoH);
    }
  }

  private void notifyPlay() {
    if (listeners == null) {
      return;
    }

    for (int i = 0; i < listeners.size(); i++) {
      PlayerListener p = listeners.get(i);
      if (p != null) {
        p.onPlay();
      }
    }
  }

  private void notifyLoading() {
    if (listeners == null) {
      return;
    }
    for (int i = 0; i < listeners.size(); i++) {
      PlayerListener p = listeners.get(i);
      if (p != null) {
        p.onLoading();
      }
    }
  }

  private void notifyCompletion() {
    if (listeners == null) {
      return;
    }

    for (int i = 0; i < listeners.size(); i++) {
      PlayerListener p = listeners.get(i);
      if (p != null) {
        p.onCompletion();
      }
    }
  }

  private void notifyError(String msg) {
    if (listeners == null) {
      return;
    }

    for (int i = 0; i < listeners.size(); i++) {
      PlayerListener p = listeners.get(i);
      if (p != null) {
        p.onError(msg);
      }
    }
  }

}
