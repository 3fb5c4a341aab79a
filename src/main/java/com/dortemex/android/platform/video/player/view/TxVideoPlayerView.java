/*
 * A video player view that inflates its own layout, wraps a VodPlayer bound to the layout's video
 * surface, and drives the controls around it: a seek bar with time labels, play icons, definition
 * buttons, a lock, a full-screen toggle, a cover and a completion panel. The constructor reads XML
 * attributes, inflates and wires the views, then configures the player and may start it. While
 * playing, ProgressHandler2 polls the position once a second to refresh the controls and to treat
 * a drop back to zero as the end of playback. Runnables posted on the shared handler hide the
 * controls 2.5 s after they appear. Orientation and window changes happen only after the host
 * activity is supplied through setOnFullScreenClickListener.
 */
package com.dortemex.android.platform.video.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.platform.video.player.vod.VodPlayer;
import com.dortemex.android.platform.video.player.api.PlaybackEventListener;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;
import com.dortemex.android.platform.video.players.R;

import java.util.List;

/**
 * ================================================
 * 描    述：封装的精简版的腾讯云点播播放器
 * <p>
 * ================================================
 */
public class TxVideoPlayerView extends LinearLayout implements VodPlayer.OnCompletionListener, VodPlayer.OnErrorListener, VodPlayer.OnPreparedListener {
    /**
     * Created in initViews over the layout's video view and set to null by onDestroy; methods that
     * check it for null become no-ops after that, while setSound, setRenderMode,
     * getCurrentProgress, setCache and delCache must only be called before it.
     */
    private VodPlayer playerCore;
    private LinearLayout topBarLayout;
    private LinearLayout bottomBarLayout;
    private URLImageView coverView;
    private ProgressBar loadingView;
    private TextView titleView;
    private ImageView backIcon;
    private ImageView lockIcon;
    private FrameLayout touchPauseView;//只显示一个透明的透明的视图用于暂停

    private LinearLayout completedLayout;//播放完成视图
    private Button replayButton;//重播按钮
    private Button nextButton;//下一个按钮
    private String replayBtnText;
    private String nextBtnText;


    private ImageView playControllerIcon;

    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;

    private ImageView centerPlayIcon;
    private ImageView fullScreenIcon;

    private LinearLayout distinctLayout;//分清晰布局
    private Button distinctButton;//全局按钮，用于标记当前是什么清晰度
    private Button button1080;
    private Button button720;
    private Button lcButton;
    private Button bqButton;

    private Context context;
    /**
     * Rebuilt on every showControls call, so only the most recently posted instance is tracked for
     * removal.
     */
    Runnable hideRunnable;//底部分时隐藏动画
    /**
     * Created on each start(); besides being posted, its non-null state tells hideRunnable that
     * playback has begun and the cover may be hidden.
     */
    Runnable hideCoverRunnable;//头部分时隐藏动画
    Handler handler = new Handler();
    private Activity activity;
    private Toast toast = null;

    /**
     * Mirrors whether the seek bar accepts user input; kept in step by setDrawable.
     */
    private boolean drawable = true;
    private String videoPath = null;//默认视频源
    private LinearLayout coverLayout;

    private boolean autoStart = false;//是否自动播放
    private boolean repeatEnabled = false;
    private boolean showBottomBar = false;//是否显示底部控制条
    private boolean showLoadingView = true;//是否显示进度Loading
    private boolean showFullScreenBtn = true;//是否显示全屏按钮
    private boolean touchForPause = true;//是否可以点击视图进行暂停和开始,可以点击true，否则false
    private Drawable coverDrawable = null;//封面图片
    private boolean showCenterPlayerBtn = true;//是否显示中间开始依年级暂停图片
    private TxVideoPlayerView linkedPlayer;
    private boolean fullScreenMode=false;//是否处于全屏
    private boolean locked=false;//是否锁屏了
    private boolean firstClarity=true;//是否首次清晰度切换，用于屏蔽首次回调

    public PlaybackEventListener playerCallback;
    public OnCurrentProgressChangeListener progressListener;

    /**
     * Set by the progress poll when it detects the end of playback; the next replay tap only
     * clears it, so a second tap is needed to restart.
     */
    private boolean resumeOnReplay=false;//标记下一次点击重播时是否跳过
    /**
     * Last polled position in ms; a non-zero value arms the end-of-playback check, which fires
     * when a later poll reads 0. start() and a finished seek drag reset it to 0 so that check
     * cannot fire straight away.
     */
    private int startPosition=0;
    /**
     * Read from XML with a default of 2 and handed to the player core in initPlayer;
     * setScreenRatio can change it later.
     */
    private int aspectRatio;

