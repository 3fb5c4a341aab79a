/*
 * Shows a camera's live video next to a list of check projects and lets the user run the device
 * checks one after another. loadCheckList fetches the list and stores the button status and the
 * project list, which the adapter, the item click handler and the sequential runner all read.
 * Pressing the start button runs stopPlayTimer unless the status is "2". stopPlayTimer submits
 * each unchecked local automatic item through submitCheck, and each answer calls it again, so only
 * one item is in flight at a time. It then opens the first unfinished local manual item, or
 * reloads the list when none is left. Status "2" first resets the device on the server, then
 * reloads the list with the runner chained after it.
 */
package com.dortemex.android.business.monitor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.ShopHostProvider;
import com.dortemex.android.business.monitor.adapter.CheckProjectAdapter;
import com.dortemex.android.business.monitor.detection.DetectionDetailActivity;
import com.dortemex.android.business.monitor.model.DeviceCheckAndResultModel;
import com.dortemex.android.business.monitor.model.DeviceCheckItemModel;
import com.dortemex.android.business.monitor.model.DeviceCheckProjectModel;
import com.dortemex.android.business.monitor.setting.MonitorSettingActivity;
import com.dortemex.android.business.monitor.widget.TitleBarHolder;
import com.dortemex.android.lib.uikit.toast.THToastManager;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.ClickUtil;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.video.player.live.ThLivePlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The base class supplies the player, the video status, the resolution text and the detail models;
 * this class binds the check views and drives the check flow on top of them.
 */
