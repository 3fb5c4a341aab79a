/*
 * Simple on-screen controls layered over a ThVodPlayer: seek bar, elapsed and total time, a center
 * play/pause button, a full-screen toggle, a danmu toggle and a loading spinner. Player callbacks,
 * reached through the base class's listener registration, update these widgets. Touches and clicks
 * call back into the player. A HideHandler hides the bottom bar and center button 2.5 seconds
 * after they were last shown. Each showControls call restarts that countdown.
 */
package com.dortemex.android.platform.video.player.vod2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortemex.android.platform.video.players.R;

import java.lang.ref.WeakReference;

/**
 * 功能：点播简单控制实现
 */

public class ThVodSimpleControlView extends ThVodBaseControlView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Created on first use in scheduleHide, on whichever thread first calls it. In practice that
     * is the constructor's thread.
     */
    private HideHandler handler;
    private FrameLayout touchPauseView;
    private LinearLayout bottomBar;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView fullScreenView;
    private ImageView danmuView;
    private ImageView centerPlayView;
    private ProgressBar loadingView;
    /**
     * Both icon fields are defaults. XML attributes can replace them in initAttributes.
     */
    private int normalScreenIconRes = R.mipmap.platform_video_player_default_service_xuanzhuan;//自动横屏图标
    private int fullScreenIconRes = R.mipmap.platform_video_player_default_exit_fullscreen; //退出横屏图标

    public ThVodSimpleControlView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ThVodSimpleControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);

    }

    public ThVodSimpleControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Without attrs, from the code-only constructor, both icon fields keep their defaults.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads the icon overrides from XML. When an attribute is missing, getResourceId falls
            // back to the same default the field already holds.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThVodSimpleControlView);
            fullScreenIconRes = ta.getResourceId(R.styleable.ThVodSimpleControlView_full_screen, R.mipmap.platform_video_player_default_exit_fullscreen);
            normalScreenIconRes = ta.getResourceId(R.styleable.ThVodSimpleControlView_no_full_screen, R.mipmap.platform_video_player_default_service_xuanzhuan);
            ta.recycle();
        }
        // Inflation happens here, so every constructor path has the child views before the
        // findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.platform_video_player_view_player_vod_base_control, this);
        touchPauseView = findViewById(R.id.touch_for_pause_view);
        seekBar = findViewById(R.id.player_view_current_seekBar_sb);
        currentTimeView = findViewById(R.id.player_view_current_time_tv);
        totalTimeView = findViewById(R.id.player_view_total_time_tv);
        fullScreenView = findViewById(R.id.player_view_play_full_iv);
        danmuView = findViewById(R.id.player_danmu);
        centerPlayView = findViewById(R.id.player_view_center_play_iv);
        bottomBar = findViewById(R.id.player_view_bottom_bar_layout_ll);
        loadingView = findViewById(R.id.player_view_loading_view);
        // Starts in the not-full-screen icon state. onLandscape switches it afterwards.
        fullScreenView.setImageResource(this.normalScreenIconRes);
        fullScreenView.setOnClickListener(this);
        danmuView.setOnClickListener(this);
        centerPlayView.setOnClickListener(this);
        touchPauseView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Starts the first 2500 ms hide countdown as soon as the view is built.
        scheduleHide(HideHandler.HIDE_CONTROLS, HideHandler.HIDE_TIMEOUT_MILLISECS);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.player_view_play_full_iv) {
            setFullScreen(!fullScreen);
        } else if (v.getId() == R.id.player_view_play_controller_iv || v.getId() == R.id.player_view_center_play_iv) {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
                // After a pause the play icon is shown right away. After a resume the pause icon
                // waits for onPlay.
                showPlayIcon();
            } else {
                player.resume();
            }
        } else if (v.getId() == R.id.touch_for_pause_view) {//若是触摸暂停界面，刷新切换显示状态
            showControls();
        } else if (v.getId() == R.id.player_danmu) {//点击切换显示或隐藏弹幕
            // The state before the click goes to showDanmu, and then the selection flips. A first
            // click sends false and leaves the view selected.
            boolean isChecked = danmuView.isSelected();
            if (player != null){
                player.showDanmu(isChecked);
            }
            danmuView.setSelected(!isChecked);
        }
    }

    /**
     * 显示暂停图标
     */
    private void showPauseIcon() {
        centerPlayView.setImageResource(R.mipmap.platform_video_player_default_suspend_img);
    }

    private void showPlayIcon() {
        centerPlayView.setImageResource(R.mipmap.platform_video_player_default_play_img);
    }

    private void hideControls() {
        bottomBar.setVisibility(GONE);
        centerPlayView.setVisibility(GONE);
    }

    private void showControls() {
        bottomBar.setVisibility(VISIBLE);
        centerPlayView.setVisibility(VISIBLE);
        // Each call cancels any pending hide and restarts the 2500 ms countdown.
        scheduleHide(HideHandler.HIDE_CONTROLS, HideHandler.HIDE_TIMEOUT_MILLISECS);
    }

    private void scheduleHide(int what, long time) {
        if (handler == null) {
            handler = new HideHandler(this);
        }
        // Clears an earlier pending message of the same kind, so only one hide is ever queued.
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, time);
    }

    @Override
    public void onLoading() {
        super.onLoading();
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onPlay() {
        super.onPlay();
        loadingView.setVisibility(GONE);
        showPauseIcon();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        showPlayIcon();
    }

    @Override
    public void onProgress(long totalDuration, long progress, long playable) {
        super.onProgress(totalDuration, progress, playable);
        // Progress values arrive in milliseconds and the bar works in whole seconds. A total of
        // 125000 ms gives a max of 125.
        seekBar.setMax((int) (totalDuration / 1000));
        seekBar.setProgress((int) (progress / 1000));
        seekBar.setSecondaryProgress((int) (playable / 1000));
        // formatTime takes milliseconds, so these raw values are passed without scaling.
        currentTimeView.setText(formatTime((int) progress));
        totalTimeView.setText(formatTime((int) totalDuration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Seek bar values are seconds, so they are scaled back to milliseconds for formatTime.
        // This also runs on setProgress calls from onProgress, not only on user drags.
        currentTimeView.setText(formatTime(i * 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar value, in seconds, goes straight to the player's seekTo.
        int i = seekBar.getProgress();
        if (player != null) {
            player.seekTo(i);
        }
    }

    @Override
    public void onLandscape(boolean isLandscape) {
        super.onLandscape(isLandscape);
        fullScreenView.setImageResource(isLandscape ? fullScreenIconRes : normalScreenIconRes);
        // Icons are swapped for the new state and the controls are shown, which restarts the hide
        // timer.
        showControls();
    }

    /**
     * Turns milliseconds into mm:ss, adding hh: when at least an hour. For example, 3725000 ms is
     * 3725 s, which gives 1 h, 2 min and 5 s, so "01:02:05". 125000 ms gives "02:05".
     */
    private String formatTime(int time) {
        int seconds = time / 1000;
        int hour = seconds / (60 * 60);
        int minute = (seconds % (60 * 60)) / 60;
        int second = seconds % 60;
        if (hour != 0)
            return String.format("%02d:%02d:%02d", hour, minute, second);
        else
            return String.format("%02d:%02d", minute, second);
    }

    /**
     * Static, holding the view only through a WeakReference, so a queued hide message does not
     * keep a detached view alive.
     */
    private static class HideHandler extends Handler {
        static final int HIDE_TIMEOUT_MILLISECS = 2500;
        static final int HIDE_CONTROLS = 100;
        private WeakReference<ThVodSimpleControlView> viewRef;

        public HideHandler(ThVodSimpleControlView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null)
                return;
            ThVodSimpleControlView controller = viewRef.get();
            if (msg.what == HIDE_CONTROLS && controller != null) {
                // Controls hide only once a player has been set. Before that they stay visible.
                if (controller.player != null) {
                    // 隐藏控制界面
                    controller.hideControls();
                }
            }
        }
    }
}