    /**
     * With a null attribute set, readAttributes falls back to every default given there.
     */
    public TxVideoPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: attributes must be read before initViews, because bindListeners reads
     * showFullScreenBtn, and initViews creates playerCore, which initPlayer then configures with
     * the path and flags read here.
     */
    public TxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs); //从属性中读取参数
        initViews();
        initPlayer();//根据属性中读取的配置来初始化播放器
    }

    private void readAttributes(AttributeSet attrs) {
        // Every value below falls back to its given default when the attribute is absent; recycle
        // returns the TypedArray to the shared pool and it must not be read afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayerView);
        videoPath = typedArray.getString(R.styleable.VideoPlayerView_player_videoPath);
        autoStart = typedArray.getBoolean(R.styleable.VideoPlayerView_player_isStart, false);
        repeatEnabled = typedArray.getBoolean(R.styleable.VideoPlayerView_player_repeatPlay, false);
        showBottomBar = typedArray.getBoolean(R.styleable.VideoPlayerView_player_isShowPlayerBottomBar, false);
        showLoadingView = typedArray.getBoolean(R.styleable.VideoPlayerView_player_isShowLoadingView, true);
        showFullScreenBtn = typedArray.getBoolean(R.styleable.VideoPlayerView_player_isShowFullScreenBtn, true);
        touchForPause = typedArray.getBoolean(R.styleable.VideoPlayerView_player_isTouchForPause, true);
        coverDrawable = typedArray.getDrawable(R.styleable.VideoPlayerView_player_coverViewDrawableId);
        aspectRatio = typedArray.getInt(R.styleable.VideoPlayerView_player_aspectRatio, 2);
        typedArray.recycle();
    }

    //初始化下控件。
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.platform_video_player_video_player_view_layout, this);
        coverLayout = (LinearLayout) findViewById(R.id.player_view_cover_view_layout);
        bottomBarLayout = (LinearLayout) findViewById(R.id.player_view_bottom_bar_layout_ll);//获取底部布局
        topBarLayout = (LinearLayout) findViewById(R.id.player_view_top_bar_layout_ll);
        TXCloudVideoView videoView = (TXCloudVideoView) findViewById(R.id.VideoView);
        // The player core is created here, not in initPlayer, because it needs the inflated video
        // view.
        playerCore = new VodPlayer(context, videoView);
        coverView = (URLImageView) findViewById(R.id.player_view_cover_view);
        loadingView = (ProgressBar) findViewById(R.id.player_view_loading_view);
        titleView = (TextView) findViewById(R.id.player_view_title_tv);
        backIcon = (ImageView) findViewById(R.id.player_view_back_iv);
        lockIcon = (ImageView) findViewById(R.id.player_view_lock_iv);
        touchPauseView = (FrameLayout) findViewById(R.id.touch_for_pause_view);
        playControllerIcon = (ImageView) findViewById(R.id.player_view_play_controller_iv);
        currentTimeView = (TextView) findViewById(R.id.player_view_current_time_tv);
        totalTimeView = (TextView) findViewById(R.id.player_view_total_time_tv);
        seekBar = (SeekBar) findViewById(R.id.player_view_current_seekBar_sb);
        centerPlayIcon = (ImageView) findViewById(R.id.player_view_center_play_iv);
        fullScreenIcon = (ImageView) findViewById(R.id.player_view_play_full_iv);
        replayButton = (Button) findViewById(R.id.player_view_replayer_button);
        nextButton = (Button) findViewById(R.id.player_view_next_button);
        completedLayout = (LinearLayout) findViewById(R.id.player_view_completed_controller);
        distinctLayout = (LinearLayout) findViewById(R.id.distinct_layout);//获取分清晰的布局
        distinctButton = (Button) findViewById(R.id.distinct_button);//全局按钮，用于标记当前是什么清晰度，用户切换时点击可以弹出分辨率
        button720 = (Button) findViewById(R.id.btn720);
        button1080 = (Button) findViewById(R.id.btn1080);
        lcButton = (Button) findViewById(R.id.btnLC);
        bqButton = (Button) findViewById(R.id.btnBQ);

        // The small play/pause icon stays hidden outside full screen; fullScreen shows it on entry
        // and removes it again on exit.
        playControllerIcon.setVisibility(GONE);
        bindListeners();

    }

    public boolean isDrawable() {
        return drawable;
    }

    /**
     * All four seek bar states are switched together so a disabled bar can be neither tapped,
     * focused nor dragged.
     */
    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
        this.seekBar.setClickable(drawable);
        this.seekBar.setEnabled(drawable);
        this.seekBar.setSelected(drawable);
        this.seekBar.setFocusable(drawable);
    }

    public String getReplayBtnText() {
        return replayBtnText;
    }

    /**
     * Null or empty text is still stored, but the button keeps the label from the layout.
     */
    public void setReplayBtnText(String replayBtnText) {
        this.replayBtnText = replayBtnText;
        if (!TextUtils.isEmpty(replayBtnText)) {
            replayButton.setText(replayBtnText);
        }
    }

    public String getNextBtnText() {
        return nextBtnText;
    }

    /**
     * Null or empty text is stored without touching the button, as in setReplayBtnText.
     */
    public void setNextBtnText(String nextBtnText) {
        this.nextBtnText = nextBtnText;
        if (!TextUtils.isEmpty(nextBtnText)) {
            nextButton.setText(nextBtnText);
        }
    }

    //初始化清晰度信息。
    public TxVideoPlayerView setDefinitionBtn(List<VideoPlayerModel> list) {
        // Each model's definition label reveals its button: super to button1080 (mode 0), high to
        // button720 (mode 1), standard to bqButton (mode 2), low to lcButton (mode 3). Unknown
        // labels are skipped, buttons never named keep their layout visibility, and a null label
        // makes the string switch throw a NullPointerException.
        for (VideoPlayerModel url : list) {
            String definition = url.getDefinition();
            switch (definition) {
                case "高清":
                  button720.setVisibility(VISIBLE);
                    break;
                case "标清":
                    bqButton.setVisibility(VISIBLE);
                    break;
                case "低清":
                    lcButton.setVisibility(VISIBLE);
                    break;
                case "超清":
                    button1080.setVisibility(VISIBLE);
                    break;
            }
        }
        return this;
    }

    //给控件附于和事件响应
    private void bindListeners() {
        // A tap only reveals the controls through showControls and never toggles playback; both
        // flags must be true, and touchForPause is cleared when playback ends until start() sets
        // it again.
        touchPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showCenterPlayerBtn && touchForPause) {
                    showControls();
                }
            }
        });
        // The mode numbers passed here must match those used by setDistinctText and
        // initDistinctController: 0 is 1080, 1 is 720, 2 is standard, 3 is low.
        button1080.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDefinition(0);
            }
        });

        button720.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDefinition(1);
            }
        });
        bqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDefinition(2);
            }
        });

        lcButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDefinition(3);
            }
        });

        playControllerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        centerPlayIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        playControllerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });

        // The definition list opens only while the player is playing; showControls and
        // setDistinctText close it again.
        distinctButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    distinctLayout.setVisibility(VISIBLE);
                }
            }
        });

        // A tap while unlocked locks: the bars and definition button are hidden and the center
        // icon goes too. A tap while locked unlocks and shows the bars and definition button
        // again, but not the center icon.
        lockIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {//解锁
                    locked = true;
                    bottomBarLayout.setVisibility(INVISIBLE);
                    Log.i("VideoPlayerView", "onClick:触发");
                    distinctButton.setVisibility(INVISIBLE);
                    topBarLayout.setVisibility(INVISIBLE);
                    lockIcon.setImageResource(R.mipmap.platform_video_player_default_lockscreen_exit);//退出锁屏
                    if (centerPlayIcon.getVisibility() == VISIBLE) {
                        centerPlayIcon.setVisibility(INVISIBLE);
                    }
                } else {//锁上
                    locked = false;
                    bottomBarLayout.setVisibility(VISIBLE);
                    distinctButton.setVisibility(VISIBLE);
                    lockIcon.setImageResource(R.mipmap.platform_video_player_default_lockscreen);//锁屏
                    topBarLayout.setVisibility(VISIBLE);
                }
            }
        });

        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the poll detects the end and sets the flag; the first replay tap only
                // clears it, and the second calls start().
                if (resumeOnReplay) {
                    resumeOnReplay = false;
                } else {
                    start();
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // playerCallback is used without a null check, so a listener must be set with
                // setOnScreenOrientationChange before the next button can be tapped.
                playerCallback.onNextStep();
            }
        });
        if (showFullScreenBtn) {
            fullScreenIcon.setVisibility(VISIBLE);
            fullScreenIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullScreen();
                }
            });
        } else {
            fullScreenIcon.setVisibility(GONE);
        }
        // A tap on the top bar toggles full screen exactly as the full-screen icon does.
        topBarLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen();//点击头部相当于点击了全屏按钮
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for user drags and for the poll's setProgress calls, so the label
                // follows whichever moved the bar.
                setTimeText(currentTimeView, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only on release. startPosition is cleared first so that seeking
                // to 0 is not read as the end of playback on the next poll.
                int dragPosition = seekBar.getProgress();
                startPosition = 0;
                seekTo(dragPosition);
            }
        });
    }

    /**
     * Stores the current position as the resume point, then relabels and restyles the buttons;
     * switching the source is left to the listener that setDistinctText notifies.
     */
    private void switchDefinition(int mode) {
        setStartPosition((int) playerCore.getCurrentPosition());
        setDistinctText(mode);
        initDistinctController(mode);
    }

    //设置顶部视频的清晰度，更新按钮的样子和样式
    public void setDistinctText(int mode) {
        // The low label is the fallback, so mode 3 and any value outside 0 to 2 show it.
        String distinctText = "低清";
        switch (mode) {
            case 0:
                distinctText = "超清";
                break;
            case 1:
                distinctText = "高清";
                break;
            case 2:
                distinctText = "标清";
                break;
        }
        distinctButton.setText(distinctText);
        distinctLayout.setVisibility(INVISIBLE);
        // The first call only sets the label; every later call needs playerCallback to be set, and
        // it is passed an empty string.
        if (!firstClarity){
            playerCallback.onSwitchClarity("");
        }
        firstClarity=false;
    }

    //初始化所有的分清晰度按钮的样式和颜色等
    public void initDistinctController(int mode) {
        // All four buttons are reset to the unselected style first, so exactly one ends up
        // highlighted; an unknown mode highlights the 1080 button.
        button1080.setTextColor(Color.WHITE);
        button1080.setBackgroundResource(R.drawable.platform_video_player_unselect_button);
        button720.setTextColor(Color.WHITE);
        button720.setBackgroundResource(R.drawable.platform_video_player_unselect_button);
        bqButton.setTextColor(Color.WHITE);
        bqButton.setBackgroundResource(R.drawable.platform_video_player_unselect_button);
        lcButton.setTextColor(Color.WHITE);
        lcButton.setBackgroundResource(R.drawable.platform_video_player_unselect_button);
        //获取颜色对象
        ColorStateList color = context.getResources().getColorStateList(R.color.platform_video_player_colorButton);
        switch (mode) {
            case 0:
                button1080.setTextColor(color);
                button1080.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
            case 1:
                button720.setTextColor(color);
                button720.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
            case 2:
                bqButton.setTextColor(color);
                bqButton.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
            case 3:
                lcButton.setTextColor(color);
                lcButton.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
            default:
                button1080.setTextColor(color);
                button1080.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
        }
    }

    private void showControls() {
        // Pending hide runnables are removed so that each tap starts a fresh 2.5 s window instead
        // of being cut short by an older one.
        distinctLayout.setVisibility(INVISIBLE);
        handler.removeCallbacks(hideCoverRunnable);
        handler.removeCallbacks(hideRunnable);
        // In full screen the lock icon is shown even while locked, as it is the only way to
        // unlock; the top bar and definition button appear only when unlocked.
        if (fullScreenMode) {
            if (!locked) {//解锁
                topBarLayout.setVisibility(VISIBLE);
                distinctButton.setVisibility(VISIBLE);
            }
            lockIcon.setVisibility(VISIBLE);
        } else {
            // Outside full screen the center play icon is shown only when unlocked.
            if (!locked) {//解锁
                centerPlayIcon.setVisibility(VISIBLE);
            }
        }
        if (!locked)
        bottomBarLayout.setVisibility(VISIBLE);
        hideRunnable=new Runnable() {
            @Override
            public void run() {
                Log.i("VideoPlayerView", "hide 触发");
                // The cover is hidden only after start() has created hideCoverRunnable, so before
                // the first play it stays in place.
                if (hideCoverRunnable != null) coverLayout.setVisibility(INVISIBLE);
                bottomBarLayout.setVisibility(INVISIBLE);
                centerPlayIcon.setVisibility(INVISIBLE);
                topBarLayout.setVisibility(INVISIBLE);
                lockIcon.setVisibility(INVISIBLE);
                distinctButton.setVisibility(INVISIBLE);
            }
        };
        handler.postDelayed(hideRunnable, 2500);
    }

    //屏幕全屏切换

    public void fullScreen() {
        // Clears every pending callback and message on this handler, including hide runnables,
        // spinner timeouts and an orientation request from an earlier tap.
        handler.removeCallbacksAndMessages(null);
        // Without an activity only showControls runs, so there is no orientation change, no window
        // flag change and no callback.
        if (activity != null) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The orientation request is posted 400 ms later, while the mode flag, window flag
                // and icons change at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }, 400);
                fullScreenMode = true;
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullScreenIcon.setImageResource(R.mipmap.platform_video_player_default_exit_fullscreen);
                // The spinner is shown for 1 s across the switch, then hidden by the posted
                // runnable.
                loadingView.setVisibility(VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(INVISIBLE);
                    }
                }, 1000);
                playControllerIcon.setVisibility(VISIBLE);
                centerPlayIcon.setVisibility(INVISIBLE);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }, 400);
                fullScreenMode = false;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullScreenIcon.setImageResource(R.mipmap.platform_video_player_default_service_xuanzhuan);
                topBarLayout.setVisibility(INVISIBLE);
                lockIcon.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(INVISIBLE);
                    }
                }, 1000);
                // On leaving full screen the center icon comes back only when paused.
                if (!playerCore.isPlaying()) {
                    centerPlayIcon.setVisibility(VISIBLE);
                }
                playControllerIcon.setVisibility(GONE);
                distinctButton.setVisibility(INVISIBLE);
            }
            // Receives the new mode; it is not sent when the activity is null.
            if (playerCallback != null) {
                playerCallback.onScreenOrientationChange(fullScreenMode);
            }
        }
        // Runs in both branches and reposts the hide timer removed at the top.
        showControls();
    }

    /**
     * Chooses pause or start from the core's current state; a destroyed player is ignored.
     */
    private void togglePlay() {
        if (playerCore != null) {
            if (playerCore.isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    }

    //通过点击当前可见的播放按钮切换播放状态
    public void onPausePlayer(){
        // Clicks whichever play icon belongs to the current mode; both listeners lead to
        // togglePlay.
        if (fullScreenMode){
            playControllerIcon.performClick();
        }else {
            centerPlayIcon.performClick();
        }
    }

    //切换播放和暂停
    public void setAutoPlay() {
        // Toggles rather than always starting, so calling it while playing pauses.
        togglePlay();
    }

    private void initPlayer() {
        setPlayerOptions();
        //初始化播放器核心
        playerCore.setOnPreparedListener(this);
        playerCore.setOnCompletionListener(this);
        playerCore.setOnErrorListener(this);
        // The spinner is given to the core as its buffering indicator only when enabled in XML;
        // otherwise it keeps its layout visibility.
        if (showLoadingView) {
            loadingView.setVisibility(VISIBLE);
            playerCore.setBufferingIndicator(loadingView);//设置缓冲View
        }
        playerCore.setDisplayAspectRatio(aspectRatio);
        // Looping is set on the core only here; a later isRepeatPlay call changes only what
        // onCompletion does.
        if (repeatEnabled) {
            playerCore.setLooping(true);
        }
        setVideoPlayerPath(videoPath);
        //startPlayer
        startIfPathSet(autoStart);
    }


    //可设置的播放器配置项，当前为空
    public void setPlayerOptions() {

    }

    //设置独立于视频的封面Uri
    public TxVideoPlayerView setCoverView(String url) {
        // The cover is shown and handed to the core, then hidden again when a non-zero resume
        // point is set, for example after a definition switch at 45000 ms.
        if (NullCheckUtils.checkNotNull(url)){
            coverView.setImageURL(url);
            coverLayout.setVisibility(VISIBLE);
            playerCore.setCoverView(coverView);
            if (startPosition!=0){
                coverView.setVisibility(INVISIBLE);
            }
        }
        return this;
    }

    /**
     * Starts only when autoStart is true and the path is non-empty. It starts polling but skips
     * start(), so no icon updates or cover-hide runnable are set up.
     */
    private void startIfPathSet(boolean autoStart) {
        if (!autoStart) {
            return;
        }
        if (videoPath == null || "".equals(videoPath)) {
            return;
        }
        if (playerCore != null) {
            playerCore.start();
            progressHandler.sendEmptyMessage(1);
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    private void setVideoPlayerPath(String videoPath) {
        // Checks the field rather than the argument; initPlayer passes the same value, so a path
        // from XML reaches the core only when present.
        if (this.videoPath != null && playerCore != null) {
            playerCore.setVideoPath(videoPath);
        }
    }

    /**
     * The time is in ms, the same unit the seek bar and poll use.
     */
    public TxVideoPlayerView seekTo(long time) {
        if (playerCore != null) {
            playerCore.seekTo(time);
        }
        return this;
    }

    private void setTimeText(TextView timeView, int time) {
        timeView.setText(formatTime(time));
    }

    /**
     * Works in ms and drops the hour field when it is zero. Example: 3725000 gives 3725 s, i.e. 1
     * h, 2 min, 5 s, so "01:02:05"; 65000 gives "01:05".
     */
    private String formatTime(int time) {
        int totalSeconds = time / 1000;
        int hour = totalSeconds / 3600;
        int minute = totalSeconds % 3600 / 60;
        int second = totalSeconds % 60;
        return hour != 0 ? String.format("%02d:%02d:%02d", hour, minute, second) : String.format("%02d:%02d", minute, second);
    }

    private void showToast(String msg) {
        // The previous toast is cancelled so quick errors replace each other instead of queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void onResume() {
        // Goes through start(), so it resets startPosition, restarts polling and reposts the
        // cover-hide timer.
        start();
    }

    /**
     * Unlike pause(), it leaves the center icon image unchanged.
     */
    public void onPause() {
        if (playerCore != null) {
            playerCore.pause();
            progressHandler.removeMessages(1);
            playControllerIcon.setImageResource(R.mipmap.platform_video_player_default_service_video_play_xiao);
        }
    }

    /**
     * Stops polling, clears every pending handler callback, then drops the core; later calls that
     * check for null do nothing.
     */
    public void onDestroy() {
        if (playerCore != null) {
            playerCore.onDestroy();
            progressHandler.removeMessages(1);
            handler.removeCallbacksAndMessages(null);
            playerCore = null;
        }
    }

    public TxVideoPlayerView start() {
        if (playerCore != null) {
            // Resetting the resume point keeps the first poll from treating a position still at 0
            // as the end of playback.
            startPosition=0;
            playerCore.start();
            // Re-enables tap handling that the end of playback turned off.
            touchForPause = true;
            // Starts the once-a-second poll; pause, onPause, stop and onDestroy remove it.
            progressHandler.sendEmptyMessage(1);
            playControllerIcon.setImageResource(R.mipmap.platform_video_player_default_service_video_suspend);
            // Hides any completion panel left from a previous run.
            completedLayout.setVisibility(INVISIBLE);
            if (showCenterPlayerBtn && !fullScreenMode) {
                centerPlayIcon.setImageResource(R.mipmap.platform_video_player_default_suspend_img);
            }
            // Each call builds and posts a new runnable; only the latest is kept in the field for
            // showControls and hideRunnable.
            hideCoverRunnable = new Runnable() {
                @Override
                public void run() {
                    coverLayout.setVisibility(INVISIBLE);
                    topBarLayout.setVisibility(INVISIBLE);
                    bottomBarLayout.setVisibility(INVISIBLE);
                    Log.i("VideoPlayerView", "start 触发");
                    centerPlayIcon.setVisibility(INVISIBLE);
                    lockIcon.setVisibility(INVISIBLE);
                }
            };
            handler.postDelayed(hideCoverRunnable, 2500);

        }
        return this;
    }

    public TxVideoPlayerView sentCurrentToActivity() {
        playerCore.getCurrentPosition();
        return this;
    }

    public void pause() {
        if (playerCore != null) {
            playerCore.pause();
            // Removing message 1 stops the poll, so the seek bar and time labels freeze where
            // playback paused.
            progressHandler.removeMessages(1);
            playControllerIcon.setImageResource(R.mipmap.platform_video_player_default_service_video_play_xiao);
            if (showCenterPlayerBtn && !fullScreenMode) {
                centerPlayIcon.setImageResource(R.mipmap.platform_video_player_default_play_img);
            }
            sentCurrentToActivity();
        }
    }

    public void stop() {
        if (playerCore != null) {
            // Only the core stops and polling ends; icons and panels keep their current state.
            playerCore.stopVodPlay();
            progressHandler.removeMessages(1);
        }
    }

    /**
     * Reloads the stored path and runs the full start(); onCompletion uses this when repeatEnabled
     * is set.
     */
    public void repeatPlay() {
        if (playerCore != null) {
            playerCore.setVideoPath(videoPath);
            start();
        }
    }

    public TxVideoPlayerView setPlayerPath(String videoPath) {
        // Null or empty paths are ignored; a valid path is stored, the spinner is shown and the
        // core is told, but playback does not start.
        if (!TextUtils.isEmpty(videoPath)) {
            this.videoPath = videoPath;
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
            }
            playerCore.setVideoPath(videoPath);
        }
        return this;
    }

    public TxVideoPlayerView setPlayerUriPath(Uri uri) {
        if (uri == null) {
            return this;
        }
        // A file or bare path passes only its path on; a network address is passed on whole.
        String videoPath = (uri.getScheme() == null || "file".equals(uri.getScheme()))
                ? uri.getPath() : uri.toString();
        setPlayerPath(videoPath);
        return this;
    }

    public TxVideoPlayerView setSound(float p) {
        playerCore.setVolume(p);
        return this;
    }

    /**
     * Hiding uses GONE so the bar frees its space; onPrepared reads the stored flag and may show
     * the bar again.
     */
    public TxVideoPlayerView isShowPlayerBottomBar(boolean isShow) {
        showBottomBar = isShow;
        if (isShow) {
            bottomBarLayout.setVisibility(VISIBLE);
            Log.i("VideoPlayerView", "xxx 触发");
        } else {
            bottomBarLayout.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Changes visibility only; the click listener exists only if the XML flag enabled the button
     * at construction.
     */
    public TxVideoPlayerView isShowFullScreenBtn(boolean isShow) {
        if (isShow) {
            fullScreenIcon.setVisibility(VISIBLE);
        } else {
            fullScreenIcon.setVisibility(GONE);
        }
        return this;
    }

    //是否显示下一步、
    public void isShowNextBtn(boolean isShow) {
        if (isShow) {
            nextButton.setVisibility(VISIBLE);
        } else {
            nextButton.setVisibility(GONE);
        }
    }

    public TxVideoPlayerView setRenderMode() {
        playerCore.setRenderMode();
        return this;
    }

    public TxVideoPlayerView setScreenRatio(int screenRatio) {
        playerCore.setDisplayAspectRatio(screenRatio);
        return this;
    }

    public TxVideoPlayerView isShowLoadingView(boolean isShow) {
        // Changes visibility only; it does not undo the buffering indicator binding made in
        // initPlayer.
        if (isShow) {
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(INVISIBLE);
        }
        return this;
    }

    public TxVideoPlayerView isTouchForPause(boolean isTouch) {
        this.touchForPause = isTouch;
        return this;
    }

    public TxVideoPlayerView isRepeatPlay(boolean isRepeat) {
        // Changes only what onCompletion does; looping on the core is left as initPlayer set it.
        repeatEnabled = isRepeat;
        return this;
    }

    public TxVideoPlayerView isShowCenterPlayerBtn(boolean isShowCenterPlayerBtn) {
        // False also stops taps on the video from showing controls, because the touch listener
        // requires this flag.
        showCenterPlayerBtn = isShowCenterPlayerBtn;
        if (!isShowCenterPlayerBtn) {
            centerPlayIcon.setVisibility(INVISIBLE);
        }
        return this;
    }

    public boolean isPlaying() {
        if (playerCore == null) {
            return false;
        }
        return playerCore.isPlaying();
    }

    public boolean isFullScreen() {
        return fullScreenMode;
    }

    /**
     * Created on the constructing thread's looper and uses only message code 1.
     */
    private ProgressHandler2 progressHandler = new ProgressHandler2();

    /**
     * Returns a whole percentage. Example: 30000 of 120000 ms gives 0.25, so 25. A duration of -1
     * gives 0.
     */
    public int getCurrentProgress() {
        double currentPosition = playerCore.getCurrentPosition();
        double totalDuration = playerCore.getDuration();
        if (totalDuration != -1) {
            double percent = currentPosition / totalDuration;
            return (int) (percent * 100);
        } else {
            return 0;
        }
    }

    public String getTotalTime() {
        // After onDestroy the duration is read as 0, which formats as "00:00".
        return formatTime(playerCore == null ? 0 : (int) playerCore.getDuration());
    }

    //每秒刷新一次进度；进度回到0时按播放完成处理
    private class ProgressHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 drives the poll; other codes are ignored.
            if (msg.what == 1) {
                int currentPosition = (int) playerCore.getCurrentPosition();
                // The end of playback is detected when the previous poll stored a non-zero
                // position and this poll reads 0. Example: stored 118000, now 0, so the completion
                // panel shows.
                if (startPosition!=0&& currentPosition==0){
                    completedLayout.setVisibility(VISIBLE);

                    touchForPause=false;
                    // Forces portrait and resets the full-screen controls, as onCompletion does.
                    if (activity!=null){
                        int orientation = activity.getResources().getConfiguration().orientation;
                        if (orientation== Configuration.ORIENTATION_LANDSCAPE){
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            fullScreenMode=false;
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            fullScreenIcon.setImageResource(R.mipmap.platform_video_player_default_service_xuanzhuan);
                            topBarLayout.setVisibility(INVISIBLE);
                            lockIcon.setVisibility(INVISIBLE);
                            centerPlayIcon.setVisibility(INVISIBLE);
                            playControllerIcon.setVisibility(GONE);
                            distinctButton.setVisibility(INVISIBLE);
                        }
                    }
                    // pause() removes message 1, and the return skips the reschedule below, so
                    // polling stays stopped until start().
                    pause();
                    resumeOnReplay=true;//标记下一次点击重播时跳过
                    return;
                } else {
                    // Saved for the next poll's comparison.
                    startPosition=currentPosition;
                }



                Log.e("VideoPlayerView", "currentPosition = " + currentPosition);
                int totalDuration = (int) playerCore.getDuration();
                int secondaryProgress = playerCore.getBufferPercentage() * 10; // loaded seconds x 100, so x 10 gives ms
                setTimeText(currentTimeView, currentPosition);
                setTimeText(totalTimeView, totalDuration);
                // Max is the duration in ms, so progress and max share a unit. setProgress also
                // fires onProgressChanged, which updates the current time label.
                seekBar.setMax(totalDuration);
                seekBar.setProgress(currentPosition);
                seekBar.setSecondaryProgress(secondaryProgress);
                if (progressListener != null) {
                    progressListener.onCurrentProgressChange(getCurrentProgress(), formatTime(currentPosition));
                }
                sentCurrentToActivity();
                // The poll reschedules itself every 1000 ms until message 1 is removed.
                progressHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    public TxVideoPlayerView setViewPlayer(TxVideoPlayerView player) {
        linkedPlayer = player;
        return this;
    }

    public TxVideoPlayerView setOnCurrentProgressChange(OnCurrentProgressChangeListener listener) {
        this.progressListener = listener;
        return this;
    }

    /**
     * One callback serves all events: next step, definition switch, orientation change and
     * completion.
     */
    public TxVideoPlayerView setOnScreenOrientationChange(PlaybackEventListener callback) {
        this.playerCallback = callback;
        return this;
    }

    public TxVideoPlayerView getInstance() {
        return this;
    }

    //下面的几个实现是对播放器回调接口的实现
    @Override
    public void onCompletion() {
        // Reports 100 percent and the full duration before anything else.
        if (progressListener != null) {
            progressListener.onCurrentProgressChange(100, getTotalTime());
        }
        // With repeat on, playback restarts at once through repeatPlay; otherwise the icon shows
        // play and polling stops.
        if (repeatEnabled) {
            repeatPlay();
        } else {
            playControllerIcon.setImageResource(R.mipmap.platform_video_player_default_service_video_play_xiao);
            if (showCenterPlayerBtn){
            }
            progressHandler.removeMessages(1);
        }
        // The completion layout and tap lock apply only when repeat did not restart playback.
        if (playerCallback != null) playerCallback.onCompletion();
        // Without repeat, the completion panel shows and taps on the video are disabled until
        // start().
        if (!repeatEnabled) {
            completedLayout.setVisibility(VISIBLE);
            touchForPause=false;
        }
            // Runs whether or not repeat is on: when an activity is set and the screen is
            // landscape, it returns to portrait and resets the full-screen controls.
            if (activity!=null){
                int orientation = activity.getResources().getConfiguration().orientation;
                if (orientation== Configuration.ORIENTATION_LANDSCAPE){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullScreenMode=false;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    fullScreenIcon.setImageResource(R.mipmap.platform_video_player_default_service_xuanzhuan);
                    topBarLayout.setVisibility(INVISIBLE);
                    lockIcon.setVisibility(INVISIBLE);
                    centerPlayIcon.setVisibility(INVISIBLE);
                    playControllerIcon.setVisibility(GONE);
                    distinctButton.setVisibility(INVISIBLE);
                }
            }
        // The orientation callback is sent even when nothing changed, with the current mode.
        if (playerCallback != null) playerCallback.onScreenOrientationChange(fullScreenMode);
    }

    /**
     * The activity stored here is what fullScreen, the poll and onCompletion use for orientation
     * and window flags.
     */
    public TxVideoPlayerView setOnFullScreenClickListener(Activity activity) {
        this.activity = activity;
        return this;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        // Also arms the poll's end-of-playback check when non-zero and makes setCoverView hide the
        // cover.
        this.startPosition = startPosition;
        if (playerCore!=null)
        playerCore.setStartPosition(startPosition);
    }

    @Override
    public void onError(String msg) {
        // Null or empty error messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);

        }
    }

    @Override
    public void onPrepared() {
        // The bottom bar appears here only if showBottomBar is set; the spinner is removed either
        // way.
        if (showBottomBar) {
            bottomBarLayout.setVisibility(VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (playerCore != null) {
            int totalDuration = (int) playerCore.getDuration();
            // A duration of 0 or less leaves the total label as it is.
            if (totalDuration > 0) {
                setTimeText(totalTimeView, totalDuration);
            }
        }

    }


    /**
     * Gets a 0 to 100 percentage and the formatted current time; completion reports 100 with the
     * total time.
     */
    public interface OnCurrentProgressChangeListener {
        public void onCurrentProgressChange(int progress, String currentTime);
    }

    public TxVideoPlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public void setCache(String url){
        // Buffering is turned off for the addCache call and turned back on right after.
        playerCore.setBufferingEnabled(false);
        playerCore.addCache(url);
        playerCore.setBufferingEnabled(true);
    }

    public void delCache(String url){
        playerCore.delCache(url);
    }

}
