/*
 * Runs a full-screen photo capture screen on the legacy android.hardware.Camera API, lets the user
 * mark the resulting still with tags picked from a marker list, and returns the saved image path
 * plus the chosen marker values as the activity result. onCreate reads the launch extras and
 * builds the views, onResume asks for camera and storage permission and then openCamera stacks the
 * live preview, still image, tag overlay and controls in one container and starts preview. A
 * shutter tap goes through PhotoSaver, which writes the JPEG, optionally watermarks it and sets
 * photoPath, then switches the screen to review mode; an album pick sets photoPath through
 * onActivityResult instead. On confirm the still is saved to a new path, compressed in place and
 * handed back, while onPause, screen-off and camera switching all go through releaseCamera. The
 * capturing and saving flags, photoPath and the selectedMarkers list are shared across these
 * callbacks.
 */
package com.dortemex.android.platform.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.hint.PermissionHintDialogs;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.picture.compress.ImageCompressor;
import com.dortemex.android.lib.scancode.barcode.camera.AutoFocusManager;
import com.dortemex.android.lib.util.BatteryUtils;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.MessageDispatcher;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.app.ActivityHooks;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.SpaceItemDecoration;
import com.dortemex.android.platform.takephoto.adapter.MakerAdapter;
import com.dortemex.android.platform.takephoto.focus.FocusHelper;
import com.dortemex.android.platform.takephoto.image.ImageUtil;
import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.takephoto.view.PictureTagLayoutV2;
import com.dortemex.android.platform.takephoto.view.flaw.FlawPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Also receives FocusHelper refocus prompts through needFocuse, which runs a single centre-area
 * autofocus on the open camera.
 */
public class TakeCaptureActivityV2 extends FragmentActivity implements View.OnClickListener, FocusHelper.RefocusListener {

    /**
     * Request code for the gallery pick started from the use_photo button; onActivityResult treats
     * this result as an album image.
     */
    private int pickRequestCode = 1;  // 跳转相册返回码
    /**
     * Request code whose result is read from the "picUrl" extra in onActivityResult; nothing in
     * this class starts an activity with it.
     */
    private int picUrlRequestCode = 2;  // 跳转照片关于返回码
    private RelativeLayout infoLayout;
    private LinearLayout lightLayout;
    private View tagView;
    private PictureTagLayoutV2 tagLayout;
    private QMUIRoundButton confirmButton;
    /**
     * Marker choices passed in under "imgMaker"; may be null, in which case no marker list is
     * shown and the flaw check on confirm is skipped.
     */
    private List<ImgMarkerModel> markerModels;
    /**
     * Marker values in the order their tags were added; removeTag renumbers tag views so index i
     * here matches tag child i. Created lazily by showMarkerList and sent back as "markerList".
     */
    private ArrayList<Integer> selectedMarkers;
    /**
     * Full-screen flaw panel built hidden in initFlawDialog; while it is shown the back key is
     * swallowed.
     */
    private FlawPanel flawChooser;

    /**
     * CameraPreview - 照相机Preview
     */
    private CameraPreview cameraPreview;

    /**
     * picturePreview - 照相结束后显示画面，默认隐藏
     */
    private ImageView picturePreview;

    /**
     * camera - 照相机
     */
    private Camera camera;

    /**
     * takeButton - 拍照按钮
     */
    private ImageView takeButton;

    /**
     * usePhotoButton - 使用照片按钮，默认隐藏
     */
    private TextView usePhotoButton;

    /**
     * back layout
     */
    private View backButton;

    /**
     * cameraInfoView - 照相机信息区
     */
    private View cameraInfoView;

    /**
     * 对焦控制辅助类
     */
    private FocusHelper focusHelper;

    //相机id
    private int cameraId;
    //前置相机id
    private int frontCameraId;

    //预览ImageView的容器
    private FrameLayout cameraContainer;
    //拍照按钮下方的切换前置或者后置照相机的按钮
    private ImageView changeCameraButton;
    //左上方照片标题
    private TextView titleText;
    //右上角闪光灯处理
    private ImageView flashButton;
    //拍照按钮左下角的light
    private ImageView lightButton;

