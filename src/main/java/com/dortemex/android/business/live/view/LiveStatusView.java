/*
 * Shows the overlay that sits over a live-course player and swaps between states: not started with
 * a subscribe button, limited or waiting notices, live-ended statistics with a replay link,
 * loading, mobile-network and error notices. setCourseData stores the course, loads the cover and
 * picks a state from the room status and the start time. The player-side methods onLoading,
 * onPlay, onError and onMobileNet switch the loading and notice views and the overlay's own
 * visibility. Subscribing posts a request, updates the stored course locally, redraws the
 * not-started state, then offers a calendar reminder behind a permission request. One hide task is
 * posted after the mobile-network notice and cancelled by errors so that a later error stays on
 * screen.
 */
package com.dortemex.android.business.live.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.easygo.basicinfo.AppConfig;

import com.dortemex.android.business.live.LiveAppManager;
import com.dortemex.android.business.live.R;
import com.dortemex.android.business.live.model.CourseDetail;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.CalendarUtils;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dialog.ThDialog;
import com.dortemex.android.platform.sensor.bury.SensorBury;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播状态view
 *
 */

public class LiveStatusView extends FrameLayout {

    /**
     * Child views of the inflated layout, looked up once in initViews; several of them are
     * null-checked before use.
     */
    private ProgressBar loadingBar;
    private ImageView coverImage;
    private LinearLayout liveEndLayout;
    private LinearLayout limitedLayout;
    private ImageView iconView;
    private TextView noticeText;
    private TextView liveInfoText;
    private TextView lookVideoText;
    private TextView uploadingText;
    private RelativeLayout unStartLayout;
    private TextView titleText;
    private TextView teacherTimeText;
    private TextView subscribeText;
    private TextView subscribeNumText;
    private TextView errorText;
    private View layerView;
    /**
     * Course last passed to setCourseData; read when subscribing, tracking events and adding the
     * calendar reminder, and changed in place when a subscription succeeds. It stays null until a
     * non-null course arrives.
     */
    private CourseDetail courseDetail;
    /**
     * Created once so that the same instance given to postDelayed can be matched and cancelled by
     * removeCallbacks; a fresh method reference would not match.
     */
    private final Runnable hideRunnable = this::hideView;

    /**
     * Each constructor inflates the layout and binds the views through initViews, so every
     * creation path ends up with the same children.
     */
    public LiveStatusView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiveStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates straight into this FrameLayout, so the findViewById calls below search the
        // inflated children.
        inflater.inflate(R.layout.business_live_view_live_status, this);

        errorText = findViewById(R.id.tv_error_notice);
        loadingBar = findViewById(R.id.player_view_loading_view);
        coverImage = findViewById(R.id.imv_cover);
        liveEndLayout = findViewById(R.id.ll_live_end);
        limitedLayout = findViewById(R.id.ll_limed);
        iconView = findViewById(R.id.imv_icon);
        noticeText = findViewById(R.id.tv_notice);
        liveInfoText = findViewById(R.id.tv_live_info);
        lookVideoText = findViewById(R.id.tv_look_video);
        uploadingText = findViewById(R.id.tv_look_video_uploading);
        unStartLayout = findViewById(R.id.rl_un_start);
        titleText = findViewById(R.id.tv_title);
        teacherTimeText = findViewById(R.id.tv_name_time);
        subscribeText = findViewById(R.id.tv_subscribe);
        subscribeNumText = findViewById(R.id.tv_subscribe_num);
        layerView = findViewById(R.id.view_layer);

