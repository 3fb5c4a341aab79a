/*
 * FrameLayout that acts as the control layer over a VideoPlayer inside an Activity. Callers must
 * bind both the Activity and the player before full-screen switching works. Danmu requests need
 * only the player and are forwarded to it unchanged. Subclasses can read the protected full-screen
 * flag, which changes only when a switch actually ran.
 */
package com.dortemex.android.platform.video.player.live;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.dortemex.android.platform.video.player.api.PlayerController;
import com.dortemex.android.platform.video.player.api.VideoPlayer;

/**
 * 展示控件
 */

public class ThLiveBaseControlView extends FrameLayout implements PlayerController {

  private VideoPlayer player;
  private Activity activity;
  protected boolean fullScreen;
  private String tag = "PlayerBaseController";

  public ThLiveBaseControlView(Context context) {
    super(context);
  }

  public ThLiveBaseControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ThLiveBaseControlView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void bindActivity(Activity activity) {
    this.activity = activity;
  }

  @Override public void setPlayer(VideoPlayer player) {
    this.player = player;
  }

  @Override public void setFullScreen(boolean fullScreen) {
    // With either reference missing, nothing happens except a log line, so calling this before
    // bindActivity and setPlayer leaves both orientation and the flag untouched.
    if (activity != null && player != null) {
      if (fullScreen) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      if (player != null) {
        player.setFullScreen(fullScreen);
      }
      this.fullScreen = fullScreen;
    } else {
      Log.i(tag," activity or player is null");
    }
  }

  @Override public void controlDanmu(boolean isShow) {
    if (player != null) {
      player.showDanmu(isShow);
    }
  }

  @Override public void sendDanmu(String message) {
    if (player != null) {
      player.sendDanmu(message);
    }
  }
}
