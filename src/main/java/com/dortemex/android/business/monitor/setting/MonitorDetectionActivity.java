/*
 * Lets the user draw rectangular detection areas over a live camera preview and returns them,
 * encoded as text, to the calling activity. onCreate reads the intent, including any saved areas,
 * which are parsed into BoxPointView objects and handed to the drawing view. It then wires the
 * views, sizes the player and overlay, and requests video info. That response decides whether a
 * repeating heartbeat is kept and leads to a stream request, whose success shows the help popup
 * and starts playback. Saving encodes the drawn boxes, sets them as the result extra chosen by
 * detectionType and finishes; onDestroy detaches the heartbeat listener.
 */
package com.dortemex.android.business.monitor.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.monitor.R;
import com.dortemex.android.business.monitor.ShopHostProvider;
import com.dortemex.android.business.monitor.setting.model.MonitorDetailModel;
import com.dortemex.android.business.monitor.setting.model.VideoInfoModel;
import com.dortemex.android.business.monitor.setting.model.VideoStreamModel;
import com.dortemex.android.business.monitor.widget.BoxPointView;
import com.dortemex.android.business.monitor.widget.THMotionDetectionView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.video.player.live.ThLivePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: MonitorDetectionActivity
 * @Description 选择侦测区域
 */
public class MonitorDetectionActivity extends AppCompatActivity {
    private THTextView descriptionView;
    private THTextView iconDescriptionView;
    private ImageView backView;
    private THMotionDetectionView motionView;
    private Button saveButton;
    private ThLivePlayer livePlayer;

    /**
     * Repeating timer that drives sendHeartbeat; it is created only when the video info reports
     * platform 2, and it is reused across later responses.
     */
    private CountDownUtil timer;
    private CountDownUtil.TimeListener timeListener;

    /**
     * 0 selects the first set of labels and the detectArea result key; any other value selects the
     * alternate texts and the aiRecogArea key.
     */
    private int detectionType = 0;
    private String deviceCode;
    private String shopId;
    private String detectArea;
    /**
     * Video height divided by width, as layoutPlayers uses it (height = width * videoRate);
     * defaults to 0.75 when the intent carries no value.
     */
    private float videoRate;
    /**
     * Share of the screen width given to the live player, and the width budget for the overlay.
     */
    private float widthRatio = 0.7f;

    /**
     * Holds the boxes parsed from the incoming detectArea before initViews runs, then the boxes
     * read back from the overlay on save.
     */
    private List<BoxPointView> selectedBoxPoints;

