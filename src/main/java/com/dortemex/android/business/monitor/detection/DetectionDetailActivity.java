/*
 * Runs a stepwise camera inspection screen that walks through an ordered list of check items for
 * one device, with a live or replayed video shown next to each item. initData() builds that list
 * from the intent, requestCheckDetail() fetches each item's detail, and refreshItemViews() redraws
 * buttons, tips and the picture from the shared fields resultCode, uploadedImageUrl,
 * exceptionBlocked, currentIndex and currentFunctionCode. The user answers an item in one of three
 * ways: by picking a result in the list, by uploading a video screenshot, or, for BDHF_FBL,
 * through the reported video resolution. submitResult() posts the answer and moveToNextItem()
 * advances. Replay items open a date picker whose choice loads a local or cloud recording, and
 * that load reloads the detail as well.
 */
package com.dortemex.android.business.monitor.detection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.ShopHostProvider;
import com.dortemex.android.business.monitor.activity.BaseMonitorActivity;
import com.dortemex.android.business.monitor.detection.adapter.MonitorDetectionAdapter;
import com.dortemex.android.business.monitor.detection.model.DetectionCheckInfoDataModel;
import com.dortemex.android.business.monitor.detection.model.DetectionCheckItemInfoModel;
import com.dortemex.android.business.monitor.detection.model.DetectionCloudVideoInfoModel;
import com.dortemex.android.business.monitor.detection.model.DetectionLocalVideoInfoModel;
import com.dortemex.android.business.monitor.model.DeviceCheckItemModel;
import com.dortemex.android.business.monitor.model.DeviceCheckProjectModel;
import com.dortemex.android.business.monitor.setting.MonitorSettingActivity;
import com.dortemex.android.business.monitor.widget.CalendarTimePickerDialog;
import com.dortemex.android.business.monitor.widget.TitleBarHolder;
import com.dortemex.android.business.monitor.widget.callback.CalendarTimeCallback;
import com.dortemex.android.business.monitor.widget.callback.CancelCallback;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastManager;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.widget.textstyle.CenteredImageSpan;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;
import com.dortemex.android.platform.video.player.api.VideoPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetectionDetailActivity extends BaseMonitorActivity implements View.OnClickListener {

    /**
     * Store id from the intent extra "shopId", sent with every check request. It starts empty, but
     * initData() overwrites it with the extra, which may be null.
     */
    private String shopId = "";

    /**
     * Camera code from the intent extra "deviceCode". It is passed to every request and to the
     * settings screen as "cameraId".
     */
    private String deviceCode = "";

    /**
     * Result code chosen for the current item, or the one the detail response reports. It is empty
     * after resetItemChoice(), and a non-empty value enables the next buttons for items outside
     * projectCodes.
     */
    private String resultCode;

    /**
     * Project code from the intent, then replaced by each detail response. getVideoStream()
     * switches on it to choose live streaming or the date picker.
     */
    private String projectCode;

    private TitleBarHolder titleBar;

    private TextView onlineText;

    private THTextView positionText;

    private THTextView titleText;

    private TextView tvDensity;

    private TextView warnTipsText;

    private TextView fblTipsText;

    private TextView liveText;

    private THTextView lastCheckTimeText;

    /**
     * Shows the chosen date after a pick, and opens the picker when tapped.
     */
    private TextView pickDateText;

    private THTextView pickDateIcon;

    /**
     * Its label, set by the offline paths or the cancelled picker, decides what a tap on it does
     * in onClick().
     */
    private THTextView pickDateButtonText;

    private THTextView replayTipText;

    private LinearLayout buttonListLayout;

    private LinearLayout replayVideoLayout;

    private LinearLayout detectionTipsLayout;

    private RecyclerView detectionListView;

    private THButton rightNextButton;

    private THButton nextButton;

    /**
     * Shows the detail picture or the uploaded screenshot. It becomes INVISIBLE rather than GONE
     * when there is none, so the layout keeps its space.
     */
    private ImageView showPicView;

    /**
     * Function codes answered by a screenshot rather than a result list. Membership decides the
     * screenshot area, the enable rule for the next buttons and the submit body.
     */
    private List<String> projectCodes;

    /**
     * Result codes that can be chosen from the list even while the video is not playing.
     */
    private List<String> recordCheckCodes;

    /**
     * Function codes that show the tips block with the link to the camera settings.
     */
    private List<String> usageCheckCodes;

    /**
     * Ordered function codes the flow visits. currentIndex points into it one-based, so item n is
     * functionCodes.get(n - 1).
     */
    private List<String> functionCodes;

    /**
     * Project codes accepted when building functionCodes; projects with any other code are
     * skipped.
     */
    private List<String> deviceTypeCodes;

    /**
     * One-based position of currentFunctionCode in functionCodes. It is 0 when the intent code is
     * not in the list, and a value past the size makes moveToNextItem() finish.
     */
    private int currentIndex;

    /**
     * Function code of the item on screen. Its first four characters select the video mode, so it
     * must be at least four characters long whenever getProjectPrefix() runs.
     */
    private String currentFunctionCode;

    private ConstraintLayout screenshotLayout;

    private MonitorDetectionAdapter checkAdapter;

    /**
     * Last detail response. Its first other-info entry is the picture shown until a screenshot has
     * been uploaded.
     */
    private DetectionCheckInfoDataModel checkInfo;

    private List<DetectionCheckItemInfoModel> checkResultList;

    /**
     * Date string last chosen in the picker. It is combined with a time of day to rebuild replay
     * ranges after seeking or refreshing.
     */
    private String selectedDate;

    /**
     * Range start computed by the picker callback as midnight of selectedDate plus the callback's
     * start offset. It stays 0 until a date is chosen, which the refresh branch checks.
     */
    private long startTimeMillis;

    private long endTimeMillis;

    /**
     * True once a local replay date is chosen; while false, moveToNextItem() opens the picker for
     * the next BDHF item. Choosing a cloud date clears it, and cloudDateChosen works the same way
     * the other way round.
     */
    private boolean localDateChosen;

    private boolean cloudDateChosen;

    /**
     * Address of the uploaded screenshot, built from the upload host plus the returned path. It is
     * empty after resetItemChoice().
     */
    private String uploadedImageUrl;

    /**
     * Set when the chosen result's exceptionBlock is "1". The next buttons then carry the
     * stop-for-repair label, and a successful submit finishes the activity instead of advancing.
     */
    private boolean exceptionBlocked = false;


    // UI 直播相关组件
    private LinearLayout seekBarLayout;
    private ConstraintLayout videoInfoLayout;

    private SeekBar seekBar;

    private THTextView seekNoVideoHintText;
    private THTextView playDurationText;

    /**
     * True between touch start and touch stop on the seek bar, so the progress text follows user
     * drags but not updateVideoPlayDuration().
     */
    private boolean seekDragging = false;
    /**
     * Which player is active: true for livePlayer, false for vodPlayer. playVideo() sets it, and
     * pause, resume and the screenshot read it.
     */
    private boolean isLiveMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_detail);
        // Order matters. initData() reads the intent and builds the code lists, initViews() binds
        // views, and refreshItemViews() needs both before loadData() starts the requests.
        initData();
        initTitleBar();
        initViews();
        refreshItemViews();
        loadData();
    }

    /**
     * Fills the fixed code lists, reads the intent and builds functionCodes. Each call appends to
     * the lists, so a second call would duplicate entries. For example, kept items SSZB_SPJT,
     * SSZB_SPSY and BDHF_FBL with intent code SSZB_SPSY give indexOf 1, so currentIndex is 2.
     */
    private void initData() {
        if (projectCodes == null) {
            projectCodes = new ArrayList<>();
        }
        projectCodes.add("SSZB_SPJT");
        projectCodes.add("BDHF_SPJT");
        projectCodes.add("YDHF_SPJT");
        if (recordCheckCodes == null) {
            recordCheckCodes = new ArrayList<>();
        }
        recordCheckCodes.add("SSZB_SPHM_F2");
        recordCheckCodes.add("BDHF_SPHM_F2");
        recordCheckCodes.add("YDHF_SPHM_F2");
        if (usageCheckCodes == null) {
            usageCheckCodes = new ArrayList<>();
        }
        usageCheckCodes.add("SSZB_SPSY");
        usageCheckCodes.add("BDHF_SPSY");
        usageCheckCodes.add("YDHF_SPSY");
        if (deviceTypeCodes == null) {
            deviceTypeCodes = new ArrayList<>();
        }
        deviceTypeCodes.add("SSZB");
        deviceTypeCodes.add("BDHF");
        deviceTypeCodes.add("YDHF");
        deviceCode = getIntent().getStringExtra("deviceCode");
        shopId = getIntent().getStringExtra("shopId");
        currentFunctionCode = getIntent().getStringExtra("functionCode");
        projectCode = getIntent().getStringExtra("projectCode");
        List<DeviceCheckProjectModel> deviceCheckProjectList =
            (List<DeviceCheckProjectModel>) getIntent().getSerializableExtra("deviceCheckProjectList");
        // A missing shop, device or function code returns here before functionCodes is created,
        // leaving it null and currentIndex at 0.
        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(deviceCode) || TextUtils.isEmpty(currentFunctionCode)) {
            return;
        }

        if (functionCodes == null) {
            functionCodes = new ArrayList<>();
        }
        // An absent or empty project list leaves functionCodes empty and currentIndex at 0.
        if (deviceCheckProjectList == null || deviceCheckProjectList.size() <= 0) {
            return;
        }
        for (DeviceCheckProjectModel projectCodeItem : deviceCheckProjectList) {
            if (!deviceTypeCodes.contains(projectCodeItem.getProjectCode())) {
                continue;
            }
            List<DeviceCheckItemModel> checkFunctionList = projectCodeItem.getCheckFunctionList();
            if (checkFunctionList == null || checkFunctionList.size() <= 0) {
                continue;
            }
            for (DeviceCheckItemModel item : checkFunctionList) {
                // Items whose checkType is "1" are dropped, except BDHF_FBL, which is kept either
                // way. Both getters are dereferenced directly, so each item needs a non-null check
                // type and function code.
                if (item.getCheckType().equals("1") && !item.getFunctionCode().equals("BDHF_FBL")) {
                    continue;
                }
                functionCodes.add(item.getFunctionCode());
            }
        }
        // indexOf returns -1 for a missing code, which makes currentIndex 0 rather than a valid
        // position.
        currentIndex = functionCodes.indexOf(currentFunctionCode) + 1;
    }

    /**
     * Rebuilds the item-dependent UI from the shared state. It runs after init, after each detail
     * response, after a list selection and after an upload, so checkInfo may still be null here.
     * For example, currentIndex 2 of 5 items shows "(2/5)".
     */
    private void refreshItemViews() {
        if (functionCodes != null && functionCodes.size() > 0) {
            positionText.setText(String.format("(%s/%s)", currentIndex, functionCodes.size()));
        }
        // 根据流程进度展示不同按钮
        if (currentIndex == 1) {
            // On the first item only the single next button shows. Later items show the
            // previous/next pair instead.
            buttonListLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            buttonListLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }
        //已选择检测结果或已上传截图，才可以下一步
        if ((!TextUtils.isEmpty(resultCode) && !projectCodes.contains(currentFunctionCode))
            || (!TextUtils.isEmpty(uploadedImageUrl) && projectCodes.contains(currentFunctionCode))) {
            // For example, a screenshot item with an uploaded URL enables the buttons even with an
            // empty resultCode. A resultCode alone does not enable them for a screenshot item.
            rightNextButton.setEnabled(true);
            nextButton.setEnabled(true);
            if (exceptionBlocked) {
                rightNextButton.setText("暂停检测，去检修");
                nextButton.setText("暂停检测，去检修");
            } else {
                // On the last item, where currentIndex equals the list size, the right button gets
                // the completion label instead of the next label.
                if (currentIndex == functionCodes.size()) {
                    rightNextButton.setText("完成");
                } else {
                    rightNextButton.setText("下一项");
                }
                nextButton.setText("下一项");
            }
        } else {
            rightNextButton.setEnabled(false);
            nextButton.setEnabled(false);
            if (currentIndex == functionCodes.size()) {
                rightNextButton.setText("完成");
            } else {
                rightNextButton.setText("下一项");
            }
            nextButton.setText("下一项");
        }
        // 截图类检测项展示截图区域，其它展示检测结果列表
        if (projectCodes.contains(currentFunctionCode)) {
            screenshotLayout.setVisibility(View.VISIBLE);
            detectionListView.setVisibility(View.GONE);
        } else {
            screenshotLayout.setVisibility(View.GONE);
            detectionListView.setVisibility(View.VISIBLE);
        }
        // 如果是项目截图 显示详情返回的截图链接
        if (checkInfo != null && checkInfo.getOtherInfo() != null && checkInfo.getOtherInfo().size() > 0) {
            showPicView.setVisibility(View.VISIBLE);
            String url = checkInfo.getOtherInfo().get(0);
            ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(showPicView, url, 0);
        } else {
            showPicView.setVisibility(View.INVISIBLE);
        }
        // 如果项目截图完成后上传截图，显示上传截图
        if (!TextUtils.isEmpty(uploadedImageUrl)) {
            // The uploaded screenshot is drawn after the detail picture, so it replaces that
            // picture when both exist.
            showPicView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(showPicView, uploadedImageUrl, 0);
        }
        // 摄像头使用情况检测项展示提示
        if (usageCheckCodes.contains(currentFunctionCode)) {
            warnTipsText.setVisibility(View.VISIBLE);
            detectionTipsLayout.setVisibility(View.VISIBLE);
            // Builds the tip text with a trailing link suffix. The suffix ends in two spaces, and
            // the image span placed on the last character covers the second of them.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("1.“收银区”需安装具有声音功能的摄像头、并检测本项；\n2.若此摄像头不是“收银区”摄像头，则不用检测本项，请修改此摄像头位置，本项将自动删除。");
            builder.append("   立刻修改  ");
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.business_monitor_orange_right);
            // The arrow is 90% of the text size tall and 60% of that height wide. For example, a
            // 40px text size gives 36px high and 21px wide after the int casts.
            int drawableSize = (int) (warnTipsText.getTextSize() * 0.9);
            drawable.setBounds(0, 0, (int) (drawableSize * 0.6), drawableSize);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Opens the camera settings screen for this camera and shop.
                    Intent intent = new Intent(DetectionDetailActivity.this, MonitorSettingActivity.class);
                    intent.putExtra("cameraId", deviceCode);
                    intent.putExtra("shopId", shopId);
                    startActivity(intent);
                }

                // The empty override stops ClickableSpan's default link color and underline, so
                // the orange ForegroundColorSpan stays visible and no underline is drawn.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                }
            };
            builder.setSpan(new CenteredImageSpan(drawable, 1),
                builder.toString().length() - 1, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The first "。" in the text closes the second tip line, so the index plus one is where
            // the appended suffix starts. Both the color span and the click span therefore cover
            // only the link text and the arrow.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange500)),
                builder.toString().indexOf("。") + 1, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpan, builder.toString().indexOf("。") + 1, builder.toString().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod makes the TextView pass taps on the text to the ClickableSpan.
            warnTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            warnTipsText.setText(builder);
        } else {
            detectionTipsLayout.setVisibility(View.GONE);
            warnTipsText.setVisibility(View.GONE);
        }
        // BDHF_FBL 检测项展示说明
        if (currentFunctionCode.equals("BDHF_FBL")) {
            fblTipsText.setVisibility(View.VISIBLE);
        } else {
            fblTipsText.setVisibility(View.GONE);
        }
        // The prefix decides the video area. Both replay modes show the date controls and the seek
        // bar, while SSZB and any unknown prefix fall through to the live layout without them.
        switch (getProjectPrefix()) {
            // UI展示
            case "BDHF":
                liveText.setText("本地回放");
                pickDateText.setVisibility(View.VISIBLE);
                pickDateIcon.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.VISIBLE);
                videoInfoLayout.setVisibility(View.VISIBLE);
                break;
            case "YDHF":
                liveText.setText("云端回放");
                pickDateText.setVisibility(View.VISIBLE);
                pickDateIcon.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.VISIBLE);
                videoInfoLayout.setVisibility(View.VISIBLE);
                break;
            // 默认是实时直播
            case "SSZB":
            default:
                liveText.setText("实时直播");
                pickDateText.setVisibility(View.GONE);
                this.pickDateIcon.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.GONE);
                videoInfoLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns the first four characters, for example "BDHF" for "BDHF_FBL". A code shorter than
     * four characters makes substring throw.
     */
    private String getProjectPrefix() {
        return currentFunctionCode.substring(0, 4);
    }

    /**
     * Starts three independent requests. Their responses may arrive in any order, and each one
     * updates its own part of the screen.
     */
    private void loadData() {
        requestCheckDetail();
        // 获取播放地址
        getVideoInfo(deviceCode, shopId);

        // 获取设备详情
        getDetail(deviceCode, shopId);
    }

    /**
     * Besides the base handling, shows the offline tip and sets the refresh label, which onClick()
     * looks for to take its refresh branch.
     */
    @Override
    public void error(String error) {
        super.error(error);
        if (replayVideoLayout != null) {
            //摄像头离线，请检修设备或刷新视频
            replayTipText.setText("摄像头已离线，请检修设备或刷新视频");
            pickDateButtonText.setText("立即刷新");
            replayVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求当前检测项的检测详情
     */
    private void requestCheckDetail() {
        // The detail is keyed by function code, device and shop, so it must be requested again
        // whenever currentFunctionCode changes.
        HashMap<String, String> param = new HashMap<>();
        param.put("functionCode", currentFunctionCode);
        param.put("deviceCode", deviceCode);
        param.put("shopId", shopId);

        HttpRequest2.builder(this, ShopHostProvider.getShopHost() +
                "/md-iot-device-api/et/install-assistant/check/detail-result")
            .params(param)
            .response(new RequestCallback<DetectionCheckInfoDataModel>() {
                // The detail response replaces resultCode and projectCode. It arrives after a
                // local resetItemChoice(), so it refills the result the server already holds for
                // this item.
                @Override
                public void success(DetectionCheckInfoDataModel response) {
                    if (response != null) {
                        checkInfo = response;
                        resultCode = response.getResultCode();
                        projectCode = response.getProjectCode();
                        // Scans the result options for the one matching resultCode.
                        // exceptionBlocked changes only when that option has a non-empty
                        // exceptionBlock; otherwise it keeps its earlier value. The list is
                        // iterated without a null check, so a non-null resultCode needs a non-null
                        // result list.
                        if (NullCheckUtils.checkNotNull(resultCode)) {
                            List<DetectionCheckItemInfoModel> itemInfoModels = response.getCheckResultList();
                            for (DetectionCheckItemInfoModel item : itemInfoModels) {
                                if (TextUtils.equals(resultCode, item.getResultCode()) && !TextUtils.isEmpty(
                                    item.getExceptionBlock())) {
                                    exceptionBlocked = TextUtils.equals(item.getExceptionBlock(), "1");
                                }
                            }
                        }
                        // 检测详情页标题
                        if (titleBar != null) {
                            titleBar.titleTextView.setText(response.getProjectName());
                        }
                        // 上次检测时间
                        if (!TextUtils.isEmpty(response.getLastCheckTime())) {
                            lastCheckTimeText.setVisibility(View.VISIBLE);
                            lastCheckTimeText.setText(String.format("%s %s", "上次检测时间", response.getLastCheckTime()));
                        } else {
                            lastCheckTimeText.setVisibility(View.GONE);
                        }
                        // 检测项标题
                        titleText.setText(response.getFunctionTitle());
                        // list展示
                        checkResultList = response.getCheckResultList();
                        // The adapter receives both the options and the chosen code so it can mark
                        // the selected row.
                        if (checkAdapter != null) {
                            checkAdapter.setNewData(checkResultList);
                            checkAdapter.setResultCode(resultCode);
                            checkAdapter.notifyDataSetChanged();
                        }
                        // refreshItemViews() runs again so buttons, title areas and picture reflect
                        // the fresh detail.
                        refreshItemViews();
                    }
                }

                // A failure only shows the server message; the fields keep their previous values.
                @Override
                public void failed(int status, String message, String source) {
                    ToastManager.getInstance().showShort(DetectionDetailActivity.this, message);
                }
            }).build().get();
    }

    /**
     * The title starts with the live label and is replaced by the project name when the detail
     * arrives.
     */
    private void initTitleBar() {
        View titleClView = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleClView);
        titleBar.titleTextView.setText("实时直播");
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.backView.setOnClickListener(this::onBackClick);
        setTitleBarColor(titleBar.statusBarView, R.color.white100);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Binds views and listeners. livePlayer, vodPlayer, th_video_control and lottieAnimationView
     * are inherited fields assigned here, and initPlayerListener() runs right after both players
     * are found.
     */
    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        positionText = findViewById(R.id.tv_position);
        warnTipsText = findViewById(R.id.tv_warn_tips);
        fblTipsText = findViewById(R.id.tv_fbl_tips);
        TextView closeTips = findViewById(R.id.tv_close_tips);
        liveText = findViewById(R.id.tv_live);
        lastCheckTimeText = findViewById(R.id.tv_last_check_time);
        pickDateText = findViewById(R.id.tv_pick_date);
        pickDateButtonText = findViewById(R.id.tv_pick_date_btn);
        replayTipText = findViewById(R.id.tv_replay_tip);
        pickDateText.setText("选择日期");
        pickDateIcon = findViewById(R.id.tv_pick_date_icon);
        livePlayer = findViewById(R.id.live_player);
        vodPlayer = findViewById(R.id.vod_player);
        initPlayerListener();

        tvDensity = findViewById(R.id.tv_density);
        onlineText = findViewById(R.id.tv_online);
        buttonListLayout = findViewById(R.id.ll_btn_list);
        replayVideoLayout = findViewById(R.id.ll_replay_video);
        detectionTipsLayout = findViewById(R.id.ll_detection_tips);
        detectionListView = findViewById(R.id.rl_detection_list);
        THButton leftPreviousButton = findViewById(R.id.btn_left_previous);
        rightNextButton = findViewById(R.id.btn_right_next);
        screenshotLayout = findViewById(R.id.cl_screenshot);
        ImageView screenshotView = findViewById(R.id.iv_take_photo);
        showPicView = findViewById(R.id.iv_show_pic);
        nextButton = findViewById(R.id.btn_next);
        closeTips.setOnClickListener(this);
        pickDateText.setOnClickListener(this);
        pickDateButtonText.setOnClickListener(this);
        screenshotView.setOnClickListener(this);
        leftPreviousButton.setOnClickListener(this);
        rightNextButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        detectionListView.setLayoutManager(new LinearLayoutManager(this));
        checkAdapter = new MonitorDetectionAdapter(this);
        checkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetectionCheckItemInfoModel infoModel =
                    (DetectionCheckItemInfoModel) adapter.getData().get(position);
                // A row is accepted when the video is playing or when the row's result code is in
                // recordCheckCodes. Otherwise isVideoPlay() shows its waiting toast and the tap is
                // dropped.
                if (isVideoPlay() || recordCheckCodes.contains(infoModel.getResultCode())) {
                    // Taps are ignored on BDHF_FBL, whose answer comes from the resolution report
                    // instead of the list.
                    if (!currentFunctionCode.equals("BDHF_FBL")) {
                        resultCode = infoModel.getResultCode();
                        // currentFunctionCode is taken from the row, so the submitted function
                        // code follows the tapped row's value.
                        currentFunctionCode = infoModel.getFunctionCode();
                        if (!TextUtils.isEmpty(infoModel.getExceptionBlock())) {
                            exceptionBlocked = infoModel.getExceptionBlock().equals("1");
                        }
                        checkAdapter.setResultCode(resultCode);
                        checkAdapter.notifyDataSetChanged();
                        refreshItemViews();
                    }
                }
            }
        });
        detectionListView.setAdapter(checkAdapter);

        th_video_control = findViewById(R.id.th_video_control);
        th_video_control.setOnClickListener(this::onVideoControlClick);
        lottieAnimationView = findViewById(R.id.lottie_animation_view);
        initLottieLoadingView();


        // 【UI】回放直播 滑动条
        videoInfoLayout = findViewById(R.id.cl_video_info);
        seekBarLayout = findViewById(R.id.ll_seek_bar);
        livePlayer.setOnClickListener(this::onVideoLayoutToggle);
        vodPlayer.setOnClickListener(this::onVideoLayoutToggle);
        playDurationText = findViewById(R.id.tv_play_duration);
        seekNoVideoHintText = findViewById(R.id.tvSeekNoVideoHint);
        THTextView seekProgressText = findViewById(R.id.tvSeekProgress);

        seekBar = findViewById(R.id.seekbar);
        // 86400 is the number of seconds in a day, so progress is a second offset into the chosen
        // replay date.
        seekBar.setMax(86400);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekDragging) {
                    String timeText = second2Time(seekBar.getProgress());
                    seekProgressText.setText(timeText);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil2.i("seek progress:" + DetectionDetailActivity.this.seekBar.getProgress());
                seekDragging = false;
                seekProgressText.setText("");
                String timeText = second2Time(seekBar.getProgress());
                // Replays the chosen date from the released time to the end of that day. Live
                // items match no case and reload nothing.
                switch (getProjectPrefix()) {
                    case "BDHF":
                        playLocalVideoOnDate(selectedDate, timeText, true);
                        break;
                    case "YDHF":
                        playCloudVideoOnDate(selectedDate, timeText, true);
                        break;
                }
                // 拖动滑动条停止时刷新视频进度条与时间
                videoPlayDuration = seekBar.getProgress() - 4;
                updateVideoPlayDuration();
            }
        });
    }

    /**
     * Pauses or resumes whichever player isLiveMode marks as active, based on the inherited
     * isPause flag.
     */
    private void onVideoControlClick(View view) {
        VideoPlayer videoPlayer = isLiveMode ? livePlayer : vodPlayer;
        if (isPause) {
            videoPlayer.resume();
        } else {
            videoPlayer.pause();
        }
    }

    /**
     * Tapping either player toggles the info overlay. The seek bar toggles too, except on SSZB
     * items, where it is forced hidden.
     */
    private void onVideoLayoutToggle(View view) {
        if (seekBarLayout == null) {
            return;
        }
        if (videoInfoLayout.getVisibility() == View.VISIBLE) {
            videoInfoLayout.setVisibility(View.GONE);
        } else {
            videoInfoLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(getProjectPrefix(), "SSZB")) {
            seekBarLayout.setVisibility(View.GONE);
        } else {
            if (seekBarLayout.getVisibility() == View.VISIBLE) {
                seekBarLayout.setVisibility(View.GONE);
            } else {
                seekBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After the base update, copies videoPlayDuration onto the bar's primary and secondary
     * progress and onto the duration label. The guard covers calls made before initViews() binds
     * the bar.
     */
    @Override
    public void updateVideoPlayDuration() {
        super.updateVideoPlayDuration();
        if (seekBar == null) {
            return;
        }
        seekBar.setProgress((int) videoPlayDuration);
        seekBar.setSecondaryProgress((int) videoPlayDuration);
        if (playDurationText != null) {
            playDurationText.setText(second2Time(videoPlayDuration));
        }
    }

    /**
     * Called through the active player's density listener. density is stored as "1920x1080" while
     * the label shows "1920*1080". On BDHF_FBL the string is submitted at once as the item's
     * answer.
     */
    @Override
    public void updateDensity(int w, int h) {
        super.updateDensity(w, h);
        density = w + "x" + h;
        if (tvDensity != null) {
            tvDensity.setVisibility(View.VISIBLE);
            tvDensity.setText(w + "*" + h);
        }

        // BDHF_FBL 检测项提交分辨率字符串
        if (currentFunctionCode.equals("BDHF_FBL")) {
            submitResult(density);
        }
    }

    /**
     * Treats videoStatus values 0, 1 and 3 as not ready: it shows a waiting toast and returns
     * false. Any other value returns true without a toast.
     */
    public boolean isVideoPlay() {
        if (this.videoStatus != 0 && this.videoStatus != 1 && this.videoStatus != 3) {
            return true;
        }
        THToastManager.getInstance().showTHToast(this, "视频加载中,请稍后重试");
        return false;
    }

    /**
     * A true status hides the offline overlay; false shows it with the refresh label.
     */
    @Override
    public void updateVideoShow(boolean status) {
        super.updateVideoShow(status);
        if (replayVideoLayout != null) {
            //摄像头已离线，请检修设备或刷新视频
            replayTipText.setText("摄像头已离线，请检修设备或刷新视频");
            pickDateButtonText.setText("立即刷新");
            replayVideoLayout.setVisibility(status ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A screenshot needs a playing video, so the capture waits until isVideoPlay() passes.
        if (id == R.id.iv_take_photo) {
            if (!isVideoPlay()) {
                return;
            }
            takeScreenshot();
        } else if (id == R.id.btn_left_previous) {
            // Steps back one item; for example, going from 3 to 2 loads functionCodes.get(1). If
            // the new index falls outside 1..size, currentIndex still moves but
            // currentFunctionCode keeps its old value.
            currentIndex--;
            if (currentIndex >= 1 && currentIndex <= functionCodes.size()) {
                currentFunctionCode = functionCodes.get(currentIndex - 1);
            }
            // requestCheckDetail() is asynchronous, so resetItemChoice() below clears the local
            // selection before the detail response refills it.
            requestCheckDetail();
            // Going back to a local replay item with no local date chosen reopens the picker. A
            // live item restarts the stream with the inherited videoInfoModel.
            if (currentFunctionCode.contains("BDHF") && !localDateChosen) {
                showDatePicker(false);
            } else if (currentFunctionCode.contains("SSZB")) {
                getLiveVideoStream(videoInfoModel);
            }
            resetItemChoice();
        } else if (id == R.id.btn_right_next) {
            onNextClick();
        } else if (id == R.id.btn_next) {
            onNextClick();
        } else if (id == R.id.tv_close_tips) {
            detectionTipsLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_pick_date) {
            showDatePicker(false);
        } else if (id == R.id.tv_pick_date_btn) {
            // The label tells which overlay state is showing. The no-video label from a cancelled
            // picker leads back to the picker, and the refresh label from the offline state
            // reloads the stream for the current mode.
            if (pickDateButtonText.getText().toString().equals("选择日期")) {
                showDatePicker(false);
            } else if (pickDateButtonText.getText().toString().equals("立即刷新")) {
                switch (getProjectPrefix()) {
                    case "SSZB":
                        getLiveVideoStream(videoInfoModel);
                        break;
                    case "YDHF":
                        // The picker's range is reused when both ends are set. Otherwise the
                        // selected date is replayed from midnight, and with neither nothing loads.
                        if (startTimeMillis > 0 && endTimeMillis > 0) {
                            loadCloudVideo(startTimeMillis, endTimeMillis, false);
                        } else if (!TextUtils.isEmpty(selectedDate)) {
                            playCloudVideoOnDate(selectedDate, "00:00:00", false);
                        }
                        break;
                    case "BDHF":
                        if (startTimeMillis > 0 && endTimeMillis > 0) {
                            loadLocalVideo(startTimeMillis, endTimeMillis, false);
                        } else if (!TextUtils.isEmpty(selectedDate)) {
                            playLocalVideoOnDate(selectedDate, "00:00:00", false);
                        }
                        break;
                }
                // Both reload branches restart the shown duration from zero.
                videoPlayDuration = 0;
                updateVideoPlayDuration();
            }
        }
    }

    /**
     * Posts the current item's answer as a JSON body in one of three shapes. A screenshot item
     * sends the uploaded URL in logInfo plus a code built from the function code, so "SSZB_SPJT"
     * becomes "SSZB_SPJT_T1". BDHF_FBL with a non-empty remark sends only that remark in logInfo.
     * Any other case sends resultCode alone.
     */
    private void submitResult(String remark) {
        JSONObject param = new JSONObject();
        param.put("shopId", shopId);
        param.put("deviceCode", deviceCode);
        param.put("functionCode", currentFunctionCode);
        List<String> remarkList = new ArrayList<>();
        if (projectCodes.contains(currentFunctionCode)) {
            remarkList.add(uploadedImageUrl);
            param.put("logInfo", remarkList);
            param.put("resultCode", String.format("%s_%s", currentFunctionCode, "T1"));
        } else if (currentFunctionCode.equals("BDHF_FBL") && !TextUtils.isEmpty(remark)) {
            remarkList.add(remark);
            param.put("logInfo", remarkList);
        } else {
            param.put("resultCode", resultCode);
        }

        HttpRequest2.builder(this, ShopHostProvider.getShopHost() +
                getResources().getString(R.string.business_monitor_check_submit))
            .response(new RequestCallback<String>() {
                @Override
                public void success(String response) {
                    // A resolution submit only reloads the detail, and next advances. Otherwise a
                    // blocking result ends the flow after the save, or the selection is cleared
                    // and the next item loads.
                    if (!TextUtils.isEmpty(remark)) {
                        requestCheckDetail();
                        return;
                    }
                    if (exceptionBlocked) {
                        finish();
                    } else {
                        resetItemChoice();
                        moveToNextItem();
                    }
                }

                @Override
                public void failed(int status, String message, String source) {
                    THToastManager.getInstance().showTHToast(DetectionDetailActivity.this, message);
                }
            }).build().postBody(param);
    }

    /**
     * Both next buttons land here, and they require a playing video. BDHF_FBL skips submitting
     * because updateDensity() already sent the resolution, so the choice between finishing and
     * advancing is made directly from exceptionBlocked.
     */
    private void onNextClick() {
        if (!isVideoPlay()) {
            return;
        }
        if (currentFunctionCode.equals("BDHF_FBL")) {
            if (exceptionBlocked) {
                finish();
            } else {
                resetItemChoice();
                moveToNextItem();
            }
        } else {
            submitResult("");
        }
    }

    /**
     * Clears the current answer so the next item starts unselected. The replay date flags are
     * cleared only while the current code contains SSZB, so passing through a live item makes the
     * next replay item ask for a date again.
     */
    private void resetItemChoice() {
        resultCode = "";
        uploadedImageUrl = "";
        exceptionBlocked = false;
        if (checkAdapter != null) {
            checkAdapter.setResultCode(resultCode);
        }
        if (TextUtils.isEmpty(currentFunctionCode) || !currentFunctionCode.contains("SSZB")) {
            return;
        }
        localDateChosen = false;
        cloudDateChosen = false;
    }

    /**
     * Moves one item forward and finishes after the last one. A replay item with no date for its
     * type opens the picker first. Its loaded video then triggers requestCheckDetail() through the
     * load callbacks.
     */
    private void moveToNextItem() {
        // With three items, moving from 2 to 3 loads functionCodes.get(2). Moving from 3 to 4
        // exceeds the size and finishes the activity.
        currentIndex++;
        if (currentIndex <= functionCodes.size()) {
            currentFunctionCode = functionCodes.get(currentIndex - 1);
            if ((currentFunctionCode.contains("BDHF") && !localDateChosen) ||
                (currentFunctionCode.contains("YDHF") && !cloudDateChosen)) {
                showDatePicker(true);
            } else {
                requestCheckDetail();
            }
        } else {
            finish();
        }
    }

    /**
     * next tells the cancel path whether the picker was opened by moveToNextItem(), whose index
     * step must then be undone.
     */
    private void showDatePicker(final Boolean next) {
        // Title and selectable range depend on the prefix, and other prefixes keep the dialog's
        // defaults. The length check stops getProjectPrefix() from running on short codes.
        CalendarTimePickerDialog calendarTimePickerDialog = CalendarTimePickerDialog.newInstance();
        if (!TextUtils.isEmpty(currentFunctionCode)) {
            if (currentFunctionCode.length() > 4) {
                switch (getProjectPrefix()) {
                    case "YDHF":
                        // 一周内日期
                        calendarTimePickerDialog.setCanSelectDateType("pastSeven");
                        calendarTimePickerDialog.setDialogTitle("请选择云端回放日期");
                        break;
                    case "BDHF":
                        calendarTimePickerDialog.setCanSelectDateType("past");
                        calendarTimePickerDialog.setDialogTitle("请选择本地回放日期");
                        break;
                }
            }
        }
        calendarTimePickerDialog.setFunctionCode(currentFunctionCode);
        calendarTimePickerDialog.setVideoInfoModel(videoInfoModel);
        calendarTimePickerDialog.setCalendarTimeCallBack(new CalendarTimeCallback() {
            @Override
            public void updateCalendarTime(String date, long startDelta, long endDelta) {
                // An empty date is ignored, so the flags, range and player stay unchanged.
                if (TextUtils.isEmpty(date)) {
                    return;
                }

                selectedDate = date;
                pickDateText.setText(date);
                //计算选择日期的起始时间与结束时间
                long timestamp = dateToStamp(date + " 00:00:00");
                startTimeMillis = timestamp + startDelta;
                endTimeMillis = timestamp + endDelta;
                if (!TextUtils.isEmpty(currentFunctionCode)) {
                    if (currentFunctionCode.length() > 4) {
                        switch (getProjectPrefix()) {
                            case "YDHF":
                                // Marking one replay type clears the other, so moving between
                                // local and cloud items forces a new pick.
                                cloudDateChosen = true;
                                localDateChosen = false;
                                loadCloudVideo(startTimeMillis, endTimeMillis, false);
                                break;
                            case "BDHF":
                                localDateChosen = true;
                                cloudDateChosen = false;
                                loadLocalVideo(startTimeMillis, endTimeMillis, false);
                                break;
                        }
                        videoPlayDuration = 0;
                        updateVideoPlayDuration();
                    }
                }
            }
        });
        calendarTimePickerDialog.setCalendarCancelCallBack(new CancelCallback() {
            @Override
            public void cancelCallBack() {
                // Cancelling a picker opened by moveToNextItem() undoes its increment, and the code
                // follows the restored index.
                if (next) {
                    currentIndex--;
                    if (currentIndex >= 1 && currentIndex <= functionCodes.size()) {
                        currentFunctionCode = functionCodes.get(currentIndex - 1);
                    }
                    requestCheckDetail();
                } else {
                    // Cancelling with no date ever chosen leaves nothing to play. The overlay asks
                    // for a date, and its button label routes the next tap back to the picker.
                    if (TextUtils.isEmpty(selectedDate)) {
                        replayTipText.setText("无回放视频可播放，请选择回放日期");
                        pickDateButtonText.setText("选择日期");
                        replayVideoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        calendarTimePickerDialog.show("DetectionDetailActivity_showTimePickerDialog", getSupportFragmentManager());
    }

    /**
     * Replays from the given time of day on date up to "24:00:00" of the same date, with both ends
     * converted by dateToStamp. The seek bar and the refresh button use it.
     */
    private void playCloudVideoOnDate(String date, String startTime, boolean play) {
        loadCloudVideo(dateToStamp(date + " " + startTime), dateToStamp(date + " 24:00:00"), play);
    }

    /**
     * Requests a cloud recording for the range. It adds channel, video id and platform from
     * videoInfoModel when that model is set.
     */
    private void loadCloudVideo(long startTime, long endTime, boolean play) {
        Map<String, String> cameraRequestMap = new HashMap<>();
        // 云端回放开始播放时间
        cameraRequestMap.put("startTime", String.valueOf(startTime));
        // 云端回放开始截至时间
        cameraRequestMap.put("endTime", String.valueOf(endTime));

        if (videoInfoModel != null) {
            cameraRequestMap.put("channelId", videoInfoModel.getChannelId());
            cameraRequestMap.put("videoId", videoInfoModel.getVideoId());
            cameraRequestMap.put("videoPlatform", String.valueOf(videoInfoModel.getPlatform()));
        }

        HttpRequest2.builder(this, ShopHostProvider.getShopHost() +
                getResources().getString(R.string.business_monitor_get_cloud_record_url)).loading(true)
            .params(cameraRequestMap)
            .response(new RequestCallback<DetectionCloudVideoInfoModel>() {
                @Override
                public void success(DetectionCloudVideoInfoModel response) {
                    // A recording reloads the current item's detail and plays its m3u8 address on
                    // vodPlayer. An empty address reaches playVideo(), which shows the offline
                    // overlay.
                    if (response != null) {
                        requestCheckDetail();
                        String playUrl = response.getM3u8Addr();
                        playVideo(false, playUrl);
                    }
                }

                @Override
                public void failed(int status, String message, String source) {
                    // On failure the server message is shown and the offline overlay appears.
                    THToastManager.getInstance().showTHToast(DetectionDetailActivity.this, message);
                    updateVideoShow(false);
                }
            }).build().get();
    }

    /**
     * Local counterpart of playCloudVideoOnDate(), with the same end-of-day range.
     */
    private void playLocalVideoOnDate(String date, String startTime, boolean play) {
        loadLocalVideo(dateToStamp(date + " " + startTime), dateToStamp(date + " 24:00:00"), play);
    }

    private void loadLocalVideo(long startTime, long endTime, boolean play) {
        final Map<String, String> cameraRequestMap = new HashMap<>();
        // 本地回放开始播放时间
        cameraRequestMap.put("startTime", String.valueOf(startTime));
        // 本地回放开始截至时间
        cameraRequestMap.put("endTime", String.valueOf(endTime));

        if (videoInfoModel != null) {
            cameraRequestMap.put("channelId", videoInfoModel.getChannelId());
            cameraRequestMap.put("videoId", videoInfoModel.getVideoId());
            cameraRequestMap.put("videoPlatform", String.valueOf(videoInfoModel.getPlatform()));
        }

        HttpRequest2.builder(this, ShopHostProvider.getShopHost() +
                getResources().getString(R.string.business_monitor_get_local_record_url)).loading(true)
            .params(cameraRequestMap)
            .response(new RequestCallback<DetectionLocalVideoInfoModel>() {
                @Override
                public void success(DetectionLocalVideoInfoModel response) {
                    // Local recordings play their FLV address through livePlayer, because
                    // playVideo() is called with isLiveUrl true, so isLiveMode becomes true.
                    if (response != null) {
                        requestCheckDetail();
                        String playUrl = response.getFlvAddr();
                        playVideo(true, playUrl);
                    }
                }

                @Override
                public void failed(int status, String message, String source) {
                    THToastManager.getInstance().showTHToast(DetectionDetailActivity.this, message);
                    updateVideoShow(false);
                }
            }).build().get();
    }

    // 播放视频
    @Override
    public void playVideo(boolean isLiveUrl, String playUrl) {
        // Plays playUrl in one player: any playing player is ended first, then the chosen one is
        // shown, started and given the density listener. An empty URL only shows the offline
        // overlay.
        if (TextUtils.isEmpty(playUrl)) {
            updateVideoShow(false);
            return;
        } else {
            showLoadingView();
            updateVideoShow(true);
        }
        // isLiveMode is updated only when both players exist. Otherwise pause, resume and
        // screenshot keep targeting the previously active player.
        if (livePlayer != null && vodPlayer != null) {
            if (livePlayer.isPlaying()) {
                livePlayer.end();
            }
            if (vodPlayer.isPlaying()) {
                vodPlayer.end();
            }
            if (isLiveUrl) {
                //直播
                livePlayer.setVisibility(View.VISIBLE);
                vodPlayer.setVisibility(View.GONE);
                livePlayer.startPlay(playUrl);
                livePlayer.setVideoDensityListener(this::updateDensity);
            } else {
                //回放
                livePlayer.setVisibility(View.GONE);
                vodPlayer.setVisibility(View.VISIBLE);
                vodPlayer.startPlay(playUrl);
                vodPlayer.setVideoDensityListener(this::updateDensity);
            }
            isLiveMode = isLiveUrl;
        }
    }

    @Override
    public void initVideoView() {
        super.initVideoView();
        // The online label shows when the device status is non-empty. "0" and "1" set the two
        // texts, and any other value leaves the label's previous text in place.
        if (monitorDetailModel != null) {
            if (!TextUtils.isEmpty(monitorDetailModel.getDeviceStatus())) {
                onlineText.setVisibility(View.VISIBLE);
            } else {
                onlineText.setVisibility(View.GONE);
            }
            if (TextUtils.equals(monitorDetailModel.getDeviceStatus(), "0")) {
                onlineText.setText("离线");
            }
            if (TextUtils.equals(monitorDetailModel.getDeviceStatus(), "1")) {
                onlineText.setText("在线");
            }
        }
    }

    @Override
    public void getVideoStream() {
        super.getVideoStream();
        // Chooses by projectCode, which the detail response may have replaced. SSZB starts live
        // streaming, and both replay codes open the picker without advancing. Other values add
        // nothing to the base call.
        if (!TextUtils.isEmpty(projectCode)) {
            switch (projectCode) {
                case "SSZB":
                    getLiveVideoStream(videoInfoModel);
                    break;
                case "BDHF":
                case "YDHF":
                    showDatePicker(false);
                    break;
            }
        }
    }

    // 截图
    private void takeScreenshot() {
        // After storage permission is granted, the active player takes a snapshot, which is saved
        // as a JPEG and uploaded. A refusal only shows a toast.
        PermissionRequest.requestStorage(DetectionDetailActivity.this, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                //调用截图功能
                VideoPlayer remoteVideoPlayer =
                        isLiveMode ? DetectionDetailActivity.this.livePlayer
                                : DetectionDetailActivity.this.vodPlayer;
                remoteVideoPlayer.snapshot(bitmap -> onBitmapCaptured(bitmap));
            }

            private void onBitmapCaptured(Bitmap bitmap) {
                String path = saveBitmap(bitmap);
                uploadScreenshot(path);
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                ToastManager.getInstance().showLong(DetectionDetailActivity.this, "请授予存储权限");
            }
        });
    }

    // 上传截图
    private void uploadScreenshot(String path) {
        // Uploads the file as an image and ignores progress. Success builds uploadedImageUrl from
        // host plus path; failure shows a toast and leaves the URL unchanged.
        UploadStarter.startNotRefreshToken(path, new UploadStarter.UploadCallback() {
                @Override
                public void Progress(long currentSize, long totalSize) {

                }

                @Override
                public void success(UploadResultResponse response) {
                    try {
                        LogUtil2.i("上传返回结果 " + response.getPath());
                        uploadedImageUrl = response.getDefaultHost() +
                            response.getPath();
                        THToastManager.getInstance()
                            .showTHToast(DetectionDetailActivity.this, "截图成功",
                                getResources().getString(R.string.uikit_icon_mianxing_gouxuan));
                        // refreshItemViews() runs so the uploaded picture replaces the detail
                        // picture and the next buttons become enabled.
                        refreshItemViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(String message) {
                    THToastManager.getInstance()
                        .showTHToast(DetectionDetailActivity.this, "截图失败",
                            getResources().getString(R.string.uikit_icon_mianxing_jinggao));
                    LogUtil2.i("上传失败 , 失败原因:" + message);
                }
            }
            , UploadConfig.Type.IMG,false);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a generated path and adds it to the album.
     * Try-with-resources closes the stream, and the path is returned whether or not the write
     * succeeded.
     */
    private String saveBitmap(Bitmap bitmap) {
        String path = FileUtils2.generatePath(this, "other", ".jpg");
        try (FileOutputStream fos = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            FileUtils2.insertIntoAlbum(this, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

}
