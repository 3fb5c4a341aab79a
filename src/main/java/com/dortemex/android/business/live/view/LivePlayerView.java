/*
 * Hosts either live or replay playback, rebuilding its children from one of two layouts in
 * setPlayerType, wiring the player to its control view and to this view as listener, and moving
 * the activity's DanmakuView into the container. setCourseData decides what is shown: a permission
 * notice when the user has no right, otherwise the status view plus a live stream when the room
 * status is 1. Player callbacks drive a lazily created LiveStatusView, pass progress and
 * completion to the ProgressCallback and full-screen changes to the PlayerEventListener, and sent
 * danmu go out as group messages through LiveAppManager.
 */
package com.dortemex.android.business.live.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortemex.android.business.live.LiveAppManager;
import com.dortemex.android.business.live.LiveDetailActivity;
import com.dortemex.android.business.live.R;
import com.dortemex.android.business.live.callback.LiveIMListener;
import com.dortemex.android.business.live.callback.ProgressCallback;
import com.dortemex.android.business.live.interaction.LiveInteractionModel;
import com.dortemex.android.business.live.model.CourseDetail;
import com.dortemex.android.lib.util.NetworkUtils;
import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.dortemex.android.platform.video.player.api.PlayerController;
import com.dortemex.android.platform.video.player.api.PlayerListener;
import com.dortemex.android.platform.video.player.api.VideoPlayer;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * <pre>
 *      desc   : 直播，回放播放页面
 * </pre>
 */
public class LivePlayerView extends FrameLayout implements PlayerListener {

    /**
     * player and controlView are replaced on each setPlayerType call and stay null before the
     * first one, which is why the playback methods check player for null.
     */
    private VideoPlayer player;
    private PlayerController controlView;
    private PlayerEventListener listener;
    private FrameLayout container;
    private LiveStatusView liveStatusView;
    /**
     * Changed only by onLandscape, so it reflects the last orientation the player reported.
     */
    private boolean fullScreen;
    private CourseDetail courseDetail;
    /**
     * Keeps the mobile-data notice to at most once per view instance, however many times playback
     * restarts.
     */
    private boolean mobileNetNotified;
    /**
     * Set by onPause and cleared by onPlay, so isPause reports the player's callbacks, not calls
     * to pause().
     */
    private boolean paused;
    private LiveIMListener interactionListener;
    private ProgressCallback progressListener;