public class MonitorCheckActivity extends BaseMonitorActivity {
    private CheckProjectAdapter checkAdapter;
    private TextView densityView;
    private TextView onlineStatusView;
    private TextView locationView;
    private THTextView lastCheckTimeView;
    private TextView startCheckButton;
    /**
     * Read from the "cameraId" extra, sent as deviceCode in every request and passed on to the
     * detail and setting screens.
     */
    private String deviceCode;
    private String shopId;
    /**
     * 检测按钮状态，"2" 时点击为重置检测
     */
    private String buttonStatus;
    /**
     * Replaced on every successful list load, with the same list object handed to the adapter.
     * Flags that submitCheck sets on its items show up after notifyDataSetChanged, and the list is
     * also passed to the detail screen.
     */
    private List<DeviceCheckProjectModel> checkProjectList;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_monitor_activity_monitor_check);
        initTitleBar();
        initIntentData();
        // Views and listeners are bound before the extras are checked, so the screen is still laid
        // out when a required extra is missing; only the network loads are skipped.
        startPlayTimer();
        if (TextUtils.isEmpty(deviceCode)) {
            ToastManager.getInstance().showCenterToast(this, "请传入设备编号");
            return;
        }
        if (TextUtils.isEmpty(shopId)) {
            ToastManager.getInstance().showCenterToast(this, "请传入门店编号");
            return;
        }
        // Until this answer arrives, checkProjectList stays null and the start runner returns at
        // once.
        loadCheckList(false);
        getVideoInfo(deviceCode, shopId);
        getDetail(deviceCode, shopId);
    }

    private void startPlayTimer() {
        LinearLayout llVideoInfo = findViewById(R.id.ll_video_info);
        LinearLayout llVideoProgress = findViewById(R.id.ll_video_progress);
        livePlayer = findViewById(R.id.live_player);
        livePlayer.setOnClickListener(v -> toggleVideoInfo(llVideoInfo, llVideoProgress, v));
        initPlayerListener();
        lottieAnimationView = findViewById(R.id.lottie_animation_view);
        initLottieLoadingView();
        //分辨率
        densityView = findViewById(R.id.tv_density);
        RecyclerView rvCheckList = findViewById(R.id.rvCheckList);
        //检测项目列表
        rvCheckList.setLayoutManager(new LinearLayoutManager(this));
        checkAdapter = new CheckProjectAdapter();
        rvCheckList.setAdapter(checkAdapter);
        checkAdapter.setClickItemListener((checkProject, checkItem) ->
                onCheckItemClick(checkProject, checkItem));
        locationView = findViewById(R.id.tv_location);
        lastCheckTimeView = findViewById(R.id.tv_last_check_time);
        startCheckButton = findViewById(R.id.tvStartCheck);
        startCheckButton.setOnClickListener(v -> onStartCheckClick(v));
        onlineStatusView = findViewById(R.id.tv_online);
    }

    /**
     * Both panels follow the info panel's current state: if it is visible both are hidden,
     * otherwise both are shown.
     */
    private static void toggleVideoInfo(LinearLayout llVideoInfo, LinearLayout llVideoProgress, View view) {
        if (llVideoInfo.getVisibility() == View.VISIBLE) {
            llVideoInfo.setVisibility(View.GONE);
            llVideoProgress.setVisibility(View.GONE);
        } else {
            llVideoInfo.setVisibility(View.VISIBLE);
            llVideoProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测项目item的点击事件
     *
     * @param checkProject 检测项目
     * @param checkItem    检测项
     */
    private void onCheckItemClick(DeviceCheckProjectModel checkProject, DeviceCheckItemModel checkItem) {
        // Item taps are ignored while the camera is not ready, so checks are only submitted
        // against a playing stream.
        if (!isVideoPlay()) {
            return;
        }
        // Items with status "0" ignore taps.
        if (TextUtils.equals(checkItem.getCheckStatus(), "0")) {
            return;
        }
        //本地自动类型并且已经检测完成的不处理
        if (TextUtils.equals(checkItem.getLocalCheckType(), "1") &&
                TextUtils.equals(checkItem.getCheckStatus(), "2")) {
        } else if (TextUtils.equals(checkItem.getLocalCheckType(), "1") &&
                TextUtils.equals(checkItem.getCheckStatus(), "1")) {
            //本地自动类型检测失败的重新检测
            List<String> list = new ArrayList<>();
            // The resolution text, when known, is the only log entry sent with the retry;
            // otherwise the list stays empty.
            if (!TextUtils.isEmpty(density)) {
                list.add(density);
            }
            // A single retry passes continueCall false, so the runner is not resumed and a failed
            // answer reloads the list instead.
            submitCheck(checkItem, false, list);
        } else {
            //其他检测项跳转到结果页
            Intent intent = new Intent(this, DetectionDetailActivity.class);
            intent.putExtra("shopId", shopId);
            intent.putExtra("functionCode", checkItem.getFunctionCode());
            intent.putExtra("deviceCode", deviceCode);
            intent.putExtra("projectCode", checkProject.getProjectCode());
            // The cast works only if the list's runtime class implements Serializable, because the
            // whole project list travels in the intent.
            intent.putExtra("deviceCheckProjectList", (Serializable) checkProjectList);
            startActivity(intent);

        }
    }

    /**
     * 开始检测按钮的点击事件
     *
     * @param v 点击的view
     */
    private void onStartCheckClick(View v) {
        // Taps within 2000 ms on this button id are dropped, so a second tap cannot start a
        // parallel run while answers are pending.
        if (ClickUtil.isFastDoubleClick(R.id.tvStartCheck, 2000L)) {
            return;
        }
        if (!isVideoPlay()) {
            return;
        }
        // Status "0", "1" and any other value all start the runner; only "2" resets first.
        switch (buttonStatus) {
            case "0":
                stopPlayTimer();
                break;
            case "1":
                stopPlayTimer();
                break;
            //重置检测
            case "2":
                resetDeviceCheck();
                break;
            default:
                stopPlayTimer();
                break;
        }
    }

    public boolean isVideoPlay() {
        //视频未就绪时提示并拦截操作
        if (videoStatus == 0) {
            THToastManager.getInstance().showTHToast(this, "摄像头还未准备好,请稍等");
            return false;
        }
        if (videoStatus == 1) {
            THToastManager.getInstance().showTHToast(this, "摄像头正在连接中,请稍等");
            return false;
        }
        if (videoStatus == 3) {
            THToastManager.getInstance().showTHToast(this, "摄像头已离线，请检修设备或刷新视频");
            return false;
        }
        return true;
    }

    /**
     * 依次检测本地自动检测项，再打开未完成的本地手动检测项详情，全部完成后刷新列表
     */
    private void stopPlayTimer() {
        if (checkProjectList == null) {
            return;
        }
        // First pass, automatic items. Example: items [auto, "1"], [auto, "2"], [manual, "0"]. The
        // first is submitted and its answer re-enters here. The second is skipped as completed,
        // this pass ends, and the second pass opens the manual item.
        for (DeviceCheckProjectModel deviceCheckProject : checkProjectList) {
            if (deviceCheckProject == null || deviceCheckProject.getCheckFunctionList() == null) {
                continue;
            }
            for (DeviceCheckItemModel checkItem : deviceCheckProject.getCheckFunctionList()) {
                if (checkItem == null) {
                    // A null item ends the scan of that project's items, not just that one entry.
                    break;
                }
                // isCheck is set once an answer arrives, so an item already answered in this run
                // is passed over even if it failed. Without it the runner would resubmit the same
                // failed item again and again.
                if (checkItem.isCheck()) {
                    continue;
                }
                //本地自动检测顺序检测
                if (TextUtils.equals(checkItem.getLocalCheckType(), "1") &&
                        !TextUtils.equals(checkItem.getCheckStatus(), "2")) {
                    //本地检测触发检测
                    List<String> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(density)) {
                        list.add(density);
                    }
                    submitCheck(checkItem, true, list);
                    // Return after one submit; the callback resumes the scan, which keeps requests
                    // strictly one after another.
                    return;
                }

            }
        }
        // Reached only when no automatic item is left to submit. Manual items are not marked
        // checked here, so each time the runner gets this far it opens the first one not yet
        // completed.
        for (DeviceCheckProjectModel deviceCheckProject : checkProjectList) {
            if (deviceCheckProject == null || deviceCheckProject.getCheckFunctionList() == null) {
                continue;
            }
            for (DeviceCheckItemModel checkItem : deviceCheckProject.getCheckFunctionList()) {
                if (checkItem == null) {
                    break;
                }
                //本地手动检测项顺序检测
                if (TextUtils.equals(checkItem.getLocalCheckType(), "2") &&
                        !TextUtils.equals(checkItem.getCheckStatus(), "2")) {
                    openDetectionDetail(deviceCheckProject.getProjectCode(),
                            checkItem.getFunctionCode());
                    return;
                }
            }
        }
        // No unfinished item of either kind is left, so the list is refreshed from the server.
        loadCheckList(false);
    }

    /**
     * @param checkItem    检测item
     * @param continueCall 是否继续检测下一项
     * @param list         日志信息
     */
    private void submitCheck(final DeviceCheckItemModel checkItem, final boolean continueCall,
                             List<String> list) {
        // The in-progress flag is set and the list redrawn before the request goes out, so the row
        // changes while waiting.
        checkItem.setCheckIngLocal(true);
        if (checkAdapter != null) {
            checkAdapter.notifyDataSetChanged();
        }
        JSONObject bodyMap = new JSONObject();
        bodyMap.put("shopId", shopId);
        bodyMap.put("deviceCode", deviceCode);
        bodyMap.put("functionCode", checkItem.getFunctionCode());
        // The log list is added only when it is not null.
        if (NullCheckUtils.checkNotNull(list)) {
            bodyMap.put("logInfo", list);
        }
        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + getResources().getString(
                R.string.business_monitor_check_submit)).response(new RequestCallback<String>() {
            @Override
            public void success(String result) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    // optBoolean returns false when "result" is missing or not a boolean, so such
                    // answers count as a failed check.
                    boolean isCheckSuccess = jsonObject.optBoolean("result");
                    if (isCheckSuccess) {
                        //检测成功
                        checkItem.setCheckStatus("2");
                        checkItem.setTips("");
                    } else {
                        //检测失败
                        checkItem.setCheckStatus("1");
                        // For a single retry the list is reloaded to pick up the server's state;
                        // during a run the reload happens once, at the end of the runner.
                        if (!continueCall) {
                            loadCheckList(false);
                        }
                    }
                    // Marks the item as answered so the runner's next pass skips it, and clears
                    // the in-progress flag.
                    checkItem.setCheck(true);
                    checkItem.setCheckIngLocal(false);
                    if (checkAdapter != null) {
                        checkAdapter.notifyDataSetChanged();
                    }
                    //继续检测下一项
                    if (continueCall) {
                        // Re-enters the runner to find the next unanswered item.
                        stopPlayTimer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int errorCode, String errorMessage, String errorType) {
                ToastManager.getInstance().showCenterToast(MonitorCheckActivity.this, errorMessage);
                // A request failure marks the item failed and answered but does not resume the
                // runner, so a run stops at this item.
                checkItem.setCheckStatus("1");
                checkItem.setCheckIngLocal(false);
                checkItem.setCheck(true);
                if (checkAdapter != null) {
                    checkAdapter.notifyDataSetChanged();
                }
            }
        }).build().postBody(bodyMap);
    }

    /**
     * 重置检测
     */
    private void resetDeviceCheck() {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("deviceCode", deviceCode);
        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + getResources().getString(
                R.string.business_monitor_device_reset_check)).params(params).response(new
                RequestCallback<String>() {
            @Override
            public void success(String result) {
                // The reset answer is read as plain text: an empty body or "false" means the reset
                // did not happen.
                if (TextUtils.isEmpty(result) || TextUtils.equals(result, "false")) {
                    ToastManager.getInstance().showCenterToast(MonitorCheckActivity.this,
                            "重新检测失败,请重新操作!");
                    return;
                }
                // Reloads with continueCall true, so the runner starts on the fresh list right
                // after the reset.
                loadCheckList(true);
            }

            @Override
            public void failed(int errorCode, String errorMessage, String errorType) {
                ToastManager.getInstance().showCenterToast(MonitorCheckActivity.this, errorMessage);
            }
        }).build().postBody();
    }

    /**
     * 打开检测项目详情
     *
     * @param projectCode  检测项目编号
     * @param functionCode 检测项编号
     */
    private void openDetectionDetail(String projectCode, String functionCode) {
        Intent intent = new Intent(this, DetectionDetailActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("functionCode", functionCode);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("projectCode", projectCode);
        intent.putExtra("deviceCheckProjectList", (Serializable) checkProjectList);
        startActivity(intent);
    }

    private void initIntentData() {
        // The device code arrives under the "cameraId" key, the same key onSettingClick uses when
        // it passes it on.
        deviceCode = getIntent().getStringExtra("cameraId");
        shopId = getIntent().getStringExtra("shopId");
    }

    //获取检测项目列表数据
    private void loadCheckList(final boolean continueCall) {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("deviceCode", deviceCode);
        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + getResources().getString(R
                .string.business_monitor_device_check_list)).params(params).response(new
                RequestCallback<DeviceCheckAndResultModel>() {

            @Override
            public void success(DeviceCheckAndResultModel checkList) {
                if (checkList == null) {
                    return;
                }
                // buttonStatus decides what the start button does, while the button text comes
                // from the description in the same answer.
                buttonStatus = checkList.getButtonStatus();
                checkProjectList = checkList.getDeviceCheckProjectList();
                if (checkAdapter != null) {
                    // The adapter gets the same list object that was just stored, so both views of
                    // the data stay in step.
                    checkAdapter.setNewData(checkList.getDeviceCheckProjectList());
                }
                //展示检测按钮
                if (startCheckButton != null) {
                    startCheckButton.setVisibility(View.VISIBLE);
                    startCheckButton.setText(checkList.getButtonStatusDesc());
                }
                //上次检测时间展示
                if (lastCheckTimeView != null && !TextUtils.isEmpty(checkList.getLastCheckTime())) {
                    // The time is shown only when the server sends one; otherwise the row is
                    // hidden.
                    lastCheckTimeView.setText("上次检测时间 " + checkList.getLastCheckTime());
                    lastCheckTimeView.setVisibility(View.VISIBLE);
                } else {
                    lastCheckTimeView.setVisibility(View.GONE);
                }
                //设备位置
                if (locationView != null && checkList.getDeviceBasicInfo() != null) {
                    locationView.setText(checkList.getDeviceBasicInfo().getLocation());
                }
                // Set only by the reset path, so the runner starts on data loaded after the reset.
                if (continueCall) {
                    stopPlayTimer();
                }

            }

            @Override
            public void failed(int errorCode, String errorMessage, String errorType) {
                ToastManager.getInstance().showCenterToast(MonitorCheckActivity.this, errorMessage);
            }
        }).build().get();
    }

    @Override
    public void initVideoView() {
        super.initVideoView();
        if (monitorDetailModel != null) {
            // The status view is shown whenever the device status is non-empty.
            if (!TextUtils.isEmpty(monitorDetailModel.getDeviceStatus())) {
                //显示在线状态
                onlineStatusView.setVisibility(View.VISIBLE);
            } else {
                onlineStatusView.setVisibility(View.GONE);
            }
            // Only "0" and "1" set text, so any other non-empty status shows the view with its
            // previous text.
            if (TextUtils.equals(monitorDetailModel.getDeviceStatus(), "0")) {
                onlineStatusView.setText("离线");
            }
            if (TextUtils.equals(monitorDetailModel.getDeviceStatus(), "1")) {
                onlineStatusView.setText("在线");
            }
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void updateDensity(int width, int height) {
        super.updateDensity(width, height);
        //更新分辨率
        if (densityView != null) {
            densityView.setVisibility(View.VISIBLE);
            // Example: a width of 1920 and a height of 1080 are shown as "1920*1080".
            densityView.setText(width + "*" + height);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void updateVideoShow(boolean isHide) {
        super.updateVideoShow(isHide);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up results made on the detail or setting screens. It
        // also runs right after onCreate.
        loadCheckList(false);
    }

    @Override
    public void getVideoStream() {
        super.getVideoStream();
        // After the base class step, the stream is requested with the inherited video info model.
        getLiveVideoStream(videoInfoModel);
    }

    /**
     * 加载头部
     */
    private void initTitleBar() {
        View titlebarView = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder holder = new TitleBarHolder(titlebarView);
        holder.titleTextView.setText("摄像头检测");
        holder.backView.setVisibility(View.VISIBLE);
        // Back only finishes this screen.
        holder.backView.setOnClickListener(this::onBackClick);
        holder.contentTextView.setVisibility(View.VISIBLE);
        holder.contentTextView.setText("设置");
        holder.contentTextView.setOnClickListener(this::onSettingClick);
        setTitleBarColor(holder.statusBarView, R.color.white100);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSettingClick(View v) {
        Intent intent = new Intent(this, MonitorSettingActivity.class);
        // Passes the same two extras this screen reads, under the same keys.
        intent.putExtra("cameraId", deviceCode);
        intent.putExtra("shopId", shopId);
        startActivity(intent);
    }
}
