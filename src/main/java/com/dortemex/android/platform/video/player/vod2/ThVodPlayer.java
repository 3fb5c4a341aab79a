/*
 * Video-on-demand view that wraps a TXVodPlayer and the TXCloudVideoView it renders into. It keeps
 * a list of PlayerListener objects. That same list is handed to a VodEventListener, which turns
 * SDK events into callbacks such as onPlay and onProgress. Full-screen, pause and danmu toggles
 * are sent to the listeners directly from here. Every constructor inflates the layout first and
 * then creates the player, because the player needs videoView to render into.
 */
package com.dortemex.android.platform.video.player.vod2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.dortemex.android.platform.video.player.api.DensityListener;
import com.dortemex.android.platform.video.player.api.PlayerListener;
import com.dortemex.android.platform.video.player.api.VideoPlayer;
import com.dortemex.android.platform.video.players.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：点播
 */

public class ThVodPlayer extends FrameLayout implements VideoPlayer {
    private TXCloudVideoView videoView;
    private TXVodPlayer vodPlayer;
    /**
     * This list object is shared with vodListener. Listeners added later through setPlayerListener
     * also receive SDK events, as long as this list is never replaced.
     */
    private List<PlayerListener> listeners = new ArrayList<>();
    private VodEventListener vodListener;

    public ThVodPlayer(Context context) {
        super(context);
        initView(context);
    }

    public ThVodPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThVodPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout. The layout must contain the video_view that the SDK
        // player draws into.
        LayoutInflater.from(context).inflate(R.layout.platform_video_player_view_player_live, this);
        videoView = findViewById(R.id.video_view);
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        // Makes sure only one SDK player is created per view.
        if (vodPlayer == null) {
            vodPlayer = new TXVodPlayer(context);
            vodPlayer.setPlayerView(videoView);
            vodListener = new VodEventListener(listeners);
            vodPlayer.setVodListener(vodListener);
            vodPlayer.setRenderRotation(0);
            vodPlayer.setRenderMode(0);
            // With auto play on, startVodPlay starts playback without a separate resume call.
            vodPlayer.setAutoPlay(true);
        }
    }

    @Override
    public void startPlay(String url, int type) {
        if (vodPlayer != null) {
            vodPlayer.startVodPlay(url);
        }
    }

    @Override
    public void startPlay(String url) {
        if (vodPlayer != null) {
            vodPlayer.startVodPlay(url);
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        // Changes no layout here. It only reports the new state as onLandscape to each listener.
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                PlayerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onLandscape(isFullScreen);
                }
            }
        }
    }

    @Override
    public void pause() {
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
        // Listeners are told onPause even when no SDK player exists. resume sends no callback of
        // its own.
        notifyPause();
    }

    @Override
    public void resume() {
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
    }

    @Override
    public void destroy() {
        if (vodPlayer != null) {
            // destroy and end run the same steps: they stop playback with true passed to stopPlay,
            // then release the render view.
            vodPlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    @Override
    public void end() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    @Override
    public void setVideoDensityListener(DensityListener listener) {
        if (vodListener != null) {
            vodListener.setVideoDensityListener(listener);
        }
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are found through equals, so registering the same controller twice still
        // gives one entry and one callback per event.
        if (listeners.indexOf(listener) == -1) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void sendDanmu(String msg) {

    }

    @Override
    public long getDuration() {
        if (vodPlayer == null) {
            return 0;
        }
        // The SDK reports seconds as a float. Multiplying by 1000 gives milliseconds: 12.5 becomes
        // 12500.
        return (long) (vodPlayer.getDuration() * 1000);
    }

    @Override
    public long getCurrentPlayTime() {
        if (vodPlayer == null) {
            return 0;
        }
        return (long) (vodPlayer.getCurrentPlaybackTime() * 1000);
    }

    @Override
    public boolean isPlaying() {
        if (vodPlayer == null) {
            return false;
        }
        return vodPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (vodPlayer != null) {
            // The value goes to the SDK unchanged. ThVodSimpleControlView passes whole seconds
            // from its seek bar.
            vodPlayer.seek(time);
        }
    }

    @Override
    public void showDanmu(boolean isChecked) {
        if (listeners != null) {
            // Only notifies listeners. The controller that receives this decides how danmu is
            // shown.
            for (int i = 0; i < listeners.size(); i++) {
                PlayerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onShowDanmu(isChecked);
                }
            }
        }
    }

    @Override
    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        if (vodPlayer != null) {
            vodPlayer.snapshot(listener);
        }
    }

    @Override
    public void setRenderMode(int mode) {
        if (vodPlayer != null) {
            vodPlayer.setRenderMode(mode);
        }
    }

    @Override
    public void setStartTime(float startTime) {
        if (vodPlayer != null) {
            vodPlayer.setStartTime(startTime);
        }
    }

    private void notifyPause() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                PlayerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onPause();
                }
            }
        }
    }
}
