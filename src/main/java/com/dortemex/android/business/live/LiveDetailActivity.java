/*
 * Runs the screen for a live or replayed course room. It loads the course details for a room id,
 * passes them to the player view, and builds the tab fragments once on the first successful load.
 * It then reacts to live IM events and player callbacks. Live chat messages, and replay messages
 * keyed by play position, are drawn over the video as danmaku through a custom stuffer. Study time
 * is summed per account and room in PreferenceStore; it decides whether the exam tab gets a red
 * dot and whether leaving a live room asks for confirmation. Most steps also send analytics events
 * through SensorBury.
 */
package com.dortemex.android.business.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dortemex.easygo.base.BaseActivity;
import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.platform.tools.ContextHolder;
import cn.dortemex.easygo.platform.user.UserManager;

import com.dortemex.android.business.live.fragment.FileViewFragment;
import com.dortemex.android.business.live.dialog.ShareDialog;
import com.dortemex.android.business.live.adapter.LiveTabPagerAdapter;
import com.dortemex.android.business.live.exam.LiveExamFragment;
import com.dortemex.android.business.live.callback.LiveIMListener;
import com.dortemex.android.business.live.callback.ProgressCallback;
import com.dortemex.android.business.live.fragment2.LiveIntroduceFragment;
import com.dortemex.android.business.live.interaction.LiveInteractionFragment;
import com.dortemex.android.business.live.interaction.LiveInteractionModel;
import com.dortemex.android.business.live.model.CourseDetail;
import com.dortemex.android.business.live.model.LivePageTitleModel;
import com.dortemex.android.business.live.model.PaperLink;
import com.dortemex.android.business.live.view.LivePlayerView;
import com.dortemex.android.business.live.view.PlayerEventListener;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.TimeUtils;
import com.dortemex.android.lib.widget.PagerSlidingTabStrip;
import com.dortemex.android.lib.widget.group.viewpager.NoViewPager;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.dialog.ThDialog;
import com.dortemex.android.platform.sensor.bury.SensorBury;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.e;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

