/*
 * Base screen for monitoring a shop device's video: it fetches the device detail and the video
 * info over HTTP, and stores each result in a public field before calling the next step. For video
 * info that means handleLiveHeart, then getVideoStream. For detail it means initVideoView.
 * getLiveVideoStream asks for a stream address and passes it to playVideo. One PlayerListener,
 * built in initPlayerListener, is shared by the live and VOD players and drives videoStatus,
 * isPause, the play/pause icon, the loading animation and a one-second play-time counter. A
 * 15-second CountDownUtil sends media heartbeats only while the last video info reported platform
 * 2. The lifecycle methods pause, resume and destroy the players and detach both timers.
 */
package com.dortemex.android.business.monitor.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.ShopHostProvider;
import com.dortemex.android.business.monitor.setting.model.MonitorDetailModel;
import com.dortemex.android.business.monitor.setting.model.VideoInfoModel;
import com.dortemex.android.business.monitor.setting.model.VideoStreamModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.ui.statusbar.StatusBarUtils;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.video.player.api.PlayerListener;
import com.dortemex.android.platform.video.player.live.ThLivePlayer;
import com.dortemex.android.platform.video.player.vod2.ThVodPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Player callbacks, request callbacks and lifecycle methods all share these fields. Several
 * methods have empty bodies here and are only reached from the request and player flows below.
 */
public class BaseMonitorActivity extends FragmentActivity {
    public MonitorDetailModel  monitorDetailModel;
    public VideoInfoModel      videoInfoModel;
    public LottieAnimationView lottieAnimationView;
    public THTextView          th_video_control;
    /**
     * Set only by the player listener: 1 while loading, 2 while playing, 3 after an error; it
     * stays 0 until the first callback.
     */
    public int                 videoStatus     = 0;
    /**
     * Becomes true after pause, completion, loading or error, and false only on play.
     */
    public boolean             isPause         = false;
    /**
     * Incremented once per 1000 ms interval while the player reports playing, so it counts played
     * seconds. It is never reset in this class.
     */
    public long                videoPlayDuration = 0;
    /**
     * Written as width + "x" + height when the live player reports a size; for example, 1280 and
     * 720 give "1280x720".
     */
    public String              density;

    public ThLivePlayer livePlayer;
    public ThVodPlayer vodPlayer;

    /**
     * Heartbeat timer with a 15000 ms interval. It is created on the first platform-2 video info
     * and set back to null by a platform-4 one.
     */
    public CountDownUtil              countDown;
    public CountDownUtil.TimeListener countDownListener;
    // 视频播放时长统计定时器
    private CountDownUtil            timer;
    /**
     * Created lazily on the first onPlay and reused afterwards. stopPlayTimer removes only the
     * listener, so counting resumes on the same timer.
     */
    private CountDownUtil.TimeListener timerListener;