    /**
     * Size of the video picture inside the player, computed by layoutPlayers and used to size the
     * overlay so drawn boxes line up with the image.
     */
    private float previewWidth;
    private float previewHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);//全屏显示
        // 设置刘海屏全屏显示
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
        // 设置StatusbarColor 为透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.business_monitor_activity_monitor_detection);
        // Order matters: readIntent must run before initViews so detectionType and the parsed
        // boxes are ready, and initViews before layoutPlayers so the player and overlay references
        // exist.
        readIntent();
        initViews();
        layoutPlayers();
        loadVideoInfo();
    }

    /**
     * Fits the video aspect into a box of 70% screen width by full height, trimming either height
     * or width, then sizes and places the overlay over just the fitted picture.
     */
    private void layoutPlayers() {
        int width = ScreenUtils2.getScreenWidth(this);
        int height = ScreenUtils2.getScreenHeight(this);

        float measureWidth = width * widthRatio;
        float measureHeight = height;

        float scaleY = measureHeight / measureWidth;

        float left = 0;
        float top = 0;
        // Taller-than-video case, for example a 1000x2000 screen: measureWidth is 700 and scaleY
        // 2.857 exceeds 0.75, so the height becomes 700*0.75 = 525 and top = (2000-525)/2 = 737.5.
        if (scaleY > videoRate && videoRate > 0 && scaleY > 0) {
            measureHeight = measureWidth * videoRate;
            top = (height - measureHeight) / 2;
            try {
                previewWidth = measureWidth;
                previewHeight = measureHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Wider case, for example a 2000x1000 screen with videoRate 0.75: measureWidth is 1400
            // and scaleY ≈ 0.714 is not above 0.75, so the width shrinks to 1000/0.75 ≈ 1333.3 and
            // left = (1400-1333.3)/2 ≈ 33.3.
            left = (measureWidth - measureHeight / videoRate) / 2;
            measureWidth = measureHeight / videoRate;
            try {
                previewWidth = measureWidth;
                previewHeight = measureHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (livePlayer != null) {
            ViewGroup.LayoutParams params = livePlayer.getLayoutParams();
            // The player always takes the full 70% width by full height; only the overlay is
            // shrunk to the picture area.
            params.width = (int) (width * widthRatio);
            params.height = height;
            livePlayer.setLayoutParams(params);
        }

        if (motionView != null && previewWidth > 0 && previewHeight > 0) {
            ViewGroup.LayoutParams params = motionView.getLayoutParams();
            params.width = (int) previewWidth;
            params.height = (int) previewHeight;
            motionView.setLayoutParams(params);
            // The x offset adds a margin of (1 - widthRatio)/2 of the screen width, placing the
            // overlay as if the player sits centered; in the 2000x1000 example the overlay spans x
            // ≈ 333 to 1667 and y 0 to 1000.
            motionView.layout((int) (left + width * (1 - widthRatio) / 2.0), (int) top, (int) (left + width * (1 - widthRatio) / 2.0 + previewWidth), (int) (top + previewHeight));
        }
    }

    private TextView popContentView;

    /**
     * 显示侦测说明
     */
    private void showDescriptionPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.business_monitor_pop_window, null, false);
        popContentView = contentView.findViewById(R.id.tv_pop_content);
        // The help text differs by detectionType; the non-zero text has one more item.
        if (detectionType == 0) {
            popContentView.setText("①请根据培训规范，圈定有效识别区域，最多可选择5块区域；\n②门口：避开共用通道和马路车流。");
        } else {
            popContentView.setText("①请根据培训规范，圈定有效识别区域，最多可选择5块区域；\n②门口&通道：避开共用通道和马路车流；\n③工位：覆盖车辆停车及举升后的完整区域。");
        }
        PopupWindow popupWindow = new PopupWindow(contentView, dip2px(270), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.anim.amin_pop_window);
        popupWindow.setTouchable(true);
        // Any touch while the popup is open dismisses it; returning false lets the touch continue
        // to normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        // Restores the full window alpha that was lowered to 0.8 when the popup opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(descriptionView, Gravity.TOP | Gravity.RIGHT, dip2px(40), dip2px(40));
        setWindowAlpha(0.8f);
    }

    /**
     * Sets the activity window alpha and adds the dim-behind flag; called with 0.8 while the popup
     * is open and 1.0 on dismiss.
     */
    private void setWindowAlpha(Float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Converts dp to pixels with the system display density, rounding to nearest via +0.5; for
     * example 270 dp at density 2.0 gives 540.5, cast to 540.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void readIntent() {
        if (getIntent() != null) {
            // Missing extras fall back to type 0 and ratio 0.75; missing strings stay null and are
            // put as null into the video-info request map.
            detectionType = getIntent().getIntExtra("detectionType", 0);
            deviceCode = getIntent().getStringExtra("deviceCode");
            shopId = getIntent().getStringExtra("shopId");
            detectArea = getIntent().getStringExtra("detectArea");
            videoRate = getIntent().getFloatExtra("videoRate", 0.75f);
        }
        //解析
        if (!TextUtils.isEmpty(detectArea)) {
            parseBoxPoints(detectArea);
        }
    }

    private void initViews() {
        descriptionView = findViewById(R.id.tv_description);
        if (detectionType == 0) {
            descriptionView.setText("移动侦测说明");
        } else {
            descriptionView.setText("电子围栏说明");
        }
        iconDescriptionView = findViewById(R.id.icon_description);
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescriptionPopup();
            }
        });
        iconDescriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescriptionPopup();
            }
        });
        livePlayer = findViewById(R.id.live_player);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the boxes currently drawn on the overlay; a null or empty selection blocks
                // saving and shows a warning toast instead.
                selectedBoxPoints = motionView.getSelectedBoxPoints();
                if (selectedBoxPoints != null && selectedBoxPoints.size() != 0) {
                    showToast(MonitorDetectionActivity.this, R.string.uikit_icon_mianxing_gouxuan, "保存成功");
                    Intent intent = new Intent();
                    // This local detectArea shadows the field; only the encoded selection is
                    // returned.
                    String detectArea = encodeBoxPoints(selectedBoxPoints);
                    if (detectionType == 0) {
                        intent.putExtra("detectArea", detectArea);//移动侦测区域
                    } else {
                        intent.putExtra("aiRecogArea", detectArea);//电子围栏区域
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showToast(MonitorDetectionActivity.this, R.string.uikit_icon_mianxing_jinggao, "请至少圈定1块区域");
                }
            }
        });
        motionView = findViewById(R.id.motionView);
        // Set only when the intent carried saved areas, so the overlay starts with those boxes
        // drawn.
        if (selectedBoxPoints != null) {
            motionView.setSelectedBoxPoints(selectedBoxPoints);
        }
        // Called by the overlay when it refuses another box; this only shows a warning toast.
        motionView.setMotionDetectionCallBack(new THMotionDetectionView.MotionDetectionCallBack() {
            @Override
            public void canNotDrawMoreBox() {
                showToast(MonitorDetectionActivity.this, R.string.uikit_icon_mianxing_jinggao, "已选择上限5块区域，如需新增请先删除");
            }
        });
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载视频信息
     */
    private void loadVideoInfo() {
        // Parameters come straight from the intent fields read in readIntent.
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", deviceCode);
        params.put("shopId", shopId);

        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + "/md-iot-video-api/et/install-assistant/CA/video-info")
                .response(new RequestCallback<VideoInfoModel>() {
                    @Override
                    public void success(VideoInfoModel response) {
                        if (response != null) {
                            //维护心跳
                            if (response.getPlatform() == 2) {
                                if (timeListener == null) {
                                    // The listener is built only once and captures this first
                                    // response, so later heartbeats keep its channel and video ids
                                    // even if another response arrives.
                                    timeListener = () -> sendHeartbeat(response);
                                }
                                if (timer == null) {
                                    // Built once with the activity and 15 * 1000.
                                    timer = new CountDownUtil(MonitorDetectionActivity.this, 15 * 1000);
                                }
                                timer.addTimeListener(timeListener);
                            } else if (response.getPlatform() == 4) {
                                if (timeListener != null && timer != null) {
                                    timer.removeTimeListener(timeListener);
                                    // Clearing timer means a later platform-2 response builds a
                                    // fresh one.
                                    timer = null;
                                }
                            }
                            // The stream request runs for every non-null response, whatever the
                            // platform.
                            loadVideoStream(response);
                        }
                    }

                    @Override
                    public void failed(int failCode, String errorMessage, String errorUrl) {
                        ToastManager.getInstance().showShort(MonitorDetectionActivity.this, errorMessage);
                    }
                })
                .loading(true)
                .build()
                .get(params);
    }

    /**
     * Posts a JSON body with type 1 plus the channel, video and platform from the video info; both
     * success and failure are ignored.
     */
    private void sendHeartbeat(VideoInfoModel response) {
        JSONObject params = new JSONObject();
        params.put("type", "1");
        params.put("channelId", response.getChannelId());
        params.put("videoId", response.getVideoId());
        params.put("videoPlatform", response.getPlatform());
        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + "/md-iot-video-api/et/install-assistant/media-heartbeat")
                .response(new RequestCallback<MonitorDetailModel>() {

                    @Override
                    public void success(MonitorDetailModel response) {

                    }

                    @Override
                    public void failed(int failCode, String errorMessage, String errorUrl) {

                    }

                })
                .loading(true)
                .build()
                .postBody(params);
    }

    /**
     * 加载视频流
     */
    private void loadVideoStream(VideoInfoModel response) {
        // Audio is always requested, and the platform number is sent as its decimal string.
        Map<String, String> params = new HashMap<>();
        params.put("enableAudio", "1");
        params.put("channelId", response.getChannelId());
        params.put("videoId", response.getVideoId());
        params.put("videoPlatform", String.valueOf(response.getPlatform()));
        HttpRequest2.builder(this, ShopHostProvider.getShopHost() + "/md-iot-video-api/et/install-assistant/video-channel-real-time-stream")
                .response(new RequestCallback<VideoStreamModel>() {
                    @Override
                    public void success(VideoStreamModel response) {
                        if (response != null && livePlayer != null) {
                            // The help popup appears once the stream request succeeds, even if the
                            // response carries no FLV address.
                            showDescriptionPopup();
                            // Playback starts only with a non-empty FLV address.
                            if (!TextUtils.isEmpty(response.getFlvAddr())) {
                                livePlayer.setRenderMode(1);
                                livePlayer.startPlay(response.getFlvAddr());
                            }
                        }
                    }

                    @Override
                    public void failed(int failCode, String errorMessage, String errorUrl) {
                        ToastManager.getInstance().showShort(MonitorDetectionActivity.this, errorMessage);
                    }
                })
                .loading(true)
                .build()
                .get(params);
    }

    /**
     * 编码坐标点
     */
    private String encodeBoxPoints(List<BoxPointView> boxPointViews) {
        // Writes each box as [(startX,startY)-(endX,endY)] and joins boxes with underscores, the
        // format parseBoxPoints reads; two boxes give [(10,20)-(30,40)]_[(50,60)-(70,80)].
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < boxPointViews.size(); i++) {
            BoxPointView boxPointView = boxPointViews.get(i);
            stringBuilder.append("[(");
            stringBuilder.append(boxPointView.getStartX());
            stringBuilder.append(",");
            stringBuilder.append(boxPointView.getStartY());
            stringBuilder.append(")");
            stringBuilder.append("-");
            stringBuilder.append("(");
            stringBuilder.append(boxPointView.getEndX());
            stringBuilder.append(",");
            stringBuilder.append(boxPointView.getEndY());
            stringBuilder.append(")]");
            if (i != boxPointViews.size() - 1) {
                stringBuilder.append("_");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 解析坐标点
     */
    private void parseBoxPoints(String data) {
        // Appends to the existing list, creating it on first use.
        if (selectedBoxPoints == null) {
            selectedBoxPoints = new ArrayList<>();
        }
        String[] boxPoints = data.split("_");
        for (String boxPoint : boxPoints) {
            BoxPointView boxPointView = new BoxPointView();
            // Tracing [(10,20)-(30,40)]: the dash split gives "[(10,20)" and "(30,40)]", the comma
            // splits give "[(10","20)" and "(30","40)]", and stripping the brackets yields 10, 20,
            // 30 and 40.
            String[] points = boxPoint.split("-");
            String start = points[0];
            String end = points[1];
            String[] startXY = start.split(",");
            String[] endXY = end.split(",");
            try {
                int startX = Integer.parseInt(startXY[0].replace("[(", ""));
                int startY = Integer.parseInt(startXY[1].replace(")", ""));
                boxPointView.setStartX(startX);
                boxPointView.setStartY(startY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                int endX = Integer.parseInt(endXY[0].replace("(", ""));
                int endY = Integer.parseInt(endXY[1].replace(")]", ""));
                boxPointView.setEndX(endX);
                boxPointView.setEndY(endY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectedBoxPoints.add(boxPointView);
        }
    }

    private void showToast(Context context, int iconId, String text) {
        // iconId names a string resource whose text is passed as the toast icon.
        THToast.builder(context, text).toastIcon(getResources().getString(iconId)).build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops further heartbeats through this activity's listener after
        // it is destroyed.
        if (timer != null) {
            timer.removeTimeListener(timeListener);
        }
    }
}