public class LiveDetailActivity extends BaseActivity implements View.OnClickListener, LiveIMListener {
    /**
     * Kept parallel to tabTitles: setupViewPager rebuilds both in the same order, so one ViewPager
     * position indexes either list. These entries also carry each tab's fragment and the exam
     * tab's red-dot flag.
     */
    private final List<LivePageTitleModel> pageTitles = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Cache callback passed to the danmaku context together with DanmuStuffer. On release it
     * replaces a Spanned value in field b with an empty string and leaves any other value as it
     * is.
     */
    private final master.flame.danmaku.danmaku.model.android.b_2.a_2 danmakuCallback = new master.flame.danmaku.danmaku.model.android.b_2.a_2() {
        @Override
        public void prepareDrawing(c danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(c danmaku) {
            if (danmaku.b instanceof Spanned) {
                danmaku.b = "";
            }
        }
    };
    private LivePlayerView playerView;
    String roomId;
    private PagerSlidingTabStrip tabStrip;
    private NoViewPager viewPager;
    private ConstraintLayout rootLayout;
    private ImageView backButton;
    private ImageView shareButton;
    /**
     * Set when the comment page is opened, so that the next onResume clears it and reloads the
     * course details once.
     */
    private boolean needRefresh;
    private CourseDetail courseDetail;
    private String commentUrl;
    /**
     * Set by onLiveEnd. While it is true, leaving full screen reloads the details, and a loaded
     * questionnaire link pops the comment dialog. showCommentDialog and a failed detail request
     * both reset it.
     */
    private boolean liveEnded;
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * Makes the negative-key replay danmaku show only once per activity, on the first progress
     * callback that comes before 2000 ms of playback.
     */
    private boolean forwardDanmuShown;
    /**
     * Never reset, so each added danmaku is scheduled 100 ms later than the one before it (see
     * nextDanmakuTime).
     */
    private int danmakuCounter = 0;
    /**
     * Replay danmaku taken from the interaction fragment's comment list. onProgress compares its
     * keys against the player's current play time.
     */
    private Map<Long, LiveInteractionModel> interactionMap;
    private View failView;
    private View retryButton;
    private LiveIntroduceFragment introFragment;
    private LiveInteractionFragment interactionFragment;
    private LiveExamFragment examFragment;
    private String miniProgramCode;
    /**
     * Set when the exam is opened from the end dialog, or through setIsGoToExam, so that onResume
     * reloads the details.
     */
    private boolean goToExam;
    /**
     * Moment of onCreate; every duration sent by trackLoadEvent is measured from it.
     */
    private long startTime = 0;
    /**
     * Counts startPlay callbacks, plus one more in onDestroy, and is sent as executeStepCount.
     */
    private int playCount = 0;
    /**
     * Becomes true once the comment tab has been selected, and from then on suppresses the comment
     * prompt in handleBack.
     */
    private boolean commentTabVisited = false;
    private CountDownUtil studyTimer;
    /**
     * PreferenceStore key for the stored study total, built lazily by updateDurationKey. It stays
     * unset while no usable account id exists.
     */
    private String durationKey;
    private InputMethodManager inputMethodManager;

    public LivePlayerView getPlayer() {
        return playerView;
    }

    /**
     * startTime is taken first, so load durations include layout inflation and view setup.
     * initViews must run before initData, because the request callbacks and the IM listener touch
     * playerView, viewPager and failView. At this point resetDurationIfIncomplete returns early
     * unless courseDetail is already loaded; the reset that matters happens on the first
     * successful detail load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        playCount = 0;
        setContentView(getLayoutId());

        // Registers the current user's name, avatar and account id with LiveAppManager before
        // initData starts IM.
        LiveAppManager.getInstance()
                .setLiveUserInfo(UserManager.getInstance().getUserChineseName(), UserManager.getInstance().getUserAvatar(), UserManager.getInstance().getAccountId() + "");
        initViews();
        bindListener();
        initData();
        SensorBury.trackClickElement("enter_live", "/live/detail", String.format("房间号:%s,%s", roomId, TimeUtils.getTimeStamp()), "");
        // The keep-screen-on flag stays set for the activity's whole life; onDestroy clears it.
        keepScreenOn();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        resetDurationIfIncomplete();
    }

    /**
     * Binds the views, builds the danmaku view and wires the player callbacks. Each startPlay
     * counts one play, sends the time since onCreate, starts the study timer if none exists yet,
     * and shows the exam notice again.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root_view);
        viewPager = findViewById(R.id.view_pager);
        playerView = findViewById(R.id.fl_player);
        tabStrip = findViewById(R.id.pg_tabs);
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);
        failView = findViewById(R.id.view_fail);
        retryButton = findViewById(R.id.bt_retry);
        initDanmaku();
        playerView.setListener(new PlayerEventListener() {
            @Override
            public void onFullScreen(boolean isFullScreen) {
                // Hides the keyboard before the layout switches between full screen and normal.
                hideInputWindow();
                applyFullScreenLayout(isFullScreen);
            }

            @Override
            public void startPlay() {
                playCount++;
                trackLoadEvent("pullLiveStreamingStart", System.currentTimeMillis() - startTime, playCount, getStreamUrl(), roomId);
                startStudyTimer();
                showExamNotice();
            }

            @Override
            public void error(String code) {
                trackErrorEvent("播放器异常", code, code);
            }

            @Override
            public void pausePlay() {
            }
        });
        playerView.setIImEvent(this);
        playerView.setIPlayProgress(new ProgressCallback() {
            @Override
            public void onProgress(long currentTime, long duration, long bufferingTime) {

                // Replay danmaku are handled only when the status is 2 (the replay label in the
                // share tracking) and the interaction fragment exists.
                if (courseDetail != null && courseDetail.getAcademyRoomStatus() == 2 && interactionFragment != null) {
                    if (NullCheckUtils.checkNull(interactionMap)) {
                        interactionMap = interactionFragment.getCommentList();
                    }
                    if (NullCheckUtils.checkNotNull(interactionMap) && playerView != null) {
                        LiveAppManager.getInstance().printLog(String.format("是否有超前的弹幕%s", interactionFragment.isHasForwardDanMu()));
                        LiveAppManager.getInstance().printLog(String.format("是否展示过超前的弹幕%s", forwardDanmuShown));
                        long currentPlayIndex = playerView.getCurrentPlayTime();
                        // Entries with negative keys belong before the start of the video. They
                        // are all queued at once while playback is still under 2000 ms, and never
                        // again, because forwardDanmuShown stays true.
                        if (interactionFragment.isHasForwardDanMu() && currentPlayIndex < 2000 && !forwardDanmuShown) {
                            //说明有超前的弹幕
                            forwardDanmuShown = true;
                            Iterator<Map.Entry<Long, LiveInteractionModel>> iterator = interactionMap.entrySet()
                                    .iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<Long, LiveInteractionModel> entry = iterator.next();
                                long key = entry.getKey();
                                LiveInteractionModel interactionModel = entry.getValue();
                                LiveAppManager.getInstance().printLog(String.format("弹幕%s所在的进度%s", interactionModel.getText(), key));
                                if (key < 0) {
                                    addDanmaku(interactionModel
                                            .getText(), interactionModel.getType() == 2 || interactionModel.getType() == 3);
                                }
                            }
                        }
                        LiveAppManager.getInstance().printLog(String.format("当前进度%s", currentPlayIndex));
                        // Matches on the exact current play time in ms. A message with key 15000
                        // fires on a callback reporting 15000, but not when callbacks report 14990
                        // and then 15010. Type 2 or 3 selects the left-style layout.
                        if (interactionMap.containsKey(currentPlayIndex) && interactionMap.get(currentPlayIndex) != null) {
                            addDanmaku(interactionMap.get(currentPlayIndex).getText(), interactionMap.get(currentPlayIndex)
                                    .getType() == 2 || interactionMap.get(currentPlayIndex).getType() == 3);
                        }
                    }

                }
            }

            @Override
            public void onComplete() {
                // Completion of a replay offers the exam in the same way as the end of a live
                // broadcast.
                showEndExamDialog();
            }
        });
    }

    public void bindListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    /**
     * Without intent extras nothing loads and roomId stays null. The detail request and the
     * mini-program code request run side by side, and IM starts with this activity as its
     * listener.
     */
    public void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            roomId = intent.getExtras().getString("roomId", "");
            loadCourseDetail();
            loadWxCode();
            LiveAppManager.getInstance().initIM(this);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            handleBack();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Posts roomId to the detail endpoint. It is called on the first load, on retry, when the live
     * ends, when leaving full screen after the end, and on resume after the exam or comment page.
     */
    private void loadCourseDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpRequest2.builder(this, AppConfig.getShopHost() + getResources().getString(R.string.business_live_detail))
                .params(params).response(new RequestCallback<CourseDetail>() {
            @Override
            public void success(CourseDetail loadedDetail) {
                failView.setVisibility(View.GONE);
                courseDetail = loadedDetail;
                // The adapter is null only before the first successful load, so the stored study
                // total is checked for a reset just once.
                if (viewPager.getAdapter() == null) {
                    resetDurationIfIncomplete();
                }
                // Nothing in this class makes the share button visible again once a load has
                // hidden it.
                if (!courseDetail.isHasRight()) {
                    shareButton.setVisibility(View.GONE);
                }
                if (playerView != null) {
                    playerView.setCourseData(loadedDetail);
                }
                // After the first build, setupViewPager returns at once, and later loads only
                // refresh the existing fragments below.
                setupViewPager();
                if (introFragment != null) {
                    introFragment.updateData(loadedDetail);
                }
                if (interactionFragment != null) {
                    interactionFragment.updateData(loadedDetail);
                }
                if (examFragment != null) {
                    examFragment.updateData(loadedDetail);
                }
                trackLoadEvent("liveRoomCreate", System.currentTimeMillis() - startTime, playCount, getStreamUrl(), roomId);
                // Status 0 records nothing. Otherwise the third argument is 0 for status 1 and 1
                // for any other status; onDestroy sends the same pair with 1 as the second
                // argument.
                if (courseDetail.getAcademyRoomStatus() != 0) {

                    LiveAppManager.getInstance()
                            .addLiveRecord(roomId, 0, courseDetail.getAcademyRoomStatus() == 1 ? 0 : 1);
                }
                if (courseDetail.isExistQuestionnaire()) {
                    loadQuestionnaire();
                }
                // The mini-program code may have arrived before this response, so it is copied
                // onto the freshly loaded details; loadWxCode covers the opposite order.
                if (!TextUtils.isEmpty(miniProgramCode)) {
                    courseDetail.setMiniProgramCodeImg(miniProgramCode);
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg, String errorServerDesc) {
                // Clearing liveEnded stops a later exit from full screen from retrying the
                // request; the fail view with its retry button is shown instead.
                liveEnded = false;
                if (playerView != null) {
                    playerView.error(errorMsg);
                }
                failView.setVisibility(View.VISIBLE);
            }
        }).build().postBody();
    }

    /**
     * Failure is ignored and leaves miniProgramCode unset, so the details then carry no code
     * image.
     */
    private void loadWxCode() {
        Map<String, String> params = new HashMap<>();
        params.put("param", roomId);
        HttpRequest2.builder(this, AppConfig.getShopHost() + getResources().getString(R.string.business_live_get_wx_code)).params(params)
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(String s) {
                        miniProgramCode = s;
                        if (courseDetail != null) {
                            courseDetail.setMiniProgramCodeImg(miniProgramCode);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String errorServerDesc) {
                    }
                })
                .build().postBody();
    }