    private String titleName;
    /**
     * Current preview rotation in degrees, first computed by setCameraDisplayOrientation and then
     * raised by 90 on each rotatePreview tap.
     */
    int displayOrientation;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key while the flaw panel is visible keeps the activity from closing
        // under the panel.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (flawChooser != null && flawChooser.isShowed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exists only between surfaceCreated and the next release; restartAutoFocus, releaseCamera and
     * surfaceDestroyed all check it for null.
     */
    private AutoFocusManager autoFocusManager;
    /**
     * Empty callback: autoFocusOnce only triggers a focus pass and does not act on its outcome.
     */
    private Camera.AutoFocusCallback autoFocusCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any view setup.
        ActivityHooks.hookOrientation(TakeCaptureActivityV2.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_take_photo_activity_take_capture_v2);
        registerScreenOffReceiver();
        // Extras must be read before initView, which uses titleName and needLight, and initCamera
        // must follow initView because it changes changeCameraButton visibility and may finish the
        // activity when no camera exists.
        readIntentExtras();
        initView();
        initCamera();
        initFlawDialog();
    }

    /**
     * Turning the screen off releases the camera at once and ends the screen instead of keeping
     * the capture state.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                releaseCamera();
                finish();
            }
        }
    };

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);// 息屏
        // Registered here for the whole lifetime of the activity and unregistered in onDestroy.
        registerReceiver(screenOffReceiver, filter);
    }

    /**
     * Restarts the focus manager by stopping and starting it; does nothing while the camera is
     * closed or before surfaceCreated has built the manager.
     */
    private synchronized void restartAutoFocus() {
        if (null == camera) {
            return;
        }
        if (autoFocusManager != null) {
            autoFocusManager.stop();
        }
        if (autoFocusManager != null) {
            autoFocusManager.start();
        }
    }

    /**
     * Long-side threshold in pixels that findPictureSize uses to prefer picture sizes of at least
     * this length.
     */
    public static final int kPhotoMaxSaveSideLen = 1600;
    /**
     * Result extra key for the final image path set in onCompressFinished.
     */
    public static final String tagPhotoPath = "photo_path";

    /**
     * Launch helper; the extra keys here must match those read in readIntentExtras. needAlbum
     * shows the gallery button, needLight the torch control, needWater watermarks captured photos,
     * and needFlaw requires at least one marker tag before confirm when markers are supplied.
     */
    public static void startActivityForResult(Activity activity, String title,
                                              ArrayList<ImgMarkerModel> markerModels, boolean needLight,
                                              boolean needAlbum, boolean needWater, boolean needFlaw, int requestCode) {
        Intent intent = new Intent(activity, TakeCaptureActivityV2.class);
        intent.putParcelableArrayListExtra("imgMaker", markerModels);
        intent.putExtra("needLight", needLight);
        intent.putExtra("needWater", needWater);
        intent.putExtra("needAlbum", needAlbum);
        intent.putExtra("titleName", title);
        intent.putExtra("needFlaw", needFlaw);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 是否需要相册
     */
    private boolean needAlbum = true;
    /**
     * 是否需要闪光灯
     */
    private boolean needLight = true;

    private boolean needWater = true;
    private boolean needFlaw = true;

    private void readIntentExtras() {
        // Every flag defaults to true when the extra is absent, while titleName and markerModels
        // default to null.
        needAlbum = getIntent().getBooleanExtra("needAlbum", true);
        needLight = getIntent().getBooleanExtra("needLight", true);
        needWater = getIntent().getBooleanExtra("needWater", true);
        titleName = getIntent().getStringExtra("titleName");
        markerModels = getIntent().getParcelableArrayListExtra("imgMaker");
        needFlaw = getIntent().getBooleanExtra("needFlaw", true);
    }

    /**
     * Several fields are first looked up in the activity layout and then reassigned from the
     * inflated cameraInfoView overlay, so infoLayout, changeCameraButton, flashButton,
     * lightButton, lightLayout and titleText end up pointing into the overlay; backButton,
     * takeButton, usePhotoButton, confirmButton and recyclerView stay bound to the activity
     * layout.
     */
    public void initView() {
        backButton = findViewById(R.id.back);
        // 预览画面区域
        cameraContainer = (FrameLayout) findViewById(R.id.cameraPreview);
        //照相机正面背面切换
        changeCameraButton = (ImageView) findViewById(R.id.img_change_camera);
        //左上方照片标题
        titleText = (TextView) findViewById(R.id.tv_title);
        flashButton = (ImageView) findViewById(R.id.img_flash);
        lightButton = (ImageView) findViewById(R.id.img_light);
        lightLayout = (LinearLayout) findViewById(R.id.ll_light);
        // 拍照按钮
        takeButton = (ImageView) findViewById(R.id.img_take);
        //拍照、切换闪光灯的button
        infoLayout = (RelativeLayout) findViewById(R.id.ll_info);
        usePhotoButton = (TextView) findViewById(R.id.use_photo);
        confirmButton = findViewById(R.id.qrb_confirm);
        recyclerView = findViewById(R.id.recyclerView);

        //获取到camera_info_ll的View
        cameraInfoView = LayoutInflater.from(TakeCaptureActivityV2.this).inflate(R.layout.platform_take_photo_camera_info, cameraContainer, false);

        cameraInfoView.findViewById(R.id.tv_rotation).setOnClickListener(this);
        //获取到拍照、提示启用闪光灯的布局
        infoLayout = (RelativeLayout) cameraInfoView.findViewById(R.id.ll_info);

        cameraInfoView.findViewById(R.id.focus).setOnClickListener(this);
        //下方切换前置或者后置照相机的按钮
        changeCameraButton = (ImageView) cameraInfoView.findViewById(R.id.img_change_camera);
        changeCameraButton.setOnClickListener(TakeCaptureActivityV2.this);
        //右上角闪光灯处理
        flashButton = (ImageView) cameraInfoView.findViewById(R.id.img_flash);
        flashButton.setOnClickListener(TakeCaptureActivityV2.this);
        //拍照界面闪光处理
        lightButton = (ImageView) cameraInfoView.findViewById(R.id.img_light);
        lightLayout = (LinearLayout) cameraInfoView.findViewById(R.id.ll_light);
        lightLayout.setOnClickListener(TakeCaptureActivityV2.this);

        //获取标题布局
        titleText = (TextView) cameraInfoView.findViewById(R.id.tv_title);
        //设置使用这张照片的监听
        usePhotoButton.setOnClickListener(this);

        //设置左上方标题。
        if (null != titleName) {
            titleText.setText(titleName);
            // Titles longer than 10 characters switch to the smaller 12sp dimension, so an
            // 11-character title is drawn smaller while a 10-character one keeps the layout size.
            if (titleName.length() > 10) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.platform_take_photo_th_sp_12));
            }
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }

        //配置拍照界面灯光布局的visibility
        lightLayout.setVisibility(needLight ? View.VISIBLE : View.GONE);

        // Tag overlay, also attached later by openCamera above the still image; tapping a tag view
        // removes it through removeTag.
        tagView = LayoutInflater.from(TakeCaptureActivityV2.this).inflate(R.layout.platform_take_photo_activity_tag_layout_v2, cameraContainer, false);
        tagLayout = (PictureTagLayoutV2) tagView.findViewById(R.id.rl_tag);
        tagLayout.setTagClick(view -> removeTag(view));

        // All clicks are dispatched by view id in onClick.
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        usePhotoButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
    }

    /**
     * Vertical offset in pixels for the next tag, growing by 100 per added tag and reset when the
     * last tag is removed or the back button clears the tags.
     */
    int tagYOffset = 0;

    /**
     * Each tag view carries its index into selectedMarkers as its view tag; after removing one,
     * the remaining children are renumbered 0..n-1 so indices stay aligned. Example: with tags 0,
     * 1, 2, removing tag 1 drops selectedMarkers element 1 and the two left become 0 and 1.
     */
    private void removeTag(View view) {
        int tagIndex = 0;
        int count = selectedMarkers.size();
        // Removing the only tag resets the offset so the next tag starts again at a third of the
        // height.
        if (count == 1) {
            tagYOffset = 0;
        }
        if (count < 1) {
            return;
        }
        // The view tag must hold an Integer index; an index past the list size removes the view
        // but leaves the list unchanged.
        tagIndex = (int) view.getTag();
        if (null != selectedMarkers && tagIndex < count) {
            selectedMarkers.remove(tagIndex);
        }
        tagLayout.removeView(view);
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            tagLayout.getChildAt(i).setTag(i);
        }
    }

    private RecyclerView recyclerView;

    /**
     * Builds a new adapter on every call but only when NullCheckUtils accepts markerModels, and
     * shows the list, which also marks review mode for the back button in onClick.
     */
    private void showMarkerList() {
        if (NullCheckUtils.checkNotNull(markerModels)) {
            // The selection list is created once and kept across calls, so it stays in step with the
            // tags already shown. The spacing decoration is added only once, so repeated calls do not
            // widen the gaps.
            if (selectedMarkers == null) {
                selectedMarkers = new ArrayList<>();
            }
            recyclerView.setVisibility(View.VISIBLE);
            MakerAdapter mMakerAdapter = new MakerAdapter();
            // Tapping an item adds a tag for that marker; the same marker may be added more than
            // once.
            mMakerAdapter.setOnItemClickListener((adapter, view, position) -> onMarkerSelected(adapter, view, position));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new SpaceItemDecoration(15, Decoration.TOP));
            }
            recyclerView.setAdapter(mMakerAdapter);
            mMakerAdapter.setNewData(markerModels);
        }
    }

    /**
     * The position indexes markerModels directly, which holds because that same list is the
     * adapter's data.
     */
    private void onMarkerSelected(BaseQuickAdapter adapter, View view, int position) {
        ImgMarkerModel markerModel = markerModels.get(position);
        addMarkerTag(markerModel);
    }

    private void initCamera() {
        //初始化对焦辅助类
        focusHelper = new FocusHelper(TakeCaptureActivityV2.this);
        focusHelper.setRefocuseListener(TakeCaptureActivityV2.this);
        //初始化takePicture的回调
        pictureCallback = new TakeCaptureActivityV2.PhotoSaver();
        //初始化autoFocusCallback，自动对焦回调
        autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
            }
        };
        // With no camera the activity shows a toast and finishes, and the return skips the rest of
        // setup; with one camera the switch button is hidden.
        int cameraCount = Camera.getNumberOfCameras();//get cameras number
        if (cameraCount < 1) {
            showToast("你的设备木有摄像头。。。");
            finish();
            return;
        } else if (cameraCount == 1) {
            //有一个相机,隐藏掉摄像机切换图标
            changeCameraButton.setVisibility(View.INVISIBLE);
        } else {
            //显示摄像头切换按钮
            changeCameraButton.setVisibility(View.VISIBLE);
        }

        // The back-facing constant, whose value is 0, is used as the camera index to open, so
        // camera index 0 is opened first.
        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;// default camera

        frontCameraId = findFrontCameraId();//get front camera id
        // findFrontCameraId returns -1 when no front camera exists or camera info cannot be read;
        // switching is then hidden.
        if (-1 == frontCameraId) {
            //没有前置摄像头,隐藏掉摄像机切换图标
            changeCameraButton.setVisibility(View.INVISIBLE);
        }
    }

    private void initFlawDialog() {
        flawChooser = new FlawPanel(TakeCaptureActivityV2.this, R.layout.platform_take_photo_activity_choose_flaw);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Panel is attached at full size and hidden at once; onKeyDown checks whether it is
        // showing.
        flawChooser.ViewAddMoBackgrond(params);
        flawChooser.Hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen and hidden system bars are reapplied on every resume.
        QMUIDisplayHelper.setFullScreen(this);
        BatteryUtils.hideBottomUIMenu(this);
        // Permission is requested on each resume; only a grant opens the camera, and cancelling
        // leaves the screen without a preview.
        PermissionRequest.requestCameraStorage(TakeCaptureActivityV2.this, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                //打开相机
                openCamera();
            }

            @Override
            public void onUserCancelPermission(String... permissions) {}
        });
        // onActivityResult runs before onResume, so a path set by an album pick is shown here in
        // review mode.
        if (photoPath != null) {
            showPhotoPreview();
        }
    }

    /**
     * Review mode for a path-based image: loads photoPath through the image loader, hides the live
     * preview and capture controls, and shows the marker list and confirm button.
     */
    private void showPhotoPreview() {
        picturePreview.setVisibility(View.VISIBLE);
        ImageLoaderUtils.INSTANCE.displayIcon(picturePreview, photoPath);
        if (null != cameraPreview) cameraPreview.setVisibility(View.GONE);
        showMarkerList();
        lightLayout.setVisibility(needLight ? View.INVISIBLE : View.GONE);
        changeCameraButton.setVisibility(View.INVISIBLE);//隐藏切换相机按钮
        flashButton.setVisibility(View.INVISIBLE);//隐藏闪光灯
        infoLayout.setVisibility(View.GONE);//隐藏拍照 开启闪光灯提示框
        takeButton.setVisibility(View.GONE);//隐藏拍照按钮
        usePhotoButton.setVisibility(View.INVISIBLE);//隐藏使用这张照片按钮
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called on each resume and on camera switch. If Camera.open throws, the error is logged and a
     * permission hint may be shown.
     */
    private void openCamera() {
        try {
            // Create an instance of Camera
            camera = Camera.open(cameraId);
            setCameraDisplayOrientation(this, cameraId, camera);
        } catch (RuntimeException e) {
            LogUtil2.e("Unexpected error initializing camera " + e.toString());
            showCameraPermissionDialog();
        }

        //设置照相机预览宽高 为4：3
        ViewGroup.LayoutParams layoutParams = cameraContainer.getLayoutParams();
        // Sizes the preview container to a 4:3 width from the screen height; a 1080 px high screen
        // gives a width of 1080 * 4 / 3 = 1440 px.
        layoutParams.width = ScreenUtils2.getScreenHeight(TakeCaptureActivityV2.this) * 4 / 3;
        cameraContainer.setLayoutParams(layoutParams);

        // Create our Preview view and set it as the content of our activity.
        cameraPreview = new CameraPreview(TakeCaptureActivityV2.this, camera);
        picturePreview = new ImageView(this);
        picturePreview.setScaleType(ImageView.ScaleType.FIT_XY);
        picturePreview.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        picturePreview.setLayoutParams(lp);

        // tagView and cameraInfoView are reused across opens, and Android throws when adding a
        // view that already has a parent, so the container is emptied before rebuilding.
        if (cameraContainer.getChildCount() != 0) {
            //移除所有子元素
            cameraContainer.removeAllViews();
        }
        //添加preview到preview容器
        cameraContainer.addView(cameraPreview, 0, lp);
        //将picturePreview加到cameraContainer作为第二个
        cameraContainer.addView(picturePreview, 1, lp);
        cameraContainer.addView(tagView, 2, lp);
        //总是把cameraInfoView移动到容器最后
        cameraContainer.addView(cameraInfoView, 3, lp);
        //启用监听器
        focusHelper.start();

        //开始预览
        startPreView();
    }

    /**
     * Releasing on pause frees the camera whenever the activity leaves the foreground; openCamera
     * rebuilds everything on the next resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
        //释放监听器
        focusHelper.stop();
    }

    /**
     * 放开照相机
     */
    private void releaseCamera() {
        if (null != autoFocusManager) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (null != camera) {
            try {
                camera.release();
            } catch (RuntimeException e) {
                LogUtil2.d(e.getMessage());
            }
            camera = null;
        }
        if (null != cameraPreview) {
            cameraContainer.removeAllViews();
            cameraPreview = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (null != screenOffReceiver) {
            unregisterReceiver(screenOffReceiver);
        }
        if (focusHelper != null) {
            focusHelper.setRefocuseListener(null);
            focusHelper = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // A visible marker list means review mode: back then clears tags, offset and selection
            // and returns to live preview instead of finishing.
            if (recyclerView.getVisibility() == View.VISIBLE) {
                tagLayout.removeAllViews();
                tagYOffset = 0;
                selectedMarkers.clear();
                startPreView();
            } else {
                finish();
            }
        } else if (id == R.id.img_change_camera) {
            //切换相机
            switchCamera();
        } else if (id == R.id.img_flash) {
            // The flash button does nothing on the front camera.
            if (cameraId == frontCameraId) {
                return;
            }
            // Cycles the flash: off goes to on, torch goes to off with the torch icon reset, and
            // any other mode, including null when the camera is closed, goes to off.
            String flashStatus = getFlashMode2();
            LogUtil2.i("闪光灯 flashStatus =" + flashStatus);
            if (TextUtils.equals(flashStatus, Camera.Parameters.FLASH_MODE_OFF)) {
                setFlashOn();
                flashButton.setImageResource(R.drawable.platform_take_photo_camera_flash_on);
            } else if (TextUtils.equals(flashStatus, Camera.Parameters.FLASH_MODE_TORCH)) {
                setFlashOff();
                lightButton.setImageResource(R.drawable.platform_take_photo_icon_camera_light_normal);
                flashButton.setImageResource(R.drawable.platform_take_photo_camera_flash_off);
            } else {
                setFlashOff();
                flashButton.setImageResource(R.drawable.platform_take_photo_camera_flash_off);
            }
        } else if (id == R.id.ll_light) {
            // Toggles the torch: off goes to torch, flash-on goes to off with the flash icon
            // reset, and torch or null goes to off.
            if (TextUtils.equals(getFlashMode2(), Camera.Parameters.FLASH_MODE_OFF)) {
                setFlashTorch();
                lightButton.setImageResource(R.drawable.platform_take_photo_icon_camera_light_click);
            } else if (TextUtils.equals(getFlashMode2(), Camera.Parameters.FLASH_MODE_ON)) {
                setFlashOff();
                flashButton.setImageResource(R.drawable.platform_take_photo_camera_flash_off);
                lightButton.setImageResource(R.drawable.platform_take_photo_icon_camera_light_click);
            } else {
                setFlashOff();
                lightButton.setImageResource(R.drawable.platform_take_photo_icon_camera_light_normal);
            }
        } else if (id == R.id.focus) {
            restartAutoFocus();
        } else if (id == R.id.qrb_confirm) {
            // The saving flag blocks repeat confirms until a save fails or the activity closes.
            if (saving) {
                return;
            }
            // When flaw marking is required and markers were supplied, at least one tag must be
            // placed before confirming.
            if (needFlaw && NullCheckUtils.checkNotNull(markerModels) && selectedMarkers.size() == 0) {
                showToast("请至少选择1个瑕疵点！");
                return;
            }
            saving = true;
            String fileNamePrefix = getFilePrefix();

            final String path = FileUtils2.generatePath(this, fileNamePrefix, ".jpg");
            if (TextUtils.isEmpty(path)) {
                showToast("保存图片失败");
                saving = false;
                return;
            }
            // Tag delete buttons are hidden and the save is posted 200 ms later, so the hidden
            // state can be drawn before the image is saved.
            tagLayout.showDeleteBt(false);
            MessageDispatcher.getHandler().postDelayed(() -> saveConfirmedPhoto(path), 200);
        } else if (id == R.id.img_take) {
            //拍摄照片
            takePhoto();
        } else if (id == R.id.use_photo) {
            //从相册选择照片
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back through onActivityResult with pickRequestCode.
            startActivityForResult(intent, pickRequestCode);
            UiUtils.openTransparent(TakeCaptureActivityV2.this);
        } else if (id == R.id.tv_rotation) {
            rotatePreview();
        }
    }

    /**
     * Set when a confirm passes its checks; cleared only on a failed save, since success ends the
     * activity.
     */
    private boolean saving = false;

    /**
     * Saves from picturePreview to the new path; on success the file is compressed and returned,
     * on failure the delete buttons come back and confirm is allowed again.
     */
    private void saveConfirmedPhoto(String path) {

        // A captured photo file is deleted before the confirmed image is written to the new path;
        // an image picked from the album is kept.
        if (!TextUtils.equals(photoPath, pickedPhotoPath)) {
            FileUtils2.deleteFile(photoPath);
        }
        boolean success = ImageUtil.saveImage(TakeCaptureActivityV2.this, path, picturePreview);
        if (success) {
            compressPhoto(path);
        } else {
            tagLayout.showDeleteBt(true);
            showToast("保存图片失败");
            saving = false;
        }
    }

    /**
     * Shared prefix for both the captured JPEG and the confirmed file names.
     */
    private String getFilePrefix() {
        return "arrive";
    }

    private PhotoSaver pictureCallback; // 照片回调方法

    /**
     * Adds 90 degrees per tap and reduces modulo 360 only when applying it, so successive taps
     * from 90 give 180, 270, then 360 applied as 0; any exception, including a closed camera, is
     * caught and printed.
     */
    private void rotatePreview() {
        try {
            displayOrientation = displayOrientation + 90;
            camera.setDisplayOrientation(displayOrientation % 360);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMarkerTag(ImgMarkerModel imgMarkerModel) {

        // New tags sit at the horizontal centre, a third of the way down, shifted by tagYOffset;
        // the third tag lands at height / 3 + 200.
        tagLayout.addLab(tagLayout.getWidth() / 2, tagLayout.getHeight() / 3 + tagYOffset,
                imgMarkerModel.getMarkerName(),
                0, imgMarkerModel.getColor());
        selectedMarkers.add(imgMarkerModel.getMarkerValue());
        tagYOffset += 100;
        // The hint toast is shown only when the first tag is placed.
        if (selectedMarkers.size() == 1) {
            showToast("点击圆点切换位置");
        }
    }

    /**
     * Does nothing when the camera is closed; any exception from reading or writing parameters is
     * ignored, so the mode can stay unchanged while onClick still swaps the icon.
     */
    private void setFlashOn() {
        try {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                String flashMode = Camera.Parameters.FLASH_MODE_ON;
                params.setFlashMode(flashMode);
                camera.setParameters(params);
            }
        } catch (Exception e) {
        }
    }

    private void setFlashTorch() {
        try {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                String flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                params.setFlashMode(flashMode);
                camera.setParameters(params);
            }
        } catch (Exception e) {
        }
    }

    private void setFlashOff() {
        try {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                String flashMode = Camera.Parameters.FLASH_MODE_OFF;
                params.setFlashMode(flashMode);
                camera.setParameters(params);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the camera is closed or its parameters cannot be read; onClick treats null
     * like any mode that is not off.
     */
    private String getFlashMode2() {
        if (null == camera) {
            return null;
        }
        Camera.Parameters params;
        try {
            params = camera.getParameters();
            return params.getFlashMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 压缩照片
     *
     * @param file 图片文件
     */
    private void compressPhoto(String file) {
        // Source and target are the same path, so the confirmed file is compressed in place.
        final String originalPath = file;
        ImageCompressor.compress(file, file, (isSuccess, photoPath) -> onCompressFinished(originalPath, isSuccess, photoPath));
    }

    /**
     * Returns the compressed path on success or the original path otherwise, plus the selected
     * marker values under "markerList", which may be null when no marker list was shown.
     */
    private void onCompressFinished(String originalPath, boolean isSuccess, String photoPath) {
        LogUtil2.i("压缩前 = " + originalPath);
        LogUtil2.i("压缩后 = " + photoPath);
        Intent intent = new Intent();
        if (isSuccess) {
            intent.putExtra(tagPhotoPath, photoPath);
        } else {
            intent.putExtra(tagPhotoPath, originalPath);
        }
        intent.putIntegerArrayListExtra("markerList", selectedMarkers);
        setResult(RESULT_OK, intent);
        closeActivity();

    }

    /**
     * The capturing flag blocks repeat shutter taps and pauses centre focusing until PhotoSaver
     * runs; if takePicture throws, including a NullPointerException on a closed camera, the flag
     * is cleared again.
     */
    private void takePhoto() {
        if (capturing) {
            return;
        }
        capturing = true;
        try {
            camera.takePicture(null, null, pictureCallback);
        } catch (RuntimeException e) {
            e.printStackTrace();
            capturing = false;
        }
    }

    /**
     * Image shown in review mode: set by PhotoSaver to the raw or watermarked capture, or by
     * onActivityResult.
     */
    private String photoPath = null;
    /**
     * Remembers an album path so saveConfirmedPhoto does not delete the user's own image.
     */
    private String pickedPhotoPath = null;

    /**
     * Returns to capture mode: capture controls shown, review controls hidden, with needLight and
     * needAlbum deciding the torch and gallery buttons. Preview is restarted because the camera
     * stops it after taking a picture.
     */
    public void startPreView() {
        infoLayout.setVisibility(View.VISIBLE);
        takeButton.setVisibility(View.VISIBLE);
        changeCameraButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        lightLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        picturePreview.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (null != cameraPreview) cameraPreview.setVisibility(View.VISIBLE);
        lightLayout.setVisibility(needLight ? View.VISIBLE : View.GONE);
        usePhotoButton.setVisibility(needAlbum ? View.VISIBLE : View.GONE);
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 切换前置或者后置摄像头
    private void switchCamera() {
        if (camera != null) {
            camera.stopPreview();
        }

        //swap the id of the camera to be used
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraId = frontCameraId;
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        releaseCamera();
        openCamera();
    }

    /**
     * True from takePhoto until PhotoSaver starts or takePicture fails.
     */
    private boolean capturing;

    //对焦提示监听事件
    @Override
    public void needFocuse() {
        focusAtCenter();
    }

    /**
     * 设置对焦区域后启动一次自动对焦
     */
    private void focusAtCenter() {
        if (null == camera || capturing) {
            return;
        }
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (parameters == null) {
            autoFocusOnce();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (parameters.getMaxNumFocusAreas() <= 0) {
                autoFocusOnce();
                return;
            }
            // The point is the center of the camera's [-1000, 1000] coordinate space. The rect is
            // 300 each way, clipped to that range, giving Rect(-300, -300, 300, 300).
            int center = 0;
            Point point = new Point(center, center);
            List<Camera.Area> focusAreas = new ArrayList<>();
            // 对焦区域限制在相机坐标范围 [-1000, 1000] 内
            int left = Math.max(point.x - 300, -1000);
            int top = Math.max(point.y - 300, -1000);
            int right = Math.min(point.x + 300, 1000);
            int bottom = Math.min(point.y + 300, 1000);
            // The weight of 100 only matters when several areas compete; here there is one.
            focusAreas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(focusAreas);
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        autoFocusOnce();
    }

    /**
     * 自动对焦，仅仅启动一次自动对焦
     **/
    private void autoFocusOnce() {
        // Same guard as focusAtCenter, since this is also called directly from its fallback paths.
        if (null != camera && !capturing) {
            try {
                //在一些手机上，开启前的一次autoFocus非常耗时。。。。。
                //甚至可能阻塞住
                //因此在autoFocus前执行一次cancelAutoFocus取消掉掉此次autoFocus
                camera.cancelAutoFocus();
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                LogUtil2.d(e.toString());
            }
        }
    }

    /**
     * Moves the review switch onto the UI thread, because it may be called from the watermark
     * callback as well as the picture callback.
     */
    private void postShowCapturedPhoto() {
        runOnUiThread(() -> showCapturedPhoto());
    }

    /**
     * Review mode for a capture: same control changes as showPhotoPreview, but the still is
     * decoded from photoPath straight into a bitmap.
     */
    private void showCapturedPhoto() {
        showMarkerList();
        lightLayout.setVisibility(needLight ? View.INVISIBLE : View.GONE);
        changeCameraButton.setVisibility(View.INVISIBLE);//隐藏切换相机按钮
        flashButton.setVisibility(View.INVISIBLE);//隐藏闪光灯
        infoLayout.setVisibility(View.GONE);//隐藏拍照 开启闪光灯提示框
        takeButton.setVisibility(View.GONE);//隐藏拍照按钮
        usePhotoButton.setVisibility(View.INVISIBLE);//隐藏使用这张照片按钮
        picturePreview.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        Bitmap bitmap = ImageFileUtils.fileToBitmap(photoPath);
        picturePreview.setImageBitmap(bitmap);
    }

    /**
     * 照相机预览建立在SurfaceView
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder holder;
        /**
         * Copy of the camera passed at construction; surfaceDestroyed uses the activity's field
         * instead, so it sees the cleared state set by releaseCamera.
         */
        private Camera camera;

        /**
         * 构造方法
         *
         * @param context
         * @param camera
         */
        public CameraPreview(Context context, Camera camera) {
            super(context);
            this.camera = camera;

            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            holder = getHolder();
            holder.addCallback(CameraPreview.this);
            // deprecated setting, but required on Android versions prior to 3.0
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                // 相机初始化成功后才能启动自动聚焦
                autoFocusManager = new AutoFocusManager(TakeCaptureActivityV2.this.getBaseContext(), camera);
            } catch (Exception e) {
                LogUtil2.d("Error setting camera preview: " + e.getMessage());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogUtil2.d("surfaceChanged format:" + format + ", w:" + w + ", h:" + h);

            // If your preview can change or rotate, take care of those events here.
            // Make sure to stop the preview before resizing or reformatting it.

            if (this.holder.getSurface() == null) {
                // preview surface does not exist
                return;
            }

            // stop preview before making changes
            try {
                camera.stopPreview();
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
            }
            // make any resize, rotate or reformatting changes here
            // start preview with new settings
            try {
                Camera.Parameters params = camera.getParameters();
                Camera.Size bestSize = findPreviewSize(params.getSupportedPreviewSizes(), w, h);
                params.setPreviewSize(bestSize.width, bestSize.height);
                Camera.Size pictureSize = findPictureSize(params.getSupportedPictureSizes(), (double) w / h);
                params.setPictureSize(pictureSize.width, pictureSize.height);
                // Rotation 0 asks the camera not to rotate the saved JPEG, independent of the
                // display orientation set for preview.
                params.setRotation(0);
                camera.setParameters(params);
            } catch (Exception e) {
                LogUtil2.d(e.toString());
            }
            try {
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
            } catch (Exception e) {
                LogUtil2.d("Error starting camera preview: " + e.getMessage());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (null != autoFocusManager) {
                if (null != TakeCaptureActivityV2.this.camera) {
                    autoFocusManager.stop();
                }
                autoFocusManager = null;
            }
            if (null != TakeCaptureActivityV2.this.camera) {
                holder.removeCallback(CameraPreview.this);
                TakeCaptureActivityV2.this.camera.setPreviewCallback(null);
                TakeCaptureActivityV2.this.camera.stopPreview();
                TakeCaptureActivityV2.this.camera.lock();
                TakeCaptureActivityV2.this.camera.release();
                TakeCaptureActivityV2.this.camera = null;
            }
        }


        /**
         * 扫描引擎所要求的预览面尺寸要求 宽-高比例尽量接近 屏幕的，记录宽-高比例
         */
        private static final double PREVIEW_ASPECT_RATIO_DELTA = 0.05d;

        /**
         * 根据当前屏幕尺寸找到合适的 预览面尺寸
         *
         * @param supportedPreviewSizes 系统给的预览尺寸列表
         * @param width                 屏幕宽
         * @param height                屏幕高
         * @return
         */
        private Camera.Size findPreviewSize(List<Camera.Size> supportedPreviewSizes, int width, int height) {
            Camera.Size bestSize = null;
            if (supportedPreviewSizes == null) {
                return bestSize;
            }
            double targetRatio = (double) width / (double) height;
            double minDiff = Double.MAX_VALUE;
            int targetHeight = height;
            // Try to find an size match aspect ratio and size
            for (Camera.Size size : supportedPreviewSizes) {
                double ratio = (double) size.width / size.height;

                if (Math.abs(ratio - targetRatio) > PREVIEW_ASPECT_RATIO_DELTA) {
                    continue;
                }
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    bestSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
            // Cannot find the one match the aspect ratio, ignore the ratio limit
            if (bestSize == null) {
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : supportedPreviewSizes) {
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        bestSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }
            }
            return bestSize;
        }

        /**
         * 图片宽-高比例差异要求
         */
        private static final double PICTURE_ASPECT_RATIO_DELTA = 0.05d;

        /**
         * 根据当前屏幕尺寸找到合适的 图片尺寸
         *
         * @param supportedPictureSizes 系统给的图片尺寸列表
         * @param withToHeightRatio     屏幕宽/屏幕高
         * @return
         */
        private Camera.Size findPictureSize(List<Camera.Size> supportedPictureSizes, double withToHeightRatio) {
            Camera.Size bestSize = null;
            if (supportedPictureSizes == null) {
                return bestSize;
            }
            int longLen = 0;

            double pePictureRatio = Double.MAX_VALUE;

            for (Camera.Size size : supportedPictureSizes) {
                // 求图片长边
                int tempLongLen = Math.max(size.width, size.height);
                boolean isUse = true;
                if (tempLongLen < kPhotoMaxSaveSideLen) {
                    if (longLen != 0 && tempLongLen <= longLen) {
                        isUse = false;
                    }
                } else {
                    if (kPhotoMaxSaveSideLen <= longLen) {
                        double deltaPicRatio = Math.abs((double) size.width / size.height - withToHeightRatio);
                        if ((deltaPicRatio + PICTURE_ASPECT_RATIO_DELTA < pePictureRatio)
                                || (deltaPicRatio < pePictureRatio + PICTURE_ASPECT_RATIO_DELTA && tempLongLen < longLen)) {
                            // 将要选中的图片长宽比与预览尺寸的更接近
                        } else {
                            isUse = false;
                        }

                    }
                }
                if (isUse) {
                    bestSize = size;
                    longLen = tempLongLen;
                    pePictureRatio = Math.abs((double) size.width / size.height - withToHeightRatio);
                }
            }
            return bestSize;
        }
    }

    /**
     * 拍照结束的回调类
     */
    public class PhotoSaver implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            capturing = false;
            String fileNamePrefix = getFilePrefix();
            final String path = FileUtils2.generatePath(TakeCaptureActivityV2.this, fileNamePrefix, ".jpg");
            // With no path the capture is dropped and preview stays stopped.
            if (TextUtils.isEmpty(path)) {
                showToast("保存图片失败");
                return;
            }
            File photo = new File(path);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(photo);
                fos.write(data);
                fos.close();
                LogUtil2.i("takeCapture",
                        "原始图片 " + photo.getAbsolutePath() + "  图片大小 = " + FileUtils2.formatFileSize(photo.length()));
                // With watermarking, the watermarked copy becomes photoPath and the raw file is
                // deleted; without it, the raw file itself is shown.
                if (needWater) {
                    PhotoUtil.getWateredPicUrl(TakeCaptureActivityV2.this, path,
                            photo
                                    .getName().replace(".jpg", ""),
                            PhotoUtil.getDefaultWaterMsg(), new PhotoUtil.WaterPicCallback() {
                                @Override
                                public void makeSuccess(String waterPicPath) {
                                    photoPath = waterPicPath;
                                    FileUtils2.deleteFile(path);  //删除原始图片文件
                                    postShowCapturedPhoto();
                                }

                            });
                } else {
                    photoPath = path;
                    postShowCapturedPhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("保存图片失败");
                startPreView();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * 切换相机时找到前置相机
     *
     * @return 找不到前置相机返回-1
     */
    private int findFrontCameraId() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                return -1;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * 设置相机显示的方向
     *
     * @param activity
     * @param cameraId
     * @param camera
     */
    private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        if (null != camera) {
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing data intent, as in a cancelled pick, leaves photoPath unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == pickRequestCode) {
            // Setting both paths marks the image as the user's own, so saveConfirmedPhoto keeps
            // that file.
            photoPath = pickedPhotoPath = ImageUtil.getAbsolutePath(this, data.getData());
        } else if (requestCode == picUrlRequestCode) {
            photoPath = data.getStringExtra("picUrl");
        }
    }

    /**
     * Shows the settings hint only on Android 6.0 and later and only when camera permission is not
     * granted.
     */
    private void showCameraPermissionDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        boolean hasCameraPermission =
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (hasCameraPermission) {
            return;
        }
        PermissionHintDialogs.showCustomDialog(this, "请手动设置相机权限", "", true,
                "设置", (b) -> openAppSettings(b), "取消",
                (b) -> onPermissionDialogCancel(b));

    }

    /**
     * 需要手动打开App的设置界面
     *
     * @param dialog
     */
    private void openAppSettings(BaseDialog dialog) {
        // Opens this app's system details page; request code 8006 is not handled in
        // onActivityResult, and permission is requested again by onResume on return.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, 8006);
        dialog.dismiss();
    }

    /**
     * 取消权限事件监听
     *
     * @param dialog
     */
    private void onPermissionDialogCancel(BaseDialog dialog) {
        // Declining the settings hint ends the capture screen.
        dialog.dismiss();
        closeActivity();
    }

    private void showToast(String msg) {
        // Empty messages and toasts while finishing are dropped; the no-camera toast still shows
        // because finish is called after it.
        if (!TextUtils.isEmpty(msg) && !isFinishing()) {
            ToastManager.getInstance().showShort(this, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Used for the result and permission-cancel paths; back and screen-off call finish directly.
     */
    private void closeActivity() {
        finish();
        UiUtils.finishTransparent(this);
    }

}