    /**
     * Must run after livePlayer or vodPlayer is assigned: a player that is still null at this
     * point gets no listener. Both players receive the same listener instance.
     */
    public void initPlayerListener() {
        PlayerListener listener = new PlayerListener() {
            @Override
            public long getCurrentPlayTime() {
                // Always 0; the player is given no real position from this activity.
                return 0;
            }

            @Override
            public void onPlay() {
                // Hides the loading animation, marks status 2, starts counting seconds and
                // switches the control icon to pause.
                endLoadingView();
                videoStatus = 2;
                startPlayTimer();
                if (th_video_control!=null){
                    th_video_control.setText(getResources().getString(R.string.icon_pause));
                }
                isPause = false;
            }

            @Override
            public void onPause() {
                endLoadingView();
                stopPlayTimer();
                if (th_video_control!=null){
                    th_video_control.setText(getResources().getString(R.string.icon_play));
                }
                isPause = true;
            }

            @Override
            public void onProgress(long current, long duration, long playable) {

            }

            @Override
            public void onCompletion() {
                endLoadingView();
                stopPlayTimer();
                if (th_video_control!=null){
                    th_video_control.setText(getResources().getString(R.string.icon_play));
                }
                isPause = true;
            }

            @Override
            public void onLoading() {
                // Does not hide the loading animation; the view shown by playVideo stays visible
                // until play, pause, completion or error.
                videoStatus = 1;
                stopPlayTimer();
                if (th_video_control!=null){
                    th_video_control.setText(getResources().getString(R.string.icon_play));
                }
                isPause = true;
            }

            @Override
            public void onError(String err) {
                endLoadingView();
                videoStatus = 3;
                // Hands the player's message to the error hook before the counter stops.
                error(err);
                stopPlayTimer();
                if (th_video_control!=null){
                    th_video_control.setText(getResources().getString(R.string.icon_play));
                }
                isPause = true;
            }

            @Override
            public void onLandscape(boolean landscape) {

            }

            @Override
            public void onShowDanmu(boolean show) {

            }

            @Override
            public void onSendDanmu(String textMessage) {

            }
        };

        if (livePlayer!=null){
            livePlayer.setPlayerListener(listener);
        }
        if (vodPlayer!=null){
            vodPlayer.setPlayerListener(listener);
        }

    }
    // 开始统计播放时长
    private void startPlayTimer() {
        // Lazy creation lets startPlayTimer run on every onPlay without building a new timer each
        // time.
        if (timer == null) {
            timer = new CountDownUtil(this, 1000);
        }
        if (timerListener == null) {
            timerListener = new CountDownUtil.TimeListener() {
                @Override
                public void onInterval() {
                    // Each one-second interval adds 1 and then notifies updateVideoPlayDuration,
                    // so after 90 intervals the field holds 90.
                    videoPlayDuration++;
                    updateVideoPlayDuration();
                }
            };
        }
        timer.addTimeListener(timerListener);
    }

    // 停止统计播放时长
    private void stopPlayTimer() {
        // Both are null until the first onPlay. In that case, onDestroy and the pause callbacks do
        // nothing here.
        if (timer != null && timerListener != null) {
            timer.removeTimeListener(timerListener);
        }
    }