    /**
     * Runs on every startPlay while the exam is enabled and not passed. The dialog cannot be
     * cancelled and closes only through its button.
     */
    private void showExamNotice() {
        if (courseDetail == null || !courseDetail.isEnableExam()) {
            return;
        }
        if (!courseDetail.isPassExam()) {
            ThDialog.newInstance().setTitle("提示").setMsg("本场直播结束后，需完成考试，请认真学习哦~").setPositiveButton("我知道了", BaseDialog::dismiss).setCancel(false).show();
        }
    }

    /**
     * Called from onComplete and onLiveEnd. Unlike the start notice, this dialog can be cancelled,
     * and its button opens the exam.
     */
    private void showEndExamDialog() {
        if (courseDetail == null || !courseDetail.isEnableExam()) {
            return;
        }
        if (!courseDetail.isPassExam()) {
            ThDialog.newInstance()
                    .setTitle("提示")
                    .setMsg("本场直播已结束，立刻答题检验效果吧~")
                    .setPositiveButton("开始考试", baseDialog -> openExam(baseDialog))
                    .setCancel(true)
                    .show();
        }
    }

    /**
     * Does nothing when no exam tab exists. Otherwise goToExam makes the next onResume reload the
     * details.
     */
    private void openExam(BaseDialog baseDialog) {
        if (examFragment != null) {
            examFragment.openExam();
            goToExam = true;
        }
    }