        // Only the subscribe button is wired here; the replay link gets its listener through
        // setClickListener and the error notice through showErrorNotice.
        subscribeText.setOnClickListener(view -> onSubscribeClick(view));
    }

    private void onSubscribeClick(View view) {
        subscribe();
    }

    private void subscribe() {
        // Requests and dialogs need an Activity, so a view hosted in any other context ignores the
        // tap.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        if (courseDetail == null) {
            return;
        }
        trackEvent("课程详情（直播课）_预约直播");
        Activity activity = (Activity) getContext();
        Map<String, String> params = new HashMap<>();
        // Appending an empty string sends the course id as text, e.g. 123 becomes "123".
        params.put("id", courseDetail.getLiveCourseId() + "");
        // The URL is the shop host joined with the subscribe path from string resources.
        HttpRequest2.builder(activity, AppConfig.getShopHost() + getResources().getString(R.string.business_live_subscribe)).params(params).
                response(new RequestCallback<String>() {
                    @Override
                    public void success(String o) {
                        LiveAppManager.getInstance().showToast("已预约");
                        // Updates the stored course locally instead of refetching it: a count of
                        // 41 becomes 42, and unStart then shows the button as subscribed and
                        // disabled with the new count before the reminder dialog opens.
                        courseDetail.setIsSubscribe(true);
                        courseDetail.setSubscribeCount(courseDetail.getSubscribeCount()+1);
                        unStart(courseDetail);
                        showReminderDialog();
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {

                    }
                }).build().postBody();
    }

    private void trackEvent(String liveEvent) {
        // If teacher info is null, the getter chain throws, the catch swallows it and the event is
        // still sent with only the fields put before the failure, e.g. just liveEvent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("liveEvent", liveEvent);
            jsonObject.put("teacher", courseDetail.getLiveTeacherInfo().getName());
            jsonObject.put("teacher_id", courseDetail.getLiveTeacherInfo().getId());
            jsonObject.put("course", courseDetail.getTitle());
            jsonObject.put("course_id", courseDetail.getLiveCourseId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every event goes under the same studyEvent name; the liveEvent field tells them apart.
        SensorBury.track("studyEvent", jsonObject);
    }

    private void showReminderDialog() {
        // The negative button has no listener; the positive one passes its dialog on so
        // requestCalendarPermission can dismiss it.
        ThDialog.newInstance()
                .setTitle(null)
                .setMsg("开启提醒，课程开始会及时通知你哦！")
                .setNegativeButton("下次再说", null)
                .setPositiveButton("立即开启", dialog -> requestCalendarPermission(dialog)).show();
    }

    private void requestCalendarPermission(BaseDialog dialog) {
        trackEvent("预约直播_开启日历提醒");
        // The dialog is closed before the context and course checks, so it goes away even when no
        // reminder can be added.
        dialog.dismissAllowingStateLoss();
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (courseDetail == null) {
            return;
        }
        PermissionRequest.requestCalendar(activity, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                // Adds an event spanning the course's start and finish timestamps under the course
                // title, with an empty second field; the success toast follows directly after the
                // call.
                CalendarUtils.addCalendarEvent(getContext(), courseDetail.getTitle(), "", courseDetail.getActionTimeStamp(), courseDetail.getFinishTimeStamp(), 5);
                ToastHelper.showInfo(getContext(), "添加日历事件成功");
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                ToastHelper.showInfo(getContext(), "添加日历事件失败,无法获取权限");
            }
        });
    }

    /**
     * 未开始
     */
    public void unStart(CourseDetail courseDetail) {
        // Shows only the not-started layout and hides the limited and ended layouts.
        layerView.setBackgroundColor(getResources().getColor(R.color.business_live_status_look_video_bg));
        limitedLayout.setVisibility(GONE);
        liveEndLayout.setVisibility(GONE);
        unStartLayout.setVisibility(VISIBLE);
        // With a null course only the layouts switch; the texts keep whatever they showed before.
        if (courseDetail != null) {
            titleText.setText(courseDetail.getTitle());
            // Teacher info may be missing, so the name falls back to null before being joined with
            // the begin time.
            String name = (courseDetail.getLiveTeacherInfo() == null) ? null : courseDetail.getLiveTeacherInfo().getName();
            teacherTimeText.setText(name + " " + courseDetail.getBeginActionTime());
            // A subscribed course gets the gray, disabled button, so no second subscribe request
            // can start from it; otherwise the button is re-enabled, which matters when the view
            // is redrawn for an unsubscribed course.
            if (courseDetail.isIsSubscribe()){
                subscribeText.setText("已预约");
                subscribeText.setBackground(getResources().getDrawable(R.drawable.business_live_gray_bg));
                subscribeText.setClickable(false);
                subscribeText.setEnabled(false);
            }else {
                subscribeText.setText("立即预约");
                subscribeText.setBackground(getResources().getDrawable(R.drawable.business_live_look_video));
                subscribeText.setClickable(true);
                subscribeText.setEnabled(true);
            }
            // A count of 42 shows as "42人已预约".
            subscribeNumText.setText(courseDetail.getSubscribeCount() + "人已预约");
        }
    }

    /**
     * 无权限限制
     */
    public void permissionLimit() {
        // Reuses the limited layout with the limited icon and string; waiteBack uses the same
        // layout with another icon and a caller-given message.
        layerView.setBackgroundColor(getResources().getColor(R.color.business_live_status_look_video_bg));
        limitedLayout.setVisibility(VISIBLE);
        liveEndLayout.setVisibility(GONE);
        unStartLayout.setVisibility(GONE);
        if (iconView != null) {
            iconView.setImageResource(R.mipmap.live_state_limited);
        }
        if (noticeText != null) {
            noticeText.setText(R.string.business_live_permission_limited);
        }
    }

    /**
     * 等待回放
     */
    public void waiteBack(String message) {
        // Serves waiting, suspended and error messages alike; the given message replaces the
        // notice text.
        layerView.setBackgroundColor(getResources().getColor(R.color.business_live_status_look_video_bg));
        limitedLayout.setVisibility(VISIBLE);
        liveEndLayout.setVisibility(GONE);
        unStartLayout.setVisibility(GONE);
        if (iconView != null) {
            iconView.setImageResource(R.mipmap.live_state_waiting);
        }
        if (noticeText != null) {
            noticeText.setText(message);
        }
    }

    /**
     * 直播结束
     */
    public void liveEndReView(String liveTime, String hot, String commentNum, boolean hasLookVideo) {
        limitedLayout.setVisibility(GONE);
        liveEndLayout.setVisibility(VISIBLE);
        unStartLayout.setVisibility(GONE);
        // The format string from resources receives three values in order: live time, hot count,
        // comment count.
        liveInfoText.setText(String.format(getResources().getString(R.string.business_live_info), liveTime, hot, commentNum));
        // With a replay available the look-video link shows over the look-video background;
        // otherwise the uploading notice shows over the plain status background.
        if (hasLookVideo) {
            layerView.setBackgroundColor(getResources().getColor(R.color.business_live_status_look_video_bg));
            lookVideoText.setVisibility(VISIBLE);
            uploadingText.setVisibility(GONE);
        } else {
            layerView.setBackgroundColor(getResources().getColor(R.color.business_live_status_bg));
            lookVideoText.setVisibility(GONE);
            uploadingText.setVisibility(VISIBLE);
        }
    }

    public void setCourseData(CourseDetail courseData) {
        // A null course is ignored, leaving the previous course and state in place.
        if (courseData == null) {
            return;
        }
        courseDetail = courseData;
        // The cover is loaded on every call, before any state is chosen.
        ImageLoader.getInstance(getContext()).url(courseData.getRoomCoverUrl()).placeHolder(0).errorHolder(0).into(coverImage);
        // Status 2 leads to the ended layout, 0 to the not-started or waiting state, 1 to the
        // suspended message; any other value only updates the cover.
        if (courseData.getAcademyRoomStatus() == 2) {
            CourseDetail.RoomStatistics roomStatistics = courseData.getRoomStatistics();
            // Without statistics the ended layout is not shown and the previous state stays.
            if (roomStatistics != null) {
                // Replay counts as available only when replay is enabled, a stream exists and its
                // playback URL is non-empty.
                liveEndReView(roomStatistics.getLiveTime(), roomStatistics.getHotCount(), roomStatistics.getCommentCount(), (courseData.isEnableReplay() && courseData.getLiveStream() != null) && !TextUtils.isEmpty(courseData.getLiveStream().getPlaybackUrl()));
            }
        } else if (courseData.getAcademyRoomStatus() == 0) {
            // Compares now with the course start timestamp in milliseconds: start 10:00 and now
            // 10:05 gives the waiting message; now 9:55 gives the not-started state.
            if (System.currentTimeMillis() > courseData.getActionTimeStamp()) {
                waiteBack(getResources().getString(R.string.business_live_waitting));
            } else {
                unStart(courseData);
            }
        } else if (courseData.getAcademyRoomStatus() == 1) {
            waiteBack(getResources().getString(R.string.business_live_suspend));
        }
    }

    public void errorMsg(String message){
        // Cancels a pending mobile-network hide so the message is not hidden and cleared 2000 ms
        // later.
        removeCallbacks(hideRunnable);
        waiteBack(message);
    }

    private void showErrorNotice(String errorMsg, final OnClickListener listener) {
        if (errorText != null) {
            // A null or empty message hides the notice; the listener is attached only when text is
            // shown, so hiding leaves the earlier listener on the hidden view.
            if (TextUtils.isEmpty(errorMsg)) {
                errorText.setVisibility(GONE);
            } else {
                errorText.setVisibility(VISIBLE);
                errorText.setText(errorMsg);
                errorText.setOnClickListener(listener);
            }
        }
    }

    /**
     * 开始播放
     */
    public void onPlay() {
        // Playback hides the loading bar, the notice, all state layouts and finally the whole
        // overlay.
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
        if (errorText != null) {
            errorText.setVisibility(GONE);
        }
        limitedLayout.setVisibility(GONE);
        liveEndLayout.setVisibility(GONE);
        unStartLayout.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * Only toggles the loading bar and the notice; the overlay's own visibility is left as it is,
     * so this alone does not reveal a hidden overlay.
     */
    public void onLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }
        if (errorText != null) {
            errorText.setVisibility(GONE);
        }
    }

    public void onMobileNet() {
        setVisibility(VISIBLE);
        // This notice has no click action.
        showErrorNotice("当前正在使用移动网络", null);
        // Hides the view again 2000 ms later and clears the notice, unless an error comes first.
        postDelayed(hideRunnable, 2000);
    }

    /**
     * Posted by onMobileNet; the empty message makes showErrorNotice hide the notice.
     */
    private void hideView() {
        setVisibility(GONE);
        showErrorNotice("", null);
    }

    public void onError(OnClickListener retryListener) {
        // Cancels the mobile-network hide first; otherwise the retry notice would vanish when that
        // 2000 ms task ran.
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
        // Taps on the notice text go to retryListener.
        showErrorNotice("网络异常，点击重试", retryListener);
    }

    public void liveSuspend() {
        // Shows the same suspended message as status 1 in setCourseData.
        waiteBack(getResources().getString(R.string.business_live_suspend));
    }

    /**
     * Only the look-video link receives this listener.
     */
    public void setClickListener(OnClickListener listener) {
        if (lookVideoText != null) {
            lookVideoText.setOnClickListener(listener);
        }
    }
}
