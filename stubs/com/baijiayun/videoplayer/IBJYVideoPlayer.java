// Stand-in for the BaijiaYun player SDK (com.baijiayun.videoplayer), vendor SDK not served: the player the playback
// screens hand to the UI.
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.player.PlayerStatus;

public interface IBJYVideoPlayer {
    interface OnPlayingTimeChangeListener {
        void onPlayingTimeChange(int currentTime, int duration);
    }

    interface OnPlayerStatusChangeListener {
        void onStatusChange(PlayerStatus status);
    }

    void play();

    void pause();

    void seek(int position);

    int getDuration();

    int getCurrentPosition();

    boolean isPlayingWhenPause();

    void setPlayingWhenPause(boolean playing);

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);
}