    /**
     * Builds the tabs once, in a fixed order: intro; course file (only with a resource url);
     * interaction; exam (only when enabled, with a red dot while not passed); comment (only when
     * the module is on and LiveAppManager's factory returns a fragment). The intro and interaction
     * fragments are reused if they already exist, while the exam fragment is always created anew.
     */
    private void setupViewPager() {
        if (viewPager.getAdapter() != null) {
            return;
        }
        pageTitles.clear();
        tabTitles.clear();
        if (introFragment == null) {
            introFragment = new LiveIntroduceFragment();
        }
        tabTitles.add("介绍");
        pageTitles.add(new LivePageTitleModel("介绍", introFragment, false));
        if (!TextUtils.isEmpty(courseDetail.getCourseResourceUrl())) {
            tabTitles.add("课程");
            pageTitles.add(new LivePageTitleModel("课程", FileViewFragment.newInstance(courseDetail.getCourseResourceUrl(), "pdf"), false));
        }
        if (interactionFragment == null) {
            interactionFragment = LiveInteractionFragment.newInstance(roomId, courseDetail
                    .getActionTimeStamp());
        }
        // The IM listener is set on every build, including on a reused fragment.
        interactionFragment.setIImEvent(this);
        pageTitles.add(new LivePageTitleModel("互动", interactionFragment, false));
        tabTitles.add("互动");
        if (courseDetail.isEnableExam()) {
            examFragment = LiveExamFragment.newInstance();
            pageTitles.add(new LivePageTitleModel("考试", examFragment, !courseDetail.isPassExam()));
            tabTitles.add("考试");
        }
        if (LiveAppManager.getInstance().getIFragment() != null && courseDetail.isHasCommentModule()) {
            Fragment commentFragment = LiveAppManager.getInstance().getIFragment().createFragment(courseDetail.getCommentH5PageUrl());
            if (commentFragment != null) {
                pageTitles.add(new LivePageTitleModel("评价", commentFragment, false));
                tabTitles.add("评价");
            }
        }
        final LiveTabPagerAdapter adapter = new LiveTabPagerAdapter(getSupportFragmentManager());
        adapter.setFragmentsAndTitles(pageTitles);
        adapter.setOnTabClickListener((position) -> {
            refreshExamTab(adapter, position);
        });
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the tab count keeps every tab's fragment alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(pageTitles.size());
        tabStrip.setTabTexts(tabTitles.toArray(new String[0]));
        tabStrip.setIndicatorinFollower(true);
        tabStrip.setIconAndText(1);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Looking up the title by position relies on tabTitles matching the adapter order.
                if (TextUtils.equals("评价", tabTitles.get(position))) {
                    commentTabVisited = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clicking the exam tab while its red dot is on clears the dot, refreshes the adapter and
     * re-binds the strip so the tab redraws. Clicks on other tabs change nothing.
     */
    private void refreshExamTab(LiveTabPagerAdapter adapter, int position) {
        if (TextUtils.equals("考试", pageTitles.get(position).getTitle()) && pageTitles.get(position).isShowRedDot()) {
            pageTitles.get(position).setShowRedDot(false);
            adapter.notifyDataSetChanged();
            tabStrip.setViewPager(viewPager);
        }
    }

    private int getLayoutId() {
        return R.layout.business_live_activity_live_detail;
    }

    /**
     * Resumes the player only if it was paused. Both reload flags are cleared before reloading, so
     * each trigger causes one reload. Danmaku resume only once prepared and paused, because
     * preparation finishes in the prepared callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LiveAppManager.getInstance().printLog("LiveDetailActivity isPause =" + (playerView.isPause()));
        if (playerView != null && playerView.isPause()) {
            playerView.resume();
        }
        if (needRefresh || goToExam) {
            needRefresh = false;
            goToExam = false;
            loadCourseDetail();

        }
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * Pauses the player, and the danmaku view only when it has finished preparing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * Releases the screen flag, the player and the danmaku view, logs out of IM, records the exit,
     * and sends the leave and destroy events. It then stops the study timer and calls super last.
     * After two plays, the destroy event reports an executeStepCount of 3.
     */
    @Override
    protected void onDestroy() {
        releaseScreenOn();
        if (playerView != null) {
            playerView.destory();
            playerView = null;
        }
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        LiveAppManager.getInstance().logoutIM();
        if (courseDetail != null && courseDetail.getAcademyRoomStatus() != 0) {
            LiveAppManager.getInstance()
                    .addLiveRecord(roomId, 1, courseDetail.getAcademyRoomStatus() == 1 ? 0 : 1);
        }
        SensorBury.trackClickElement("leave_live", "/live/detail", String.format("房间号:%s,%s", roomId, TimeUtils.getTimeStamp()), "");
        playCount = playCount + 1;
        trackLoadEvent("liveRoomDestroy", System.currentTimeMillis() - startTime, playCount, getStreamUrl(), roomId);
        if (studyTimer != null) {
            studyTimer.stopAll();
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh ConstraintSet for the player. Full screen pins it to the parent's bottom;
     * normal mode leaves the bottom free and uses a 16:9 ratio, so the height follows the width.
     * Leaving full screen after the live has ended reloads the details.
     */
    private void applyFullScreenLayout(boolean toFull) {
        applyWindowFlags(toFull);

        ConstraintSet constraintSet = new ConstraintSet();
        if (toFull) {
            constraintSet.connect(R.id.fl_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT);
            constraintSet.connect(R.id.fl_player, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT);
            constraintSet.connect(R.id.fl_player, ConstraintSet.TOP, R.id.llStatusBar, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.fl_player, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(R.id.fl_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT);
            constraintSet.connect(R.id.fl_player, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT);
            constraintSet.connect(R.id.fl_player, ConstraintSet.TOP, R.id.llStatusBar, ConstraintSet.BOTTOM);
            constraintSet.setDimensionRatio(R.id.fl_player, "16:9");
            if (liveEnded) {
                loadCourseDetail();
            }
        }
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Full screen adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and hides the navigation bar;
     * leaving full screen clears both window flags.
     */
    private void applyWindowFlags(boolean fullscreen) {
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == R.id.back) {
                try {
                    handleBack();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finish();
                }
            } else if (view.getId() == R.id.share) {
                if (playerView != null && playerView.isFullScreen()) {
                    playerView.setFullscreen();
                }
                if (courseDetail != null) {
                    ShareDialog.newInstance(courseDetail).show();
                    trackStudyEvent(courseDetail.getAcademyRoomStatus() == 1 ? "课程详情（直播课）_直播中_分享" : courseDetail.getAcademyRoomStatus() == 2 ? "课程详情（直播课）_回放_分享" : "课程详情（直播课）_未开始_分享");
                }
            } else if (view.getId() == R.id.bt_retry) {
                loadCourseDetail();
            }
        }
    }

    /**
     * Works through ordered steps, each of which ends the method. First it leaves full screen.
     * During a live (status 1) with a total below the threshold, it asks before leaving. Next it
     * offers the comment prompt once per room, if the user has not commented or visited that tab.
     * Otherwise it finishes. With startExamTime 4 and 600 stored the leave dialog shows; when
     * startExamTime is neither 4 nor 5, it shows during every live.
     */
    private void handleBack() {
        if (playerView != null && playerView.isFullScreen()) {
            playerView.setFullscreen();
            return;
        }
        if (TextUtils.isEmpty(durationKey)) {
            updateDurationKey();
        }
        long durationCount = PreferenceStore.getLong(this, durationKey, 0);
        if (courseDetail != null && courseDetail.getAcademyRoomStatus() == 1 && (!judgeTotalDurationIsFull(durationCount))) {
            DialogHelper.showDialog(this, "提示", "还未达到最低观看时长，离开直播间我们不会记录时长哦，离开后再次进入才会继续计算你的学习时长", false, "继续学习", BaseDialog::dismiss, "仍要离开",
                    dialog -> leaveLive(dialog));
            return;
        }
        if (!PreferenceStore.getInstance(this).getBoolean("is_comment_live_" + roomId, false) && !commentTabVisited && courseDetail != null && !courseDetail.isHasCommented()) {

            // The flag is stored before the dialog appears, so the prompt shows at most once per
            // room, whichever button is chosen.
            PreferenceStore.setBoolean(this, "is_comment_live_" + roomId, true);
            DialogHelper.showDialog(this, "提示", "您对本次培训满意吗？您的建议将会帮助课程改进哦！", false, "去评价", this::goToComment, "先想想,稍后再评", this::leaveWithoutComment);
            return;
        }
        finish();
    }

    private void leaveLive(BaseDialog dialog) {
        dialog.dismiss();
        finish();
    }

    private void goToComment(BaseDialog baseDialog) {
        // The last index is the comment tab whenever that tab was added.
        viewPager.setCurrentItem(pageTitles.size() - 1);
        baseDialog.dismiss();
    }

    private void leaveWithoutComment(BaseDialog baseDialog) {
        baseDialog.dismiss();
        finish();
    }

    /**
     * Returns when details are missing, or the questionnaire is finished or absent. It sends the
     * course id, the questionnaire id and a fixed type "1". A non-empty url is stored and passed
     * to the interaction fragment, and it triggers the comment dialog if the live has ended.
     * Failures are ignored.
     */
    private void loadQuestionnaire() {
        if (courseDetail == null) {
            return;
        }
        if (courseDetail.isQuestionnaireFinished()|| !courseDetail.isExistQuestionnaire()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", courseDetail.getLiveCourseId() + "");
        params.put("questionnaireId", courseDetail
                .getQuestionnaireId() + "");
        params.put("type", "1");
        HttpRequest2.builder(this, AppConfig.getShopHost() + getResources().getString(R.string.business_live_appraise)).params(params)
                .response(new RequestCallback<PaperLink>() {
                    @Override
                    public void success(PaperLink commentModel) {
                        if (commentModel != null && !TextUtils.isEmpty(commentModel.getUrl())) {
                            commentUrl = commentModel.getUrl();
                            if (interactionFragment != null) {
                                interactionFragment.setCommentUrl(commentUrl);
                            }
                            if (liveEnded) {
                                showCommentDialog();
                                trackStudyEvent("课程详情（直播课）_评价弹窗");
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String errorServerDesc) {
                    }
                }).build().postBody();
    }

    /**
     * liveEnded is cleared before the url check, so the end-of-live comment dialog is attempted at
     * most once per end event.
     */
    private void showCommentDialog() {
        liveEnded = false;
        if (commentUrl == null || TextUtils.isEmpty(commentUrl)) {
            return;
        }
        ThDialog.newInstance().setTitle(null).setMsg("你还未对本场直播做出评价，老师很重视你的建议哦！").setNegativeButton("稍后再说", null).setPositiveButton("现在评价", dialog -> openCommentH5(dialog)).show();
    }

    /**
     * needRefresh makes the return to this screen reload the details, so a new comment state is
     * picked up.
     */
    private void openCommentH5(BaseDialog dialog) {
        trackStudyEvent("课程详情（直播课）_评价直播");
        if (!TextUtils.isEmpty(commentUrl)) {
            needRefresh = true;
            ContextHolder.getApp().openH5(commentUrl);
        }
    }

    @Override
    public void onIMKickedOffline() {
        ThDialog.newInstance().setTitle("提示").setMsg("您已经在其他端登录了当前账号。").setPositiveButton("我知道了", dialog -> dismissAndFinish(dialog)).setCancel(false).show();
    }

    @Override
    public void onMemberEnter(int i) {

    }

    @Override
    public void onMemberLeave() {

    }

    private void dismissAndFinish(BaseDialog dialog) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onIMRecInteractionMsg(LiveInteractionModel interactionModel) {
        if (playerView == null || courseDetail == null) {
            return;
        }
        if (courseDetail.getAcademyRoomStatus() == 1) {
            addDanmaku(interactionModel.getText(), interactionModel.getType() == 2 || interactionModel.getType() == 3);
            if (interactionModel.isMy()) {
                trackStudyEvent("课程详情（直播课）_发布弹幕");
            }
        }
    }

    @Override
    public void onIMEvent(String event, String exMsg) {
        trackErrorEvent("IM事件", event, exMsg);
    }

    @Override
    public void onLiveStart() {
        LiveAppManager.getInstance().printLog("LiveDetailActivity onLiveStart   LivePlayerView ");
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (playerView != null && playerView.isPause()) {
            playerView.resume();
        } else if (courseDetail != null) {
            if (courseDetail.getAcademyRoomStatus() != 1) {
                if (examFragment != null) {
                    examFragment.updateData(courseDetail);
                }
            }
            courseDetail.setAcademyRoomStatus(1);
            if (playerView != null) {
                playerView.setCourseData(courseDetail);
            }
            if (courseDetail.getAcademyRoomStatus() != 0) {
                LiveAppManager.getInstance().addLiveRecord(roomId, 0, courseDetail.getAcademyRoomStatus() == 1 ? 0 : 1);
            }
        }
    }

    @Override
    public void onLivePause() {
        LiveAppManager.getInstance().printLog("LiveDetailActivity onLivePause");
        if (playerView != null) {
            playerView.liveSuspend();
        }
    }

    @Override
    public void onLiveEnd() {
        LiveAppManager.getInstance().printLog("LiveDetailActivity onLiveEnd");
        liveEnded = true;
        if (playerView != null) {
            playerView.end();
            if (playerView.isFullScreen()) {
                hideInputWindow();
                playerView.setFullscreen();
            }
        }
        showEndExamDialog();
        loadCourseDetail();
    }

    @Override
    public void onIMUserSigExpired() {

    }

    /**
     * Lets other code request a detail reload on the next onResume.
     */
    public void setIsGoToExam(boolean goToExam) {
        this.goToExam = goToExam;
    }

    /**
     * Creates the danmaku view in code with match_parent FrameLayout params; getDanmakuView
     * exposes it. The context draws through DanmuStuffer, with duplicate merging off, a scroll
     * speed factor of 2.5 and text scaled by 1.2. The view is prepared with an empty parser and
     * starts from the prepared callback. Both click handlers do nothing.
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 3); // 滚动弹幕最大显示3行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true); // 滚动弹幕是否禁止重叠
        overlappingEnablePair.put(5, true); // 顶部弹幕是否禁止重叠
        danmakuView = new DanmakuView(this);
        danmakuView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 设置弹幕的最大显示行数和重叠规则等
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2.5f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new DanmuStuffer(), danmakuCallback)  // 设置缓存绘制填充器
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);
        master.flame.danmaku.danmaku.a.a_2 parser = createDanmakuParser();
        danmakuView.setCallback(new master.flame.danmaku.a.c.a_2() {
            @Override
            public void updateTimer(e timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void prepared() {
                // Starting is deferred until preparation reports completion.
                danmakuView.start();
            }
        });

        danmakuView.setOnDanmakuClickListener(new f.a_2() {
            @Override
            public void onDanmakuClick(l danmakus) {
            }

            @Override
            public void onDanmakuClick(c danmaku) {

            }
        });
        danmakuView.prepare(parser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * Returns an empty danmaku collection, so the view starts with no items and all of them come
     * from addDanmaku.
     */
    private master.flame.danmaku.danmaku.a.a_2 createDanmakuParser() {
        return new master.flame.danmaku.danmaku.a.a_2() {
            @Override
            protected l b() {
                return createDanmakus();
            }

            protected master.flame.danmaku.danmaku.model.android.c createDanmakus() {
                master.flame.danmaku.danmaku.model.android.c danmakus = new master.flame.danmaku.danmaku.model.android.c();
                return danmakus;
            }
        };
    }

    /**
     * Blank or whitespace-only text is ignored. The show time is the view's current time plus 1500
     * plus the counter offset: at view time 10000, the third added danmaku lands at 10000 + 1500 +
     * 300 = 11800. Field w is set to the inverse of isLeft, and DanmuStuffer uses it to pick the
     * size and layout. Text is 14sp and white.
     */
    private void addDanmaku(String text, boolean isLeft) {
        if (!TextUtils.isEmpty(text) && text.trim().length() != 0) {
            c danmaku = danmakuContext.t.createDanmaku(1);
            if (danmaku != null && danmakuView != null) {
                danmaku.w = !isLeft;
                danmaku.b = text;
                danmaku.m = 0;
                danmaku.a = danmakuView.getCurrentTime() + 1500 + nextDanmakuTime();
                danmaku.j = DimenUtils.sp2px(this, 14.0F);
                danmaku.e = Color.WHITE;
                danmaku.l = 10;
                if (danmakuView != null) {
                    danmakuView.addDanmaku(danmaku);
                }
            }
        }
    }

    /**
     * The counter keeps growing for the whole session. Calls return 100, 200, 300 and so on, so
     * after 50 messages the next one is placed 1500 + 5100 = 6600 ms past the view's current time.
     */
    private int nextDanmakuTime() {
        danmakuCounter++;
        return danmakuCounter * 100;
    }

    public DanmakuView getDanmakuView() {
        return danmakuView;
    }

    /**
     * Draws each danmaku as a bitmap of an inflated layout chosen by field w, and measure reserves
     * matching space. Being static, it inflates through LiveAppManager's context rather than the
     * activity.
     */
    private static class DanmuStuffer extends master.flame.danmaku.danmaku.model.android.h {

        //边框
        final Paint strokePaint = new Paint();
        final Paint fillPaint = new Paint();

        /**
         * isTech selects the tech layout, otherwise the common one; both are inflated without a
         * parent.
         */
        private View inflateDanmuView(boolean isTech) {
            if (isTech) {
                return LayoutInflater.from(LiveAppManager.getInstance().getContext())
                        .inflate(R.layout.business_live_item_tech_danmu, null);
            }
            return LayoutInflater.from(LiveAppManager.getInstance()
                    .getContext())
                    .inflate(R.layout.business_live_item_common_danmu,
                            null);
        }

        /**
         * 测量Drawing的大小
         */
        @Override
        public void measure(c danmaku, TextPaint paint, boolean fromWorkerThread) {
            // When w is true, the width is the text width plus 32dp and the height is 36dp.
            // Otherwise the width is the text plus 124dp and the height 53dp. For a 200px text at
            // density 2, that gives 200 + 248 = 448px by 106px.
            if (danmaku.w) {
                danmaku.n = DimenUtils.dip2px(32.0f) + paint.measureText(
                        danmaku.b.toString());
                danmaku.o = DimenUtils.dip2px(36.0f);
            } else {
                danmaku.n = DimenUtils.dip2px(124.0f) +

                        paint.measureText(danmaku.b.toString());
                danmaku.o = DimenUtils.dip2px(53.0f);
            }

        }

        /**
         * 绘制弹幕背景
         */
        @Override
        public void drawBackground(c danmaku, Canvas canvas, float left, float top) {
            // Passes !w, so w false selects the tech layout, matching the wider measurement.
            // Inflation happens before the empty check. Field b is cleared after the first bitmap
            // draw, so later calls for the same danmaku return at the length check.
            View tempView = inflateDanmuView(!danmaku.w);
            if (danmaku.b.length() == 0) {
                return;
            }
            if (tempView != null) {
                TextView danMuTxt = (TextView) tempView.findViewById(R.id.tvDanMu);
                danMuTxt.setText(danmaku.b);
                Bitmap bitmap = ImageFileUtils.convertViewToBitmap(tempView);
                danmaku.b = "";
                canvas.drawBitmap(bitmap, left, top, null);
            } else {
                // Fallback path: a transparent outline, then black fill at alpha 140 of 255, inset
                // 2px at the sides and 5px at top and bottom, with corner radius 50.
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(Color.TRANSPARENT);
                canvas.drawRect(new RectF(left, top, left + danmaku.n, top + danmaku.o), strokePaint);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(Color.BLACK);
                fillPaint.setAlpha(140);
                fillPaint.setAntiAlias(true);
                canvas.drawRoundRect(new RectF(left + 2, top + 5, left + danmaku.n - 2, top + danmaku.o - 5), 50, 50,
                        fillPaint);
                canvas.save();
            }
        }

        /**
         * 绘制描边
         */
        @Override
        public void drawStroke(c danmaku, String lineText, Canvas canvas, float left, float top,
                                      Paint paint) {
        }
    }

    /**
     * Acts only when the input method is active and a focused view supplies a window token.
     */
    public void hideInputWindow() {
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive() && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Adds a fixed 5 to the stored total, whatever the time argument, then sends an exposure event
     * with that time and the duration. Course fields are added only once details are loaded.
     * Exceptions are printed and swallowed.
     */
    private void trackStudyTime(int time, String duration) {
        try {
            accumulateStudyTime(5);
            JSONObject jsonObject = new JSONObject();
            if (courseDetail != null) {
                jsonObject.put("studytype", "zbk");
                jsonObject.put("courseId", courseDetail.getLiveCourseId());
                jsonObject.put("courseName", courseDetail.getTitle());
                jsonObject.put("roomId", courseDetail.getRoomId());
            }
            jsonObject.put("studyContent", "video");
            jsonObject.put("studytime", String.valueOf(time));
            jsonObject.put("courseCategory", "直播");
            jsonObject.put("th_showId", "live_video_studyTime");
            jsonObject.put("th_showContent", String.valueOf(time));
            jsonObject.put("videoDuration", duration);
            jsonObject.put("accountId", UserManager.getInstance().getAccountId());
            SensorBury.track("exposure", jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the key on demand and reads the stored total, with 0 as the default.
     */
    public long getCurrentTotalDuration() {
        if (TextUtils.isEmpty(durationKey)) {
            updateDurationKey();
        }
        return PreferenceStore.getLong(this, durationKey, 0);

    }

    /**
     * Ignores zero or negative amounts. Once the new total reaches the threshold and the exam
     * fragment exists, every call enables the exam, sets the exam tab's red dot and refreshes the
     * adapter. With startExamTime 4, a stored 895 plus 5 gives 900 and reaches it.
     */
    private void accumulateStudyTime(long time) {
        if (time <= 0) {
            return;
        }
        if (TextUtils.isEmpty(durationKey)) {
            updateDurationKey();
        }
        long currentTotalDuration = getCurrentTotalDuration() + time;
        PreferenceStore.setLong(this, durationKey, currentTotalDuration);
        boolean readyForExam = judgeTotalDurationIsFull(currentTotalDuration);
        if (readyForExam && examFragment != null) {
            examFragment.updateCanExam();
            LivePageTitleModel examTabModel = null;
            if (NullCheckUtils.checkNotNull(pageTitles)) {
                for (LivePageTitleModel livePageTitleModel : pageTitles) {
                    if (TextUtils.equals(livePageTitleModel.getTitle(), "考试")) {
                        examTabModel = livePageTitleModel;
                        break;
                    }
                }
            }
            if (examTabModel != null) {
                if (viewPager != null && viewPager.getAdapter() != null) {
                    examTabModel.setShowRedDot(true);
                    if (viewPager.getAdapter() instanceof LiveTabPagerAdapter) {
                        ((LiveTabPagerAdapter) viewPager.getAdapter())
                                .setFragmentsAndTitles(pageTitles);
                    }
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * With account 123 and room 88 the key is "123_88_total_duration". An empty account id or "0"
     * leaves the key unchanged.
     */
    private void updateDurationKey() {
        String accountId = UserManager.getInstance().getAccountId();
        if (TextUtils.isEmpty(accountId) || "0".equals(accountId)) {
            return;
        }
        durationKey = String.format("%s_%s_total_duration", UserManager.getInstance().getAccountId(), roomId);
    }

    /**
     * Only startExamTime 4 (threshold 900) and 5 (threshold 1800) can succeed; any other value, or
     * missing details, gives false. Totals use the units accumulateStudyTime adds, 5 per timer
     * call. With 4, a total of 899 is false and 900 is true.
     */
    public boolean judgeTotalDurationIsFull(long currentTotalDuration) {
        if (courseDetail == null) {
            return false;
        }
        if (courseDetail.getStartExamTime() != 4 && courseDetail.getStartExamTime() != 5) {
            return false;
        }
        long in = 0;
        if (courseDetail.getStartExamTime() == 4) {
            in = 15 * 60;
        } else if (courseDetail.getStartExamTime() == 5) {
            in = 30 * 60;
        }
        return currentTotalDuration >= in;

    }

    /**
     * Applies only during a live (status 1). A stored total below the threshold is set back to 0,
     * while a total that has reached it is kept.
     */
    private void resetDurationIfIncomplete() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (courseDetail == null || courseDetail.getAcademyRoomStatus() != 1 || judgeTotalDurationIsFull(getCurrentTotalDuration())) {
            return;
        }
        if (TextUtils.isEmpty(durationKey)) {
            updateDurationKey();
        }
        PreferenceStore.setLong(this, durationKey, 0);
    }

    /**
     * A failing put is printed and the event is still sent with whatever fields were added before
     * it.
     */
    private void trackLoadEvent(String step, long duration, int invokeCount, String streamUrl, String liveRoomId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("step", step);
            jsonObject.put("duration", duration);
            jsonObject.put("executeStepCount", invokeCount);
            jsonObject.put("streamUrl", streamUrl);
            jsonObject.put("liveRoomId", liveRoomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorBury.track("liveLoadEvent", jsonObject);
    }

    /**
     * Player errors pass their code as both exCode and exMsg; IM events pass the event name and
     * its extra message.
     */
    private void trackErrorEvent(String exType, String exCode, String exMsg) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("exType", exType);
            jsonObject.put("exCode", exCode);
            jsonObject.put("exMsg", exMsg);
            jsonObject.put("streamUrl", getStreamUrl());
            jsonObject.put("liveRoomId", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SensorBury.track("liveEvent", jsonObject);
    }

    /**
     * Teacher and course fields come from the helpers below, which fall back to empty strings.
     */
    private void trackStudyEvent(String liveEvent) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("liveEvent", liveEvent);
            jsonObject.put("teacher", getTeacherName());
            jsonObject.put("teacher_id", getTeacherId());
            jsonObject.put("course", getCourseTitle());
            jsonObject.put("course_id", getCourseId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SensorBury.track("studyEvent", jsonObject);
    }

    /**
     * Empty string when the details or the teacher info are missing.
     */
    private String getTeacherName() {
        if (courseDetail == null) {
            return "";
        } else if (courseDetail.getLiveTeacherInfo() == null) {
            return "";
        } else {
            return courseDetail.getLiveTeacherInfo().getName();
        }
    }

    private String getTeacherId() {
        if (courseDetail == null) {
            return "";
        } else if (courseDetail.getLiveTeacherInfo() == null) {
            return "";
        } else {
            return courseDetail.getLiveTeacherInfo().getId();
        }
    }

    /**
     * Empty string when the details or the title are missing.
     */
    private String getCourseTitle() {
        if (courseDetail == null) {
            return "";
        } else if (courseDetail.getTitle() == null) {
            return "";
        } else {
            return courseDetail.getTitle();
        }
    }

    private String getCourseId() {
        if (courseDetail == null) {
            return "";
        } else {
            return String.valueOf(courseDetail.getLiveCourseId());
        }
    }

    /**
     * Empty string when the details or the stream are missing; otherwise the app pull url.
     */
    private String getStreamUrl() {
        if (courseDetail == null) {
            return "";
        } else if (courseDetail.getLiveStream() == null) {
            return "";
        } else {
            return courseDetail.getLiveStream().getPullStreamAppUrl();
        }
    }

    /**
     * Paired with releaseScreenOn, which onDestroy calls.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Created on the first startPlay with 5000 and a tick listener; later plays reuse it, and
     * onDestroy stops it.
     */
    private void startStudyTimer() {
        if (studyTimer == null) {
            studyTimer = new CountDownUtil(this, 5000);
            studyTimer.addTimeListener(() -> onStudyTimerTick());
        }
    }

    /**
     * Does nothing before details load. It sends "0" as the duration during a live (status 1) and
     * the player's current play time otherwise; each call also adds 5 to the stored total through
     * trackStudyTime.
     */
    private void onStudyTimerTick() {
        if (courseDetail == null) {
            return;
        }
        try {
            String duration;
            if (playerView != null) {
                duration = String.valueOf(playerView.getCurrentPlayTime());
            } else {
                duration = "0";
            }
            trackStudyTime(5, courseDetail.getAcademyRoomStatus() == 1 ? "0" : duration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