    public LivePlayerView(Context context) {
        super(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    /**
     * Asks the control view to flip the current state; the fullScreen field itself changes only
     * when onLandscape is called back.
     */
    public void setFullscreen() {
        if (controlView != null) {
            controlView.setFullScreen(!fullScreen);
        }
    }

    private void setContainerVisible(boolean show) {
        if (container != null) {
            container.setVisibility(show ? View.VISIBLE : View.GONE);
            // The layout params are reset to match the parent on every call, whether showing or
            // hiding.
            container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * true inflates the live layout and false the replay layout; the old player is destroyed
     * before removeAllViews, which also detaches liveStatusView until ensureLiveStatusView adds it
     * back.
     */
    public void setPlayerType(boolean liveOrVideo) {
        if (player != null) {
            player.destroy();
        }
        removeAllViews();
        if (liveOrVideo) {
            LayoutInflater.from(getContext()).inflate(R.layout.business_live_player, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.business_live_view_vod, this);
        }
        player = findViewById(R.id.player);
        controlView = findViewById(R.id.control_view);
        container = findViewById(R.id.container);
        if (getContext() instanceof LiveDetailActivity) {
            DanmakuView danmakuView = ((LiveDetailActivity) getContext()).getDanmakuView();
            if (danmakuView != null) {
                // A view can only have one parent, so the DanmakuView is detached from its
                // previous FrameLayout before being added; without this addView would throw
                // IllegalStateException.
                if (danmakuView.getParent() instanceof FrameLayout) {
                    ((FrameLayout) danmakuView.getParent()).removeAllViews();
                }
                container.addView(danmakuView);
            }
        }
        // Both layouts must provide the player, control_view and container ids, otherwise these
        // calls fail on null.
        controlView.setPlayer(player);
        if (getContext() instanceof Activity) {
            controlView.bindActivity((Activity) getContext());
        }
        player.setPlayerListener(this);
    }

    private void showLiveStatus() {
        getLiveStatusView().setVisibility(View.VISIBLE);
        getLiveStatusView().permissionLimit();
    }

    private LiveStatusView getLiveStatusView() {
        ensureLiveStatusView();
        return liveStatusView;
    }

    private void ensureLiveStatusView() {
        if (liveStatusView == null) {
            liveStatusView = new LiveStatusView(getContext());
            liveStatusView.setClickListener(this::onLookVideoClick);
        }
        // The re-add check is needed because setPlayerType removes every child; adding it last
        // places the status view above the player.
        if (indexOfChild(liveStatusView) == -1) {
            addView(liveStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void onLookVideoClick(View view) {
        // Only the look-video button switches to the replay layout and plays the playback URL.
        if (view.getId() == R.id.tv_look_video) {
            setPlayerType(false);
            if (courseDetail != null && courseDetail.getLiveStream() != null) {
                play(courseDetail.getLiveStream().getPlaybackUrl());
                trackStudyEvent("课程详情（直播课）_回放_播放");
            }
        }
    }

    /**
     * The catch also covers a null courseDetail or teacher info: the properties filled before the
     * failure are kept and the event is still tracked, for example with only liveEvent set.
     */
    private void trackStudyEvent(String event) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("liveEvent", event);
            properties.put("teacher", courseDetail.getLiveTeacherInfo().getName());
            properties.put("teacher_id", courseDetail.getLiveTeacherInfo().getId());
            properties.put("course", courseDetail.getTitle());
            properties.put("course_id", courseDetail.getLiveCourseId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorBury.track("studyEvent", properties);
    }

    public void setCourseData(CourseDetail course) {
        LiveAppManager.getInstance().printLog("LiveDetailActivity LivePlayerView setCourseData  ");
        this.courseDetail = course;
        // A null course is stored and nothing else changes; a room status other than 1 shows the
        // status view without creating a player.
        if (course == null) {
            return;
        }
        if (!course.isHasRight()) {
            showLiveStatus();
            return;
        }
        getLiveStatusView().setVisibility(View.VISIBLE);
        getLiveStatusView().setCourseData(course);
        if (course.getAcademyRoomStatus() == 1) {
            setPlayerType(true);
            if (course.getLiveStream() != null) {
                play(course.getLiveStream().getPullStreamAppUrl());
            }
        }
    }

    public void play(String url) {
        LiveAppManager.getInstance().printLog("LivePlayerView play");
        if (player != null) {
            player.startPlay(url);
        }
        // The listener is told playback started even when no player exists yet.
        if (listener != null) {
            listener.startPlay();
        }
    }

    //播放错误
    public void error(String msg) {
        getLiveStatusView().setVisibility(VISIBLE);
        getLiveStatusView().errorMsg(msg);
    }

    //直播间暂停
    public void liveSuspend() {
        // pause() only acts while the player reports it is playing.
        this.pause();
        getLiveStatusView().setVisibility(VISIBLE);
        getLiveStatusView().liveSuspend();
    }

    public void destory() {
        LiveAppManager.getInstance().printLog("LivePlayerView destory");
        if (player != null) {
            player.destroy();
        }
    }

    public void end() {
        if (player != null) {
            player.end();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        LiveAppManager.getInstance().printLog("LivePlayerView resume");
        if (player != null) {
            player.resume();
        }
    }

    public boolean isPause() {
        return paused;
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlay() {
        getLiveStatusView().onPlay();
        // The network type is checked only on a play callback and only until the notice has been
        // shown once.
        if (!mobileNetNotified && NetworkUtils.isMobileDataNet(getContext().getApplicationContext())) {
            mobileNetNotified = true;
            getLiveStatusView().onMobileNet();
        }
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onCompletion() {
        if (progressListener != null) {
            progressListener.onComplete();
        }
    }

    @Override
    public void onLoading() {
        getLiveStatusView().setVisibility(VISIBLE);
        getLiveStatusView().onLoading();
    }

    @Override
    public void onLandscape(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (listener != null) {
            listener.onFullScreen(fullScreen);
        }
    }

    @Override
    public void onError(String msg) {
        // Playback is ended before the status view shows the error with its retry action.
        end();
        getLiveStatusView().onError(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        getLiveStatusView().setVisibility(View.GONE);
        // A retry always rebuilds the live layout and replays the pull stream URL, and it reads
        // courseDetail without a null check.
        setPlayerType(true);
        if (courseDetail.getLiveStream() != null) {
            play(courseDetail.getLiveStream().getPullStreamAppUrl());
        }
    }

    @Override
    public void onProgress(long current, long duration, long duration1) {
        if (progressListener != null) {
            progressListener.onProgress(current, duration, duration1);
        }
    }

    @Override
    public void onShowDanmu(boolean show) {
        setContainerVisible(show);
        trackStudyEvent("课程详情（直播课）_弹幕开关");
    }

    @Override
    public void onSendDanmu(String text) {
        // Each sent danmu becomes a type 0 message marked as the user's own and is posted to the
        // course's IM group, with results going to interactionListener.
        LiveInteractionModel model = new LiveInteractionModel();
        model.setUserId(LiveAppManager.getInstance().getAccountId());
        model.setUserName(LiveAppManager.getInstance().getUserName());
        model.setType(0);
        model.setText(text);
        model.setMy(true);
        LiveAppManager.getInstance().sendGroupMsg(courseDetail.getImGroupId(), model, interactionListener);
    }

    @Override
    public long getCurrentPlayTime() {
        // Returns 0 until setPlayerType has created a player.
        if (player != null) {
            return player.getCurrentPlayTime();
        } else {
            return 0;
        }
    }

    public void setIImEvent(LiveIMListener listener) {
        interactionListener = listener;
    }

    public void setIPlayProgress(ProgressCallback progress) {
        progressListener = progress;
    }
}