    /**
     * 获取视频信息
     */
    public void getVideoInfo(String deviceCode, String shopId) {
        // Sent as a GET to the shop host plus the path from resources.
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", deviceCode);
        params.put("shopId", shopId);
        HttpRequest2.builder(BaseMonitorActivity.this, ShopHostProvider.getShopHost() + getResources().getString(R.string.business_monitor_get_video_info))
                .params(params)
                .response(new RequestCallback<VideoInfoModel>() {
                    @Override
                    public void success(VideoInfoModel videoInfoModel) {
                        // A null body is ignored, so neither the heartbeat nor the stream request
                        // starts.
                        if (videoInfoModel != null) {
                            // Stored before the next two calls, so getVideoStream can read the
                            // field.
                            BaseMonitorActivity.this.videoInfoModel = videoInfoModel;
                            // 更新媒体心跳
                            handleLiveHeart(videoInfoModel);
                            // 获取视频流
                            getVideoStream();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg, String requestId) {
                        // Failures only show the server's message as a short toast; no retry
                        // happens.
                        ToastManager.getInstance()
                                .showShort(BaseMonitorActivity.this, msg);
                    }
                })
                .loading(true)
                .build()
                .get();
    }

    /**
     * 获取视频详情
     */
    public void getDetail(String deviceCode, String shopId) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", deviceCode);
        params.put("shopId", shopId);
        HttpRequest2.builder(BaseMonitorActivity.this, ShopHostProvider.getShopHost() + getResources().getString(R.string.business_monitor_get_video_detail))
                .params(params)
                .response(new RequestCallback<MonitorDetailModel>() {
                    @Override
                    public void success(MonitorDetailModel monitorDetailModel) {
                        // As with video info, a null body leaves the old detail in place and skips
                        // initVideoView.
                        if (monitorDetailModel != null) {
                            BaseMonitorActivity.this.monitorDetailModel = monitorDetailModel;
                            // 初始化视频区域
                            initVideoView();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg, String requestId) {
                        ToastManager.getInstance()
                                .showShort(BaseMonitorActivity.this, msg);
                    }
                })
                .loading(true)
                .build()
                .get();
    }

    /**
     * Called right after a non-null video info is stored.
     */
    public void getVideoStream() {

    }

    /**
     * 初始化视频区域
     */
    public void initVideoView() {
    }


    /**
     * 更新媒体心跳
     */
    public void handleLiveHeart(VideoInfoModel videoInfoModel) {
        // Callers must pass a non-null model; getVideoInfo checks before calling. Platform 2
        // starts or refreshes the heartbeat, and platform 4 stops it. Any other platform value
        // leaves the current heartbeat as it is.
        if (videoInfoModel.getPlatform() == 2) {
            if (countDownListener != null && countDown != null) {
                // Detaching the old listener first keeps a repeated platform-2 call from sending
                // two heartbeats per interval.
                countDown.removeTimeListener(countDownListener);
            }
            // The listener is rebuilt on each call and captures the model passed to it, so
            // heartbeats send the latest model's channelId and videoId.
            countDownListener = () -> {
                scheduleMediaHeartbeat(videoInfoModel);
            };

            if (countDown == null) {
                // 15 * 1000 = 15000 ms between heartbeats.
                countDown = new CountDownUtil(this, 15 * 1000);//15秒上报一次
            }
            countDown.addTimeListener(countDownListener);
        } else if (videoInfoModel.getPlatform() == 4) {
            if (countDownListener != null && countDown != null) {
                countDown.removeTimeListener(countDownListener);
                // Nulling countDown makes a later platform-2 call build a new 15-second
                // CountDownUtil. A new listener is then attached to it.
                countDown = null;
            }
        }
    }


    private void scheduleMediaHeartbeat(VideoInfoModel videoInfoModel) {
        updateMediaHeartbeat(videoInfoModel);
    }

    /**
     * 获取实时视频流 接口
     */
    public void getLiveVideoStream(VideoInfoModel videoInfoModel) {
        // enableAudio is always sent as "1". With a null model it is the only parameter.
        Map<String, String> params = new HashMap<>();
        params.put("enableAudio", "1");

        if (videoInfoModel != null) {
            params.put("channelId", videoInfoModel.getChannelId());
            params.put("videoId", videoInfoModel.getVideoId());
            params.put("videoPlatform", String.valueOf(videoInfoModel.getPlatform()));
        }

        HttpRequest2.builder(BaseMonitorActivity.this, ShopHostProvider.getShopHost() + getResources().getString(R.string.business_monitor_get_real_time_stream))
                .params(params)
                .response(new RequestCallback<VideoStreamModel>() {
                    @Override
                    public void success(VideoStreamModel videoStreamModel) {
                        // Only the FLV address is used. A failed request is ignored, so nothing is
                        // shown or played.
                        if (videoStreamModel != null) {
                            playVideo(true, videoStreamModel.getFlvAddr());
                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg, String requestId) {
                    }
                })
                .loading(true)
                .build()
                .get();
    }

    /**
     * Only the live player is used, and the method returns without any UI change if it is null.
     */
    public void playVideo(boolean isLive, String videoUrl) {
        if (livePlayer == null) return;

        // An empty or null URL only calls updateVideoShow(false); the loading animation is not
        // shown.
        if (!TextUtils.isEmpty(videoUrl)) {
            showLoadingView();
            livePlayer.startPlay(videoUrl);
            updateVideoShow(true);
            // The density listener is set again on every successful call.
            livePlayer.setVideoDensityListener((width, height) -> onDensityChanged(width, height));
        } else {
            updateVideoShow(false);
        }
    }

    private void onDensityChanged(int width, int height) {
        density = width + "x" + height;
        updateDensity(width, height);
    }

    /**
     * 更新媒体心跳
     */
    public void updateMediaHeartbeat(VideoInfoModel videoInfoModel) {
        // All values are sent as strings. type is fixed to "1", and the platform number is turned
        // into text, so 2 becomes "2".
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("channelId", videoInfoModel.getChannelId());
        params.put("videoId", videoInfoModel.getVideoId());
        params.put("videoPlatform", "" + videoInfoModel.getPlatform());

        // Posted as a body with no loading indicator; both success and failure are ignored, so a
        // failed heartbeat is simply retried on the next interval.
        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + getResources().getString(R.string.business_monitor_media_heartbeat))
                .params(params)
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(String result) {

                    }

                    @Override
                    public void failed(int errorCode, String msg, String requestId) {
                    }
                })
                .loading(false)
                .build()
                .postBody();

    }

    public void updateVideoShow(boolean isShow) {

    }

    public void updateDensity(int width, int height) {

    }

    public void error(String msg) {

    }

    public void updateVideoPlayDuration() {

    }

    /**
     * 设置标题栏颜色
     *
     * @param viewTitleBar      标题栏
     * @param titleBarColorRes  标题栏颜色资源
     */
    public void setTitleBarColor(View viewTitleBar, int titleBarColorRes) {
        // Dark status-bar icons are requested only when the bar color is the white100 resource;
        // every other color gets light icons.
        boolean darkStatusIcon = (titleBarColorRes == R.color.white100);
        StatusBarUtils.setTitleBarColor(this, viewTitleBar, titleBarColorRes, darkStatusIcon);
    }

    /**
     * lottie动画, 加载动画的初始化
     */
    public void initLottieLoadingView() {
        if (lottieAnimationView != null) {
            // The animation JSON and the images it refers to are both loaded from the app's
            // assets.
            lottieAnimationView.setImageAssetsFolder("images/");
            lottieAnimationView.setAnimation("lottie_loading_json.json");
        }
    }

    /**
     * lottie动画, 加载动画的显示、播放
     */
    public void showLoadingView() {
        // Does nothing when no animation view has been set.
        if (lottieAnimationView == null) return;
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
    }

    /**
     * lottie动画, 加载动画的隐藏、结束
     */
    public void endLoadingView() {
        if (lottieAnimationView == null) return;
        lottieAnimationView.setVisibility(View.GONE);
        lottieAnimationView.pauseAnimation();
    }

    @Override
    protected void onPause() {
        // The base class is paused first, then both players.
        super.onPause();
        if (livePlayer!=null){
            livePlayer.pause();
        }
        if (vodPlayer!=null){
            vodPlayer.pause();
        }
    }


    @Override
    protected void onResume() {
        // Both players are resumed before the base class.
        if (livePlayer!=null){
            livePlayer.resume();
        }
        if (vodPlayer!=null){
            vodPlayer.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the heartbeat so no more heartbeat requests are started after destruction.
        if (countDownListener != null && countDown != null) {
            countDown.removeTimeListener(countDownListener);
        }

        stopPlayTimer();

        if (livePlayer!=null){
            livePlayer.destroy();
        }
        if (vodPlayer!=null){
            vodPlayer.destroy();
        }
    }


    /**
     * 将秒转化为 时：分：秒
     */
    public String second2Time(long second) {
        // Negative input gives "00:00:00". Example: 3725 gives hours 1, minutes 125 / 60 = 2 and
        // seconds 5, so the result is "01:02:05".
        if (second < 0) return "00:00:00";

        long hours = second / 3600;
        long minute = second % 3600 / 60;
        long seconds = second % 60;

        String time = "";

        if (hours > 0) {
            // Hours are padded only below 10, so 360000 seconds gives "100:00:00".
            time = (hours < 10 ? "0" + hours : hours) + ":";
        } else {
            time = "00" + ":";
        }

        time += (minute < 10 ? "0" + minute : minute) + ":" + (seconds < 10 ? "0" + seconds : seconds);

        return time;
    }


    /**
     * 获取时间戳（字符串） --> 获取时间戳（long），精确到秒
     */
    public static long dateToStamp(String dateStr) {
        long time = 0;
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // The formatter parses in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date = sdf.parse(dateStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds are divided by 1000, which drops any remainder and gives whole seconds.
        return time / 1000;
    }

}
