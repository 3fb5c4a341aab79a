// Stand-in for the BaijiaYun player SDK (com.baijiayun.videoplayer.player), vendor SDK not served.
package com.baijiayun.videoplayer.player;

public enum PlayerStatus {
    STATE_IDLE, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_STOPPED, STATE_PLAYBACK_COMPLETED, STATE_ERROR
}
