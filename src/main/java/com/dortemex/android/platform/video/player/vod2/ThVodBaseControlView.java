/*
 * Base controller that sits over a VideoPlayer. It registers itself as that player's listener and
 * switches the host Activity between portrait and landscape full screen. Call bindActivity and
 * setPlayer first. setFullScreen does nothing until both are set. The listener callbacks here are
 * empty, so subclasses override the ones they need to update their UI.
 */
package com.dortemex.android.platform.video.player.vod2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dortemex.android.platform.video.player.api.PlayerController;
import com.dortemex.android.platform.video.player.api.PlayerListener;
import com.dortemex.android.platform.video.player.api.VideoPlayer;

/**
 * 功能：点播基础控制实现
 */

public class ThVodBaseControlView extends FrameLayout implements PlayerController, PlayerListener {
    private String tag = "PlayerBaseController";
    protected VideoPlayer player;
    /**
     * Changed only by setFullScreen, after both activity and player have been checked. Subclasses
     * read it to decide the next toggle.
     */
    protected boolean fullScreen;//是否全屏
    /**
     * Comes from bindActivity. It is needed for orientation and window-flag changes.
     */
    private Activity activity;


    public ThVodBaseControlView(Context context) {
        super(context);
    }

    public ThVodBaseControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThVodBaseControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setPlayer(VideoPlayer player) {
        this.player = player;
        // Registers this view so that player events and onLandscape reach it. The player's
        // listener list has to accept this view at this point.
        this.player.setPlayerListener(this);
    }

    @Override
    public void setFullScreen(boolean b) {
        // Leaves fullScreen unchanged when the call is ignored, so the next toggle starts from the
        // same state.
        if (activity == null || player == null) {
            Log.i(tag, " activity or player is null");
            return;
        }
        fullScreen = b;
        if (fullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // FLAG_FULLSCREEN hides the status bar. The else branch clears it again.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 退出全屏显示，设置竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The player turns this into onLandscape on its listeners, this view included, so icons
        // get refreshed there.
        player.setFullScreen(fullScreen);
    }

    @Override
    public long getCurrentPlayTime() {
        // Always returns 0 here, whatever the player is doing.
        return 0;
    }

    @Override
    public void controlDanmu(boolean b) {

    }

    @Override
    public void sendDanmu(String s) {

    }

    public long getDuration() {
        if (player != null) {
            // Passed straight through. With ThVodPlayer the value is in milliseconds.
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onSendDanmu(String contentMsg) {

    }

    @Override
    public void onProgress(long totalDuration, long progress, long playable) {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onLandscape(boolean isLandscape) {
    }

    @Override
    public void onShowDanmu(boolean isShow) {

    }
}
