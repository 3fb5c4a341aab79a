/*
 * Shows and edits the settings of one shop camera: its installed location and position number, a
 * motion detection area and an electronic fence area, beside a live preview. onCreate reads
 * cameraId and shopId, builds the title bar, binds the views, then loadDetail fills the shared
 * fields (area, areaIndex, locationCode, detectArea, aiRecogArea) and the views from the detail
 * endpoint while the base class loads the video. The location popup fetches the location list,
 * works out a default number for each location and shows a two-column picker; confirming it writes
 * area, areaIndex and locationCode back. The location code, or for the "其他" location the typed
 * name, decides which detection entries are shown. The confirm button validates those entries,
 * takes and uploads a snapshot if the stream is playing, posts the update and then reloads the
 * detail.
 */
package com.dortemex.android.business.monitor.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.ShopHostProvider;
import com.dortemex.android.business.monitor.activity.BaseMonitorActivity;
import com.dortemex.android.business.monitor.activity.MonitorCheckActivity;
import com.dortemex.android.business.monitor.setting.adapter.LeftAdapter;
import com.dortemex.android.business.monitor.setting.adapter.RightAdapter;
import com.dortemex.android.business.monitor.setting.model.LocationDetail;
import com.dortemex.android.business.monitor.setting.model.LocationListModel;
import com.dortemex.android.business.monitor.setting.model.LocationNoModel;
import com.dortemex.android.business.monitor.setting.model.MonitorDetailModel;
import com.dortemex.android.business.monitor.widget.TitleBarHolder;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.uikit.popup.BottomPopupBuilder;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.util.ClickUtil;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.ui.UploadStarter;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorSettingActivity extends BaseMonitorActivity {

    /**
     * 标题栏
     */
    private TitleBarHolder mTitleBarHolder;

    /**    设置摄像头位置对应的列表    **/

    private BottomPopupBuilder builder;
    //左侧选项
    private RecyclerView leftRecyclerView;
    //位置描述
    private TextView leftTip;
    //右侧选项
    private RecyclerView rightRecyclerView;
    // 左侧选项的适配器
    private LeftAdapter leftAdapter;
    // 当前选择的左侧位置下标
    private int selectedIndex;
    /**
     * Last location list returned by the location-list request; replaced on every opening of the
     * popup and read by the popup callbacks.
     */
    private LocationListModel locationListModel;
    /**
     * Number chosen when the popup was last confirmed; null when no enabled entry was checked.
     */
    private LocationNoModel selectedLocationNo;
    //右侧选项的数据
    private List<LocationNoModel> locationNoList;

    /**
     * Camera code and chosen location text shown on the main page.
     */
    private TextView noTv , locationTv;
    /**
     * Motion detection entry row and the reminder row shown when that entry is required but has no
     * area yet.
     */
    private LinearLayout motionDetectionLayout , motionDetectionRemindLayout;
    private TextView motionDetectionTv;

    /**
     * Electronic fence entry row and its reminder row, used the same way as the motion detection
     * pair.
     */
    private LinearLayout electronicFenceLayout , electronicFenceRemindLayout;
    private TextView electronicFenceTv;
    /**
     * Name field for the "其他" location (code 18); its text becomes the submitted area.
     */
    private EditText otherEt;
    private View otherRemindView;
    private LinearLayout otherRemindLayout ;
    /**
     * Location entry row and the reminder row shown while the camera has no location.
     */
    private LinearLayout locationLayout , locationRemindLayout;
    private LinearLayout tipLayout;
    private TextView tipTv;
    /**
     * Online status label and the resolution label filled by updateDensity.
     */
    private TextView statusTv , clarityTv;

    //相关数值
    private String cameraId;
    /**
     * Shop of the camera; with cameraId it is sent on every request.
     */
    private String shopId;
    /**
     * Motion detection area as a string from the detail response or from the detection page; an
     * empty value means no area is drawn.
     */
    private String detectArea;
    /**
     * Location name sent as "area"; for code 18 it is replaced by the typed name at submit time.
     */
    private String area;
    /**
     * One-based position number as a string, e.g. "2" for the second camera at the same location.
     */
    private String areaIndex;
    /**
     * One-based location code; 18 is the "其他" location and 0 means none has been chosen.
     */
    private int locationCode;
    /**
     * Electronic fence area string, handled like detectArea.
     */
    private String aiRecogArea;
    private String shopName;
    /**
     * Host plus path of the last uploaded snapshot; it stays as it was when no snapshot is taken
     * before submitting.
     */
    private String screenshotUrl;
    /**
     * Last detail response; the fields above are copied out of it.
     */
    private MonitorDetailModel monitorDetail;
    /**
     * Video size reported by updateDensity; both stay 0 until the stream reports one, and the
     * detection entries refuse to open while either is 0.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Sets up the title bar first so that the page has a title and back button even when the ids
     * are missing. Without both ids it returns early, so the remaining views are never bound and
     * nothing is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_monitor_activity_monitor_setting);
        startPlayTimer();

        cameraId = getIntent().getStringExtra("cameraId");
        shopId = getIntent().getStringExtra("shopId");
        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(cameraId)){
            return;
        }
        stopPlayTimer();
        loadVideoAndDetail();
    }

    /**
     * 	初始化标题
     */
    private void startPlayTimer() {
        // Sets the title text and the back button, and uses the title bar's right text as the "检测"
        // button that opens the check page; loadDetail later shows or hides that button by device
        // status.
        View titleBar = findViewById(R.id.view_title_bar_ref);
        mTitleBarHolder = new TitleBarHolder(titleBar);
        mTitleBarHolder.titleTextView.setText("摄像头设置");

        mTitleBarHolder.backView.setVisibility(View.VISIBLE);
        mTitleBarHolder.backView.setOnClickListener(this::onBackClick);

        mTitleBarHolder.contentTextView.setText("检测");
        mTitleBarHolder.contentTextView.setOnClickListener(this::onCheckClick);
        setTitleBarColor(mTitleBarHolder.statusBarView, R.color.white100);
    }

    /**
     * 返回
     * @param view
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 进入检测画面
     * @param view
     */
    private void onCheckClick(View view) {
        // The check page gets the same two ids this page received.
        Intent intent = new Intent(MonitorSettingActivity.this , MonitorCheckActivity.class);
        intent.putExtra("cameraId",cameraId);
        intent.putExtra("shopId",shopId);
        startActivity(intent);
    }



    /**
     * Binds every view of the page and attaches its listeners; it must run before loadDetail,
     * whose callback writes to these views.
     */
    private void stopPlayTimer() {
        //绑定控件
        noTv = findViewById(R.id.tv_monitor_no);
        locationTv = findViewById(R.id.tv_monitor_location);
        motionDetectionLayout = findViewById(R.id.ll_motion_detection);
        //运动检测入口
        motionDetectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detection areas are drawn over the video frame, so the entry waits until the
                // video size is known.
                if (videoHeight <= 0 | videoWidth <= 0){
                    ToastManager.getInstance().showShort(MonitorSettingActivity.this , "视频加载中,请稍后重试");
                }else {
                    Intent intent = new Intent(MonitorSettingActivity.this, MonitorDetectionActivity.class);
                    //0运动检测 1电子栅栏
                    intent.putExtra("detectionType", 0);
                    intent.putExtra("deviceCode", cameraId);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("detectArea", detectArea);
                    // Height divided by width, e.g. a 1920*1080 stream gives 1080 / 1920 = 0.5625.
                    intent.putExtra("videoRate", ((float) videoHeight / videoWidth));
                    startActivityForResult(intent, 0);
                }
            }
        });
        //运动检测的tip
        motionDetectionRemindLayout = findViewById(R.id.ll_motion_detection_tip);
        motionDetectionTv = findViewById(R.id.tv_motion_detection);

        //电子栅栏的入口
        electronicFenceLayout = findViewById(R.id.ll_electronic_fence);
        electronicFenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the motion detection entry, but it passes the fence area under the same
                // "detectArea" key and uses request code 1, which onActivityResult uses to tell
                // the two results apart.
                if (videoHeight <= 0 | videoWidth <= 0){
                    ToastManager.getInstance().showShort(MonitorSettingActivity.this , "视频加载中,请稍后重试");
                }else {
                    Intent intent = new Intent(MonitorSettingActivity.this, MonitorDetectionActivity.class);
                    //1电子栅栏
                    intent.putExtra("detectionType", 1);
                    intent.putExtra("deviceCode", cameraId);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("detectArea", aiRecogArea);
                    intent.putExtra("videoRate", ((float) videoHeight / videoWidth));
                    startActivityForResult(intent, 1);
                }
            }
        });
        //电子栅栏的tip
        electronicFenceRemindLayout = findViewById(R.id.ll_electronic_fence_tip);
        //其他位置的名称输入框
        otherEt = findViewById(R.id.et_monitor_location_other);
        //其他位置名称为空的提示布局
        otherRemindLayout = findViewById(R.id.ll_monitor_location_other_remind);
        //其他位置名称为空的提示视图
        otherRemindView = findViewById(R.id.view_monitor_location_other_remind);
        //其他摄像头位置的资料更改输入事件
        otherEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For the "其他" location the typed name picks the detection entries by keywords,
                // and each branch also hides both reminders. An empty name does not bring its own
                // reminder back; only checkAndSave shows it.
                String location = editable.toString();
                if (!TextUtils.isEmpty(location)){
                    otherRemindLayout.setVisibility(View.GONE);
                    otherRemindView.setVisibility(View.GONE);
                }
                // Names with a door keyword show both motion detection and fence entries.
                if (location.contains("门口") || location.contains("大门") || location.contains("后门")){
                    setMotionDetectionVisible(View.VISIBLE);
                    setElectronicFenceVisible(View.VISIBLE);
                    electronicFenceRemindLayout.setVisibility(View.GONE);
                    motionDetectionRemindLayout.setVisibility(View.GONE);
                }else if (location.contains("轮保") || location.contains("保养") || location.contains("小剪") || location.contains("大剪") || location.contains("龙门")
                        || location.contains("机修") || location.contains("举升") || location.contains("洗车") || location.contains("美容") || location.contains("洗美")
                        || location.contains("钣金") || location.contains("油漆") || location.contains("四轮") || location.contains("通道")  || location.contains("新能源")){
                    // Names with a workshop keyword show only the fence entry.
                    setMotionDetectionVisible(View.GONE);
                    setElectronicFenceVisible(View.VISIBLE);
                    electronicFenceRemindLayout.setVisibility(View.GONE);
                    motionDetectionRemindLayout.setVisibility(View.GONE);
                }else {
                    // Any other name, including an empty one, hides both entries, so checkAndSave
                    // then asks for neither area.
                    setMotionDetectionVisible(View.GONE);
                    setElectronicFenceVisible(View.GONE);
                    electronicFenceRemindLayout.setVisibility(View.GONE);
                    motionDetectionRemindLayout.setVisibility(View.GONE);
                }
            }
        });
        //电子栅栏的入口文字
        electronicFenceTv = findViewById(R.id.tv_electronic_fence);

        //摄像头位置设置的入口
        locationLayout = findViewById(R.id.ll_monitor_location);
        // The location list is fetched again on every click, so the occupied numbers are current
        // each time the popup opens.
        locationLayout.setOnClickListener(this::onLocationClick);

        //摄像头位置为空的提示
        locationRemindLayout = findViewById(R.id.ll_monitor_location_remind);
        //Tip的提示文字
        tipLayout = findViewById(R.id.ll_monitor_location_tip);
        tipTv = findViewById(R.id.tv_monitor_location_tip);

        //视频播放
        livePlayer = findViewById(R.id.live_player);
        //设备在线状态
        statusTv = findViewById(R.id.tv_online);
        //设备分辨率
        clarityTv = findViewById(R.id.tv_density);
        //设置确认键
        findViewById(R.id.tv_confirm_setting).setOnClickListener(v-> onConfirmClick(v));
    }

    /**
     * 设置摄像头位置的逻辑
     * @param view
     */
    private void onLocationClick(View view) {
        // Clicks on this row within 2000 ms of the previous one are ignored, so the list is not
        // requested twice.
        boolean fastDoubleClick = ClickUtil.isFastDoubleClick(R.id.ll_monitor_location, 2000L);
        if (!fastDoubleClick){
            // 展示摄像头位置的菜单
            showLocationPopup();
        }
    }

    /**
     * 确认设置键的点击事件
     * @param view
     */
    private void onConfirmClick(View view) {
        // Same 2000 ms guard keyed on the confirm button, so the settings are not submitted twice.
        boolean fastDoubleClick = ClickUtil.isFastDoubleClick(R.id.tv_confirm_setting, 2000L);
        if (!fastDoubleClick){
            checkAndSave();
        }
    }

    /**
     * 展示摄像头位置的菜单
     */
    private void showLocationPopup() {
        //摄像头位置菜单的数据请求
        Map<String, String> requestMap = new HashMap<>();
        // Requests the location list for this camera. The popup builder and its list views are
        // created just after the request is issued, and showPopup in the success callback uses
        // them.
        requestMap.put("deviceCode", cameraId);
        requestMap.put("shopId" , shopId);
            // On success each location gets a default number. If a location has the camera's
            // current code, the current areaIndex is kept. Otherwise the first number from 1 to
            // max not in the occupied list is taken. For example, max "3" with "1" occupied gives
            // "2"; when all numbers are taken the value is left as it came.
            HttpRequest2.builder(this , ShopHostProvider.getShopHost() + "/md-iot-device-api/et/install-assistant/CA/location-list")
                    .response(new RequestCallback<LocationListModel>() {
                        @Override
                        public void success(LocationListModel locationListModel) {
                            if (locationListModel != null) {
                                MonitorSettingActivity.this.locationListModel = locationListModel;
                                // An empty or missing list stores the model but shows no popup.
                                if (MonitorSettingActivity.this.locationListModel.getLocationList() == null || MonitorSettingActivity.this.locationListModel.getLocationList().size() == 0){
                                    return;
                                }
                                for (int i = 0; i < MonitorSettingActivity.this.locationListModel.getLocationList().size(); i++){
                                    LocationDetail locationDetail = MonitorSettingActivity.this.locationListModel.getLocationList().get(i);
                                    //如果当前摄像头位置与请求回来的位置code相同，沿用当前的编号
                                    if (locationCode == locationDetail.getLocationCode()){
                                        locationDetail.setAreaIndex(areaIndex);
                                    }else {
                                        //如果不相同，默认选第一个未被占用的编号
                                        int max;
                                        // A max that is not a number aborts the whole loop, so no
                                        // popup is shown at all for that response.
                                        try {
                                            max = Integer.parseInt(locationDetail.getMax());
                                        } catch (NumberFormatException exception) {
                                            exception.printStackTrace();
                                            return;
                                        }
                                        for (int j = 0;j < max ; j++){
                                            if (!locationDetail.getAlreadyExistNumbers().contains(String.valueOf(j + 1))){
                                                locationDetail.setAreaIndex(String.valueOf(j + 1));
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Reached only when every location was prepared.
                                showPopup();
                            }
                        }
                        @Override
                        public void failed(int errorCode, String errorMsg, String traceId) {
                            ToastManager.getInstance().showShort(MonitorSettingActivity.this , errorMsg);
                        }
                    })
                    .loading(true)
                    .build().get(requestMap);

        //展示摄像头位置弹窗的逻辑
        builder = new BottomPopupBuilder();
        // Cancel only closes the popup; confirm copies the selection into the page fields.
        builder.setTitleText("摄像头位置");
        builder.setLeftBtnType(THBottomPopupLeftBtnType.TEXT);
        builder.setLeftBtnClick(this::onPopupCancel);
        builder.setRightBtnType(THBottomPopupRightBtnType.TEXT);
        builder.setRightBtnClick(this::onPopupConfirm);
        // The two lists live in a layout inflated for the popup; the left one lists locations, the
        // right one lists numbers of the selected location.
        View view = LayoutInflater.from(this).inflate(R.layout.business_monitor_layout_monitor_setting, null);
        leftRecyclerView = view.findViewById(R.id.rv_left);
        leftTip = view.findViewById(R.id.tv_location_desc);
        rightRecyclerView = view.findViewById(R.id.rv_right);
        builder.setCustomView(view);
    }

    /**
     * 关闭菜单
     * @param view
     */
    private void onPopupCancel(View view) {
        builder.dismiss();
    }

    /**
     * 摄像头位置菜单的确认键
     * @param view
     */
    private void onPopupConfirm(View view) {
        builder.dismiss();
        // Closes the popup first, then copies the selection. An empty list or, for an ordinary
        // location, no checked number leaves every field unchanged.
        if (locationListModel.getLocationList() == null || locationListModel.getLocationList().size() == 0){
            return;
        }

        String location = "";
        // 选择“其他”时清空位置与编号
        if (selectedIndex + 1 == 18) {
            // Index 17 is treated as code 18, so this relies on the list being ordered by code.
            // The location and number are cleared and the name field is emptied for new input.
            area = "";
            areaIndex = "";
            otherEt.setText("");
            location = "其他";
        } else {
            // Taken numbers are disabled but also checked, so only an enabled checked entry counts
            // as the user's choice.
            if (locationNoList == null){
                return;
            }
            // Cleared first so that a choice from an earlier confirm is not reused.
            selectedLocationNo = null;
            for (int j = 0; j < locationNoList.size(); j++) {
                if (locationNoList.get(j).isEnable() && locationNoList.get(j).isChecked() ) {
                    selectedLocationNo = locationNoList.get(j);
                    break;
                }
            }
            if (selectedLocationNo == null){
                return;
            }
            LocationDetail locationDetail = locationListModel.getLocationList().get(selectedIndex);
            // Numbers are stored zero-based, so a location named "门口" with entry 0 shows "门口-1"
            // and sets areaIndex to "1".
            location = locationDetail.getLocationName() + "-" + (selectedLocationNo.getNo() + 1);
            area = locationDetail.getLocationName();
            areaIndex = String.valueOf((selectedLocationNo.getNo() + 1));
        }
        locationTv.setText(location);
        locationRemindLayout.setVisibility(View.GONE);
        // The new code comes from the selected index plus one, and the entry visibility is updated
        // from it before locationCode is stored.
        updateVisibilityByLocation(selectedIndex + 1);
        locationCode = selectedIndex + 1;
    }

    /**
     * 展示摄像头位置弹窗
     */
    private void showPopup() {
        // Fills the lists before showing, because the popup shows whatever adapters are attached
        // at that moment.
        setupLocationList();
        builder.show(this);
    }

    /**
     * 设置摄像头位置的弹窗
     */
    private void setupLocationList() {
        // Without a fetched list there is nothing to fill.
        if (locationListModel == null){
            return;
        }
        // Points selectedIndex at the entry whose code equals the current locationCode; if none
        // matches, the old index is kept.
        for (int i = 0;i < locationListModel.getLocationList().size() ; i++) {
            LocationDetail detail =  locationListModel.getLocationList().get(i);
            if (detail != null && detail.getLocationCode() == locationCode) {
                selectedIndex = i;
            }
        }
        // Adapters are created anew on each opening, so no selection from an earlier opening
        // carries over.
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        leftAdapter = new LeftAdapter();
        leftAdapter.setNewData(locationListModel.getLocationList());
        // The adapter's selected position is one-based, the same as the location code.
        leftAdapter.setSelectedPosition(locationCode);
        // Requires the list ordered by code. A code below 1 has no entry, so no description is
        // shown.
        LocationDetail detail = locationCode >= 1 ? locationListModel.getLocationList().get(locationCode - 1) : null;
        if (detail != null && !TextUtils.isEmpty(detail.getLocationDesc())) {
            leftTip.setVisibility(View.VISIBLE);
            leftTip.setText(detail.getLocationDesc());
        }
        leftRecyclerView.setAdapter(leftAdapter);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A click on a location goes through selectLocation, which redraws both lists.
        leftAdapter.setOnItemClickListener(this::onLocationItemClick);
        // For "其他" no number list is shown. With code 0 the number list is left as it is, and
        // nothing is selected until the user picks a location.
        if (locationCode == 18) {
            rightRecyclerView.setVisibility(View.GONE);
            return;
        } else if (locationCode >= 1) {
            rightRecyclerView.setVisibility(View.VISIBLE);
            showLocationNoList(locationCode - 1);
        }
    }

    /**
     * Adapter click callback for the location list; it only passes the zero-based position to
     * selectLocation.
     */
    private void onLocationItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectLocation(position);
    }

    /**
     * Records the clicked index first, so that onPopupConfirm uses it even when the list checks
     * below return early.
     */
    private void selectLocation(int position) {
        selectedIndex = position;
        if (locationListModel == null){
            return;
        }
        if (locationListModel.getLocationList() == null || locationListModel.getLocationList().size() == 0){
            return;
        }
        LocationDetail detail = locationListModel.getLocationList().get(position);
        // Marks the one-based position and redraws the whole list to move the highlight. A
        // location with an empty description leaves the previous description text showing.
        leftAdapter.setSelectedPosition(position + 1);
        leftAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(detail.getLocationDesc())) {
            leftTip.setVisibility(View.VISIBLE);
            leftTip.setText(detail.getLocationDesc());
        }
        // The "其他" location has no numbers, so the number list is hidden.
        if (detail.getLocationCode() == 18) {
            rightRecyclerView.setVisibility(View.GONE);
            return;
        }
        rightRecyclerView.setVisibility(View.VISIBLE);
        showLocationNoList(position);
    }

    /**
     * Builds the number list for the location at the zero-based position and stores it in
     * locationNoList, which onPopupConfirm and onNoItemClick read.
     */
    private void showLocationNoList(int position) {
        if (locationListModel == null){
            return;
        }
        if (locationListModel.getLocationList() == null || locationListModel.getLocationList().size() == 0){
            return;
        }
        LocationDetail detail = locationListModel.getLocationList().get(position);
        RightAdapter rightAdapter = new RightAdapter();
        // A max that is not a number leaves the number list and locationNoList as they were.
        int max;
        try {
            max = Integer.parseInt(detail.getMax());
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            return;
        }
        // Occupied numbers are disabled and checked. For example, max "4" with "1" and "3"
        // occupied gives entries 0 to 3, with entries 0 and 2 disabled.
        locationNoList = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            LocationNoModel locationNoModel = new LocationNoModel();
            locationNoModel.setEnable(true);
            if (detail.getAlreadyExistNumbers().contains(String.valueOf(i + 1))) {
                locationNoModel.setEnable(false);
                locationNoModel.setChecked(true);
            }
            locationNoModel.setNo(i);
            locationNoModel.setPosition(position);
            locationNoList.add(locationNoModel);
        }
        int selectedPos = 0;
        // Preselects the location's areaIndex, or when it is empty the first free entry. In the
        // example above that is entry 1, shown as number 2.
        String areaIndex = detail.getAreaIndex();
        if (TextUtils.isEmpty(areaIndex)) {
            for (int i = 0; i < locationNoList.size(); i++) {
                if (locationNoList.get(i).isEnable()) {
                    selectedPos = i;
                    //当前摄像头没有位置信息，就没有对应的数值，判断第一个可以选择的位置是位于第几个
                    rightAdapter.setSelectedPosition(i + 1);
                    locationNoList.get(i).setChecked(true);
                    break;
                }
            }
        } else {
            //如果当前有位置信息的数值，直接选择该数值号
            rightAdapter.setSelectedPosition(Integer.parseInt(areaIndex));
            //跳转的列表位置
            selectedPos = Integer.parseInt(areaIndex) >= 1 ? Integer.parseInt(areaIndex) - 1 : 0;
            //选中该数值号，超出范围时选中最后一个
            if (Integer.parseInt(detail.getAreaIndex()) - 1 < locationNoList.size()){
                // The one-based index is turned into a list index. If it is past the end, e.g. "5"
                // with four entries, the last entry is checked instead.
                locationNoList.get(Integer.parseInt(detail.getAreaIndex()) - 1).setChecked(true);
            }else {
                locationNoList.get(locationNoList.size() - 1).setChecked(true);
            }
        }
        // Scrolls to the chosen entry so that it is on screen when the popup opens.
        rightAdapter.setNewData(locationNoList);
        rightRecyclerView.setAdapter(rightAdapter);
        rightRecyclerView.scrollToPosition(selectedPos);
        // The listener captures this location's detail, so a click writes the number back into
        // that location.
        rightAdapter.setOnItemClickListener(((adapter, itemView, clickedPosition) -> {
            onNoItemClick(detail, rightAdapter, adapter, itemView, clickedPosition);
        }));
    }

    /**
     * Switches the checked number to the clicked entry. Disabled entries do nothing. Only enabled
     * entries are unchecked first, so occupied numbers stay checked and the clicked one is the
     * only enabled checked entry that onPopupConfirm finds.
     */
    private void onNoItemClick(LocationDetail detail, RightAdapter rightAdapter, BaseQuickAdapter adapter, View view, int position) {
        LocationNoModel locationNoModel = locationNoList.get(position);
        if (!locationNoModel.isEnable()) {
            return;
        }
        for(int i= 0 ; i < locationNoList.size() ; i++){
            if (locationNoList.get(i).isEnable()){
                locationNoList.get(i).setChecked(false);
            }
        }
        locationNoModel.setChecked(true);
        // The choice is also stored on the location as a one-based string; the list is reloaded
        // and this value recomputed the next time the popup opens.
        detail.setAreaIndex(String.valueOf(position + 1));
        rightAdapter.setSelectedPosition(position + 1);
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * 根据不同地点设置不同的可见情况
     * @param code
     */
    private void updateVisibilityByLocation(int code) {
        // Maps a location code to the detection entries it needs.
        switch (code) {
            // These codes need only a fence area.
            case 1:
            case 3:
            case 10:
            case 11:
            case 13:
            case 15:
            case 17:
                setMotionDetectionVisible(View.GONE);
                setElectronicFenceVisible(View.VISIBLE);
                setOtherLocationVisible(View.GONE);
                break;
            // Code 2 needs both a motion detection area and a fence area.
            case 2:
                setMotionDetectionVisible(View.VISIBLE);
                setElectronicFenceVisible(View.VISIBLE);
                setOtherLocationVisible(View.GONE);
                break;
            // For "其他" only the name field is shown; the detection entries keep their state until
            // the name's text watcher sets them from keywords.
            case 18:
                setOtherLocationVisible(View.VISIBLE);
                break;
            // Every other code, including 0, needs no detection area.
            default:
                setMotionDetectionVisible(View.GONE);
                setElectronicFenceVisible(View.GONE);
                setOtherLocationVisible(View.GONE);
                break;
        }
    }

    /**
     * Hiding the entry also hides its reminder, because checkAndSave refuses to save while any
     * reminder is visible, even for a hidden entry.
     */
    private void setMotionDetectionVisible(int visible) {
        motionDetectionLayout.setVisibility(visible);
        if (visible != View.VISIBLE){
            motionDetectionRemindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setMotionDetectionVisible, for the fence entry and its reminder.
     */
    private void setElectronicFenceVisible(int visible) {
        electronicFenceLayout.setVisibility(visible);
        if (visible != View.VISIBLE){
            electronicFenceRemindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the name field is toggled; the reminder for an empty name is left as it is.
     */
    private void setOtherLocationVisible(int visible) {
        otherEt.setVisibility(visible);
    }

    /**
     * Starts the detail request and then asks the base class for the video info with the same ids.
     */
    private void loadVideoAndDetail() {
        loadDetail();
        getVideoInfo(cameraId , shopId);
    }

    /**
     * 获取当前的信息
     */
    private void loadDetail() {
        // Fetches the camera's current settings, copies them into the shared fields and refreshes
        // every view. It runs on start and again after each successful save.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("deviceCode", cameraId);
        requestMap.put("shopId" , shopId);
        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + "/md-iot-device-api/et/install-assistant/CA/detail")
                .response(new RequestCallback<MonitorDetailModel>() {
                    @Override
                    public void success(MonitorDetailModel monitorDetailModel) {
                        if (monitorDetailModel != null) {
                            monitorDetail = monitorDetailModel;
                            area = monitorDetail.getArea();
                            // areaIndex is only replaced by a non-empty value, so an empty
                            // response keeps the number chosen on this page.
                            if (!TextUtils.isEmpty(monitorDetail.getAreaIndex())) {
                                areaIndex = monitorDetail.getAreaIndex();
                            }
                            shopName = monitorDetail.getShopName();

                            // Status "0" hides the check button, and status "1" shows it only when
                            // "updated" is "1". Any other status leaves the label text and the
                            // button as they were.
                            if (!TextUtils.isEmpty(monitorDetailModel.getDeviceStatus())){
                                statusTv.setVisibility(View.VISIBLE);
                            }
                            //根据设备在线状态更新显示
                            if (TextUtils.equals(monitorDetailModel.getDeviceStatus(), "0")){
                                statusTv.setText("离线");
                                mTitleBarHolder.contentTextView.setVisibility(View.GONE);
                            }
                            if (TextUtils.equals(monitorDetailModel.getDeviceStatus(), "1")){
                                statusTv.setText("在线");
                                if (TextUtils.equals(monitorDetailModel.getUpdated(), "1")){
                                    mTitleBarHolder.contentTextView.setVisibility(View.VISIBLE);
                                }else {
                                    mTitleBarHolder.contentTextView.setVisibility(View.GONE);
                                }
                            }

                            noTv.setText(cameraId);
                            if (!TextUtils.isEmpty(monitorDetailModel.getLocation())) {
                                locationTv.setText(monitorDetailModel.getLocation());
                                locationRemindLayout.setVisibility(View.GONE);
                            } else {
                                locationRemindLayout.setVisibility(View.VISIBLE);
                            }
                            // 刷新运动检测
                            if (!TextUtils.isEmpty(monitorDetailModel.getDetectArea())) {
                                // detectArea is only overwritten when the response has a value, so
                                // an area drawn on this page is kept if the response is empty.
                                detectArea = monitorDetailModel.getDetectArea();
                                motionDetectionLayout.setVisibility(View.VISIBLE);
                                motionDetectionTv.setText("已圈定");
                            } else {
                                motionDetectionLayout.setVisibility(View.GONE);
                                motionDetectionRemindLayout.setVisibility(View.GONE);
                            }
                            // 刷新电子栅栏
                            if (!TextUtils.isEmpty(monitorDetailModel.getAiRecogArea())) {
                                // The fence area is handled the same way as the motion detection
                                // area.
                                electronicFenceLayout.setVisibility(View.VISIBLE);
                                aiRecogArea = monitorDetailModel.getAiRecogArea();
                                electronicFenceTv.setText("已圈定");
                            } else {
                                electronicFenceLayout.setVisibility(View.GONE);
                                electronicFenceRemindLayout.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(monitorDetailModel.getTips())){
                                tipLayout.setVisibility(View.VISIBLE);
                                tipTv.setText(monitorDetailModel.getTips());
                            }else {
                                tipLayout.setVisibility(View.GONE);
                            }

                            // The last step applies the location rules, which can override the
                            // entry visibility set from the areas above. For example, code 2 shows
                            // both entries even when no area has been drawn yet.
                            locationCode = monitorDetailModel.getLocationCode();
                            // The saved name is shown only for code 18; for other codes the field
                            // is hidden.
                            if (locationCode == 18 && !TextUtils.isEmpty(monitorDetailModel.getArea())) {
                                otherEt.setVisibility(View.VISIBLE);
                                otherEt.setText(monitorDetailModel.getArea());
                            } else {
                                otherEt.setVisibility(View.GONE);
                            }
                            updateVisibilityByLocation(locationCode);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String traceId) {
                        ToastManager.getInstance().showShort(MonitorSettingActivity.this , errorMsg);
                    }
                })
                .loading(true)
                .build().get(requestMap);
    }

    /**
     * 设置视频播放, 直播播放
     */
    @Override
    public void getVideoStream() {
        // Hands the inherited video info model to the live player after the base class has
        // prepared the stream.
        super.getVideoStream();
        getLiveVideoStream(videoInfoModel);
    }

    /**
     * 检查缺少信息并存储
     */
    private void checkAndSave() {
        // Both reminders are set before either is tested, so a user missing both areas sees both
        // reminders at once.
        if (motionDetectionLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(detectArea)){
            motionDetectionRemindLayout.setVisibility(View.VISIBLE);
        }
        if (electronicFenceLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(aiRecogArea)){
            electronicFenceRemindLayout.setVisibility(View.VISIBLE);
        }
        // A reminder that is still visible from an earlier attempt also blocks saving, until a
        // result, a name change or a visibility change hides it.
        if (motionDetectionRemindLayout.getVisibility() == View.VISIBLE || electronicFenceRemindLayout.getVisibility() == View.VISIBLE){
            return;
        }
        // 其他摄像头需要输入名称
        if (locationCode == 18 && TextUtils.isEmpty(otherEt.getText().toString())) {
            // An empty name for "其他" shows both the reminder row and its reminder view, then
            // stops.
            otherRemindLayout.setVisibility(View.VISIBLE);
            otherRemindView.setVisibility(View.VISIBLE);
            return;
        }
        // 保存截屏
        if (livePlayer.isPlaying()) {
            // With the stream playing, the save goes through snapshot, upload and submit.
            // Otherwise it submits at once and sends whatever screenshotUrl already holds.
            takeSnapshot();
        } else {
            submitSettings();
        }
    }

    /**
     * Asks for storage permission and only then takes the snapshot. If saving the bitmap fails,
     * nothing is uploaded and nothing is submitted.
     */
    private void takeSnapshot(){
        PermissionRequest.requestStorage(this, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                // The snapshot bitmap arrives in a callback; the saved file path is then passed on
                // to the upload.
                livePlayer.snapshot(bitmap -> {
                    String path = saveBitmap(bitmap);
                    if (path != null) {
                        uploadImage(path);
                    }
                });
            }
            @Override
            public void onUserCancelPermission(String... permissions) {
                ToastManager.getInstance().showLong(MonitorSettingActivity.this, "请授予存储权限");
            }
        });
    }

    /**
     * Save Bitmap To gallery
     * @param bitmap The bitmap to be saved.
     */
    private String saveBitmap(Bitmap bitmap) {
        // Writes a new .jpg file at full JPEG quality, adds it to the album and returns its path
        // for the upload.
        String path = FileUtils2.generatePath(this, "other", ".jpg");
        try {
            // The stream is closed before the catch runs. On an IOException null is returned, and
            // no upload is tried.
            try (FileOutputStream fos = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                FileUtils2.insertIntoAlbum(this,path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    private void uploadImage(String path) {
        // Uploads the snapshot as an image. On success the screenshot address is set and the
        // settings are submitted; a failed upload only shows and logs the message.
        UploadStarter.startNotRefreshToken(path, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long progress, long max) {
                // 上传进度
            }

            @Override
            public void success(UploadResultResponse result) {
                try{
                    LogUtil2.i("上传返回结果 " + result.getPath());
                    // The stored address joins the default host and the path from the upload
                    // result.
                    screenshotUrl = result.getDefaultHost() + result.getPath();
                    // Submitting from inside the try means that an exception before this line
                    // skips the submit and is only printed.
                    submitSettings();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String msg) {
                ToastManager.getInstance().showShort(MonitorSettingActivity.this, msg);
                LogUtil2.i("上传失败 , 失败原因" + msg);
            }
        }, UploadConfig.Type.IMG, false);
    }

    /**
     * 保存设置
     */
    private void submitSettings() {
        // Posts the current fields as a JSON body; fields that are still null go into the body the
        // same way.
        JSONObject paramObj = new JSONObject();
        paramObj.put("screenshot", screenshotUrl);
        paramObj.put("aiRecogArea", aiRecogArea);
        paramObj.put("detectArea", detectArea);
        // Every save sends activeStatus "1".
        paramObj.put("activeStatus", "1");
        paramObj.put("areaIndex", areaIndex);
        // For "其他" the typed name replaces area just before sending.
        if (locationCode == 18){
            area = otherEt.getText().toString();
        }
        paramObj.put("area", area);
        paramObj.put("shopName", shopName);
        paramObj.put("shopId", shopId);
        paramObj.put("deviceCode", cameraId);
        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + "/md-iot-device-api/et/install-assistant/CA/update")
                .response(new RequestCallback<Boolean>() {
                    @Override
                    public void success(Boolean isSuccess) {
                        // Only an explicit true counts as saved. Then the detail is reloaded so
                        // that the views match the server; false or null does nothing.
                        if (isSuccess != null && isSuccess) {
                            ToastManager.getInstance().showShort(MonitorSettingActivity.this, "设置成功");
                            //更新数据
                            loadDetail();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String traceId) {
                        ToastManager.getInstance().showShort(MonitorSettingActivity.this , errorMsg);
                    }
                })
                .loading(true)
                .build().postBody(paramObj);
    }

    /**
     * 更新分辨率
     * @param w
     * @param h
     */
    @Override
    public void updateDensity(int w, int h) {
        // Keeps the size for the detection entries and shows it as width*height, e.g. "1920*1080".
        super.updateDensity(w, h);
        videoWidth = w;
        videoHeight = h;
        String density = w + "*" + h;
        // clarityTv is bound only in stopPlayTimer, so the label is skipped when that never ran.
        if (clarityTv != null){
            clarityTv.setVisibility(View.VISIBLE);
            clarityTv.setText(density);
        }
    }

    @Override
    public void updateVideoShow(boolean isShow) {
        super.updateVideoShow(isShow);
    }

    /**
     * Request code 0 is the motion detection page and 1 is the fence page, as started by the two
     * entry rows. A cancelled result or missing data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode){
            return;
        }
        if (data == null){
            return;
        }
        if (requestCode == 0){
            // The returned area replaces the stored one and its reminder is hidden. An empty
            // result clears the "已圈定" label.
            detectArea = data.getStringExtra("detectArea");
            motionDetectionRemindLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(detectArea)){
                motionDetectionTv.setText("已圈定");
            }else {
                motionDetectionTv.setText("");
            }
        }else if (requestCode == 1){
            // The fence page returns its area under "aiRecogArea", and it is applied like the
            // motion detection result.
            aiRecogArea = data.getStringExtra("aiRecogArea");
            electronicFenceRemindLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(aiRecogArea)){
                electronicFenceTv.setText("已圈定");
            }else {
                electronicFenceTv.setText("");
            }
        }
    }

}
