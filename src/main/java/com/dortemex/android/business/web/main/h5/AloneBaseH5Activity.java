/*
 * Hosts an H5 page in a bridge web view and connects it to native screens, uploads and
 * permissions. Subclasses supply a layout and build their views in createView, assigning mWebView,
 * mProgressBar and the title bar. onCreate then wires progress and title listeners and loads
 * h5Url. Lifecycle callbacks are forwarded to the web view's camera view, and thappshow/thapphide
 * handler calls tell the page when the activity is shown or hidden. Results of screens opened for
 * the page (image picks, photos, video, audio, VIN scans, car selection, file chooser) return
 * through onActivityResult, which uploads files or builds JSON and answers the page through the
 * web view's stored callbacks.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.ServerConfig;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.result.ImagePaths;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.pinyin.PinyinConverter;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.lib.picture.compress.ImageCompressor;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.X5WebViewHelper;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 独立的H5基类
 * 抽象出了H5常用的跟activity相关的方法
 */

public abstract class AloneBaseH5Activity extends TuhuShopBaseActivity {
    public boolean isNeedBar;
    /**
     * When true (the default), initWebView calls loadUrl at once. A subclass that sets it false in
     * createView must call loadUrl itself once h5Url is set.
     */
    public boolean autoLoad = true;
    public ProgressBar mProgressBar;
    /**
     * Must be assigned by the subclass in createView; initWebView logs and returns if it is still
     * null. onDestroy sets it back to null, which is why later callbacks check it first.
     */
    public LanHuBridgeWebView mWebView;
    /**
     * Must be non-empty when loadUrl runs, otherwise a message dialog is shown instead of loading.
     */
    protected String h5Url;
    public TitleBarHolder mTitleBarViewController;
    /**
     * Replaced by each audio or video upload. Messages with what 1 carry progress in arg1, 3 marks
     * success and 2 marks failure. onDestroy removes any queued messages.
     */
    public ProgressDialogHandler mHandler;

    /**
     * Makes the first onResume skip thappshow, so the page only hears it when the activity comes
     * back; thapphide is sent on every onPause.
     */
    private boolean firstResume = true;

    /**
     * Latest paths taken from an ImagePaths event whose dispatch type is 0.
     */
    private String avatarImagePath, faceImagePath;

    /**
     * 设置LayoutId的回调
     */
    public abstract int getLayoutId();

    /**
     * 需要自定义控件的话,请在该回调内部自定义
     */
    public abstract void createView();

    /**
     * Order matters: the layout must be set before createView can find views, and createView must
     * set mWebView before initWebView can use it. An exception in any of these steps is caught and
     * shown as a toast, and the activity stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayoutId());
            createView();
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e("AloneBaseH5Activity onCreate 出现异常");
            showToast("H5页面发生错误，请稍后再试");
        }
    }

    /**
     * Starts loading first when autoLoad is set, then enables debug mode and drawing cache and
     * installs one listener for progress and title updates.
     */
    public void initWebView() {
        if (mWebView == null) {
            LogUtil2.e(getLocalClassName() + "mWebView未初始化");
            return;
        }
        if (autoLoad) {
            loadUrl();
        }
        mWebView.setDebug(AppConfig.debug);
        mWebView.setDrawingCacheEnabled(true);

        mWebView.setProgressAndTitle(new BridgeWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    LogUtil2.e(getLocalClassName() + "mProgressBar未初始化");
                    return;
                }

                mProgressBar.setProgress(newProgress);
                // When progress reaches 100 the bar is hidden and checkHasFeedBack runs, so this
                // happens on every completed load.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    checkHasFeedBack();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleBarViewController == null) {
                    LogUtil2.e(getLocalClassName() + "mTitleBarViewController未初始化");
                    return;
                }

                // Empty titles and titles starting with "http", such as a URL reported as the
                // title, are ignored, so the title bar keeps its current text.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    mTitleBarViewController.titleText.setText(title);
                }
            }
        });
    }

    @Override
    public void receiveScreenShot(String path) {
        super.receiveScreenShot(path);
        // The page is notified only if it enabled screenshots and registered screenshotCallback,
        // and only for a non-empty path. The page receives {"screenshot":true}, not the path
        // itself.
        if (mWebView.screenshotEnabled) {
            if ((mWebView.screenshotCallback != null) && !TextUtils.isEmpty(path)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("screenshot", true);
                final String json = jsonObject.toJSONString();
                LogUtil2.e("" + Thread.currentThread().getName());
                // The notification is handed to post instead of running inside this callback.
                post(() -> notifyScreenShot(json));
            }
        }
    }

    /**
     * Calls the page's screenShotListener handler with empty data and a no-op response handler,
     * then sends the JSON to screenshotCallback. mWebView is checked again because this runs
     * later, possibly after onDestroy has cleared it.
     */
    private void notifyScreenShot(String json) {
        if (mWebView != null) {
            mWebView.callHandler("screenShotListener", "", AloneBaseH5Activity::onScreenShotCallback);
            mWebView.screenshotCallback.onCallBack(json);
        }
    }

    /**
     * Response handlers for native-to-page calls whose replies are not needed; the same applies to
     * the app show and hide handlers.
     */
    private static void onScreenShotCallback(String s) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null && mWebView.cameraView != null) {
            try {
                // Camera errors are only logged, so the rest of onResume still runs.
                mWebView.cameraView.onResume();
            } catch (Exception e) {
                LogUtil2.e(e.getMessage());
            }
        }

        if (mWebView != null && !firstResume) {
            mWebView.callHandler("thappshow", "", AloneBaseH5Activity::onAppShowCallback);
        }
        firstResume = false;

        // When the inherited bizNo is set, the authorization state is queried on every resume. A
        // true result reloads the page, shows the progress bar and clears bizNo so the check
        // stops. A false result keeps bizNo, so the query repeats on the next resume. A failure
        // shows the message and clears bizNo.
        if (NullCheckUtils.checkNotNull(bizNo)) {
            queryALiPayAuth(bizNo, new RequestCallback<Boolean>() {
                @Override
                public void success(Boolean aBoolean) {
                    if (aBoolean) {//授权成功
                        if (mWebView != null) {
                            // 刷新
                            mWebView.reload();
                            // The bar is shown again because the progress listener hides it once
                            // the reload reaches 100.
                            mProgressBar.setVisibility(View.VISIBLE);

                            bizNo = "";
                        }
                    } else {
                        LogUtil2.d("未认证");
                    }
                }

                @Override
                public void failed(int code, String message, String errorCode) {
                    showToast(message);
                    bizNo = "";
                }
            });
        }
    }

    private static void onAppShowCallback(String s) {
    }

    @Override
    protected void onPause() {
        // The camera view is paused and the page is told it is hidden before super.onPause runs.
        if (mWebView != null && mWebView.cameraView != null) {
            try {
                mWebView.cameraView.onPause();
            } catch (Exception e) {
                LogUtil2.e(e.getMessage());
            }

        }
        if (mWebView != null) {
            mWebView.callHandler("thapphide", "", AloneBaseH5Activity::onAppHideCallback);
        }

        super.onPause();
    }

    private static void onAppHideCallback(String s) {
    }

    @Override
    protected void onStop() {
        if (mWebView != null && mWebView.cameraView != null) {
            try {
                // Camera stop errors are logged so that super.onStop still runs.
                mWebView.cameraView.onStop();
            } catch (Exception e) {
                LogUtil2.e(e.getMessage());
            }
        }
        super.onStop();
    }

    public void loadUrl() {
        if (TextUtils.isEmpty(h5Url)) {
            showMsgDialog("提示", "加载H5地址出错，请重新登录后重试。");
            return;
        }
        // The same URL is passed to setWebResourceUrl before the load starts.
        mWebView.setWebResourceUrl(h5Url);
        mWebView.loadUrl(h5Url);
    }

    /**
     * 处理返回:优先交给H5的返回回调,其次网页后退,否则关闭页面
     *
     * @return 返回事件是否已被处理
     */
    public boolean backAndFinishActivity() {
        // A back callback registered by the page takes precedence. It is answered with success and
        // an empty JSON object, and the page decides what happens; the activity neither goes back
        // nor closes.
        if (mWebView != null && mWebView.backCallback != null) {
            mWebView.defaultCallBackJson(mWebView.backCallback, true, "", new JSONObject());
            return true;

        } else if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;

        } else {
            // With no page callback and no history left, the activity closes. Returning false lets
            // onKeyDown also fall through to super.onKeyDown.
            finishTransparent();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events of the back key are intercepted; everything else goes straight to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backAndFinishActivity()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Per-batch state for multi-image uploads, reset in onActivityResult before each batch starts
     * and shared by every upload in that batch.
     */
    private List<String> uploadedUrls;
    private int finishedUploads;

    /**
     * 上传得到url
     *
     * @param path 路径
     */
    private void showToastWithDuration(String path, final int count) {
        // Each upload shows the loading view, and it is dismissed once every upload in the batch
        // has finished.
        loading();
        // Uploads one picked image with image type and the APPPublish biz type; count is the size
        // of the whole batch, not this upload's index.
        UploadStarter.startNotRefreshToken(path, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long current, long total) {
            }

            @Override
            public void success(UploadResultResponse response) {
                // Each URL is the response's default host joined with its path, and URLs are added
                // in the order uploads finish, not the order images were picked.
                uploadedUrls.add(response.getDefaultHost() + response.getPath());
                // The counter is updated before the check below. On the last upload of a fully
                // successful batch, finishBatchUpload sees all URLs present and sends nothing, and
                // this branch sends the success reply.
                finishBatchUpload(count);
                // Each finished upload adds one URL, and the page is answered with the URLs only
                // when the count matches the number picked. If any upload fails, the page gets a
                // failure once the whole batch has finished.
                if (uploadedUrls.size() == count && mWebView != null) {
                    JSONObject jsonObject = new JSONObject();
                    // A single URL is sent as a string, several as an array. For example, three
                    // successful images give url as an array of three strings, with type "1" and
                    // fileType "jpg".
                    if (uploadedUrls != null && uploadedUrls.size() != 0) {
                        if (uploadedUrls.size() == 1) {
                            jsonObject.put("url", uploadedUrls.get(0));
                        } else {
                            jsonObject.put("url", uploadedUrls);
                        }
                        jsonObject.put("type", "1");

                        /**
                         * //上传图片成功后将图片的名字传给h5，这样就可以识别上传的图片的类型了
                         */
                        jsonObject.put("fileType", "jpg");
                        mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", jsonObject);
                    }
                }
            }

            @Override
            public void failed(String msg) {
                // Failures count toward the batch too, so the loading view is dismissed and the
                // page is answered even when some uploads fail.
                finishBatchUpload(count);
                showToast(msg);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish);
    }

    /**
     * Counts every finished upload, successful or not, and acts only when the count reaches the
     * batch size. Example: with count 3, two successes and one failure give finishedUploads 3 but
     * only 2 URLs, so the page gets the failure "图片上传失败".
     */
    private void finishBatchUpload(int count) {
        if (++finishedUploads != count) {
            return;
        }
        dismissLoading();
        if (mWebView != null && uploadedUrls.size() != count) {
            mWebView.defaultCallBackJson(mWebView.pendingCallback, false, "图片上传失败", new JSONObject());
        }
    }

    /**
     * The car chosen in the last selection step. It is shared across the chained results (brand
     * selection, then configuration selection) and read by buildCarJson.
     */
    private CarBrandModel carBrandModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker returns its own result code 1004, so it is checked before RESULT_OK.
        // Only request 6760 is handled here.
        if (resultCode == 1004) {//图片多选
            if (data != null && requestCode == 6760) { //上传多张图片

                ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Nothing is uploaded unless the page left a pending callback to answer.
                if (selectedImages != null && !selectedImages.isEmpty() && (mWebView.pendingCallback != null)) {

                    uploadedUrls = new ArrayList<>();
                    finishedUploads = 0;
                    for (ImageItem item : selectedImages) {
                        // Every image starts its own upload with the same batch size, so the batch
                        // completes when that many uploads have finished.
                        showToastWithDuration(item.path, selectedImages.size());
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8007:
                    // Video picked from the gallery: the photo helper must exist, a model and path
                    // must resolve, and the page must have set a time window, since both bounds at
                    // 0 are rejected.
                    if (mWebView.takePhotoHelper == null) {
                        showToast("程序出错,请重新打开当前页面");
                        return;
                    }

                    VideoModel videoModel = mWebView.takePhotoHelper.getVideoInfo(data.getData());
                    if (NullCheckUtils.checkNull(videoModel) || NullCheckUtils.checkNull(videoModel.path)) {
                        showToast("请重新选择视频");
                        return;
                    }

                    String videoPath = videoModel.path;
                    // The file's last-modified time must lie within [startTime, endTime],
                    // inclusive, before the upload starts.
                    long time = FileUtils2.getFileLastModifiedTimeStamp(new File(videoPath));
                    if (mWebView.startTime == 0 && mWebView.endTime == 0) {
                        showToast("当前选择的视频有误,请重新选择或者刷新页面重试");
                        return;
                    }

                    // The extension check is case-insensitive, so "clip.MP4" passes; only mp4 and
                    // 3gp are accepted.
                    if (videoModel.path.toLowerCase().endsWith(".mp4") || videoModel.path.toLowerCase().endsWith(".3gp")) {
                        if (time < mWebView.startTime || time > mWebView.endTime) {
                            showToast("请按规范上传当天视频");
                            return;
                        }
                        uploadVideo(videoPath, true);
                    } else {
                        showToast("视频格式只支持3GP和MP4，请重新选择");
                    }
                    break;
                // Audio picked through the photo helper is accepted only with mp3, m4a, wav or avi
                // extensions and is uploaded with saveOriginalPhoto true.
                case 8009:
                    if (mWebView != null && mWebView.takePhotoHelper != null && data != null) {
                        String path = mWebView.takePhotoHelper.getPath(data.getData());
                        if (TextUtils.isEmpty(path)) {
                            showToast("请重新选择音频");
                            return;
                        }

                        if (path.toLowerCase().endsWith(".mp3") || path.toLowerCase().endsWith(".m4a") || path.toLowerCase().endsWith(".wav") ||
                                path.toLowerCase().endsWith(".avi")) {
                            uploadAudio(path, true);
                        } else {
                            showToast("音频格式只支持mp3、m4a、wav、avi，请重新选择");
                        }
                    } else {
                        showToast("程序出错,请重新打开当前页面");
                    }
                    break;
                // Recorder result. For type 0 (video), the video is added to the album when
                // saveOriginalResource is true, which is the default when the extra is missing;
                // otherwise the thumbnail is deleted on the thread pool. The video is uploaded
                // either way. Type 1 only logs the image path, and other types are ignored.
                case 9001:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        String thumbPath = data.getStringExtra("imagePath");
                        int type = data.getIntExtra("type", -1);
                        boolean saveOriginalResource = data.getBooleanExtra("saveOriginalResource", true);

                        if (type == 0) {
                            LogUtil2.i("视频地址：\n" + path + "\n缩略图地址：" + thumbPath);
                            if (saveOriginalResource) {
                                FileUtils2.insertIntoAlbum(this, path);
                            } else {
                                ThreadPoolManager.getInstance().execute(() -> AloneBaseH5Activity.deleteTempFile(thumbPath));
                            }
                            uploadVideo(path, saveOriginalResource);

                        } else if (type == 1) {
                            LogUtil2.i("图片地址：\n" + thumbPath);
                        }
                    }
                    break;
                // Camera capture started by showGuide, which stored the output path in webUrl. The
                // photo is compressed in place, with the same source and target, then added to the
                // album and handed to the file chooser. An empty webUrl completes the chooser with
                // null.
                case 7002:
                    if (!TextUtils.isEmpty(mWebView.webUrl)) {
                        ImageCompressor.compress(mWebView.webUrl, mWebView.webUrl, (ret, tarPath) -> onCompressedCameraPhoto(ret, tarPath));
                    } else {
                        deliverFileChooserResult((Uri) null);
                    }
                    break;
                // Gallery pick for the file chooser: the content URI is resolved to a path,
                // compressed in place, and then passed back as a file URI. A missing intent or URI
                // completes the chooser with null.
                case 7001:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            PhotoUtil photoUtil = new PhotoUtil(this, "other");
                            String path = photoUtil.getPath(uri);

                            ImageCompressor.compress(path, path, (ret, tarPath) -> onCompressedPickedFile(path, ret, tarPath));
                        } else {
                            deliverFileChooserResult((Uri) null);
                        }
                    } else {
                        deliverFileChooserResult((Uri) null);
                    }
                    break;
                // Photo path from the camera screen is uploaded through uploadImgs with flags true
                // and false; an empty path only shows a toast.
                case 3507: {
                    String path = data.getStringExtra("photo_path");
                    if (!TextUtils.isEmpty(path)) {
                        mWebView.uploadImgs(path, true, false);

                    } else {
                        showToast("拍照失败");
                    }
                    break;
                }
                // The save_resource extra, which defaults to true, is passed as uploadImgs' third
                // argument; an empty image path is ignored silently.
                case 3503:
                    String img = data.getStringExtra("img");
                    boolean deleteOld = data.getBooleanExtra("save_resource", true);
                    if (!TextUtils.isEmpty(img)) {
                        mWebView.uploadImgs(img, false, deleteOld);
                    }
                    break;
                // VIN scan result: the scanned VIN is stored as both VIN and vinCode on the
                // returned car before it is sent to the page.
                case 3504: {
                    String vin = data.getExtras().getString("vin");
                    carBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                    if (carBrandModel != null) {
                        carBrandModel.setVIN(vin);
                        carBrandModel.setVinCode(vin);
                        notifyCarBrandSelected();
                    }
                    break;
                }
                // If the scan screen asks for manual car selection, brand selection opens with
                // request 7005, and its result continues through the 7005 and 10009 cases.
                case 3506:
                    if (data != null && data.getExtras() != null) {
                        boolean selectCar = data.getBooleanExtra("selectCar", false);
                        if (selectCar) {
                            RouterLauncher.goActivityByRouterWithBundle(this, "/selectCar/selectCarBrands", null, 7005);
                            openTransparent();
                        } else {
                            String vin = data.getExtras().getString("vin");
                            String imgPath = data.getExtras().getString("vinImg");
                            // The car is replaced only when the extra is present, so a car
                            // selected earlier can be reused. Without a car or a VIN, the VIN
                            // image is uploaded through uploadVINImgs instead of sending car data.
                            if (data.getExtras().get("carBrandModels") != null) {
                                carBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                            }
                            if (null == carBrandModel || !NullCheckUtils.checkNotNull(vin)) {
                                mWebView.uploadVINImgs(mWebView.pendingCallback, vin, imgPath, false);
                            } else {
                                carBrandModel.setVIN(vin);
                                carBrandModel.setVinCode(vin);
                                mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", buildCarJson());
                            }
                        }
                    }
                    break;
                case 3505:
                    if (data != null && data.getExtras() != null) {
                        boolean selectCarBike = data.getBooleanExtra("selectCar", false);
                        if (selectCarBike) {
                            RouterLauncher.goActivityByRouterWithBundle(this, "/selectCar/selectCarBrands", null, 7005);
                            openTransparent();
                        } else {
                            String vin = data.getExtras().getString("vin");
                            // Unlike 3506, the car is always replaced from the extras, and the
                            // reply is sent even when it is null, in which case buildCarJson gives
                            // an empty object.
                            carBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                            if (carBrandModel != null && NullCheckUtils.checkNotNull(vin)) {
                                carBrandModel.setVIN(vin);
                                carBrandModel.setVinCode(vin);
                            }
                            if (mWebView != null) {
                                mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", buildCarJson());
                            }
                        }
                    }
                    break;
                // Brand-selection result. A scanned car is sent at once. Otherwise vehicleId falls
                // back to the product ID and any car number is cleared, then configuration
                // selection opens with request 10009 for 7005 and 10010 for 7004, carrying
                // noTireSize as the inverse of the page's needTire.
                case 7004:
                case 7005:
                    carBrandModel = (CarBrandModel) data.getExtras().get("model");
                    if (carBrandModel != null) {
                        boolean isScan = data.getExtras().containsKey("isScan") ? data.getExtras().getBoolean("isScan") : false;
                        if (isScan) {
                            notifyCarBrandSelected();
                        } else {
                            //将vehicleId赋值为ProductID,保证一致性
                            if (TextUtils.isEmpty(carBrandModel.getVehicleId())) {
                                carBrandModel.setVehicleId(carBrandModel.getProductID());
                            }
                            //清空车牌号码
                            carBrandModel.setCarNumber("");
                            carBrandModel.setCarNo("");

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("car", carBrandModel);
                            bundle.putBoolean("noTireSize", !mWebView.needTire);
                            if (requestCode == 7005) {
                                RouterLauncher.goActivityByRouterWithBundle(this, "/selectCar/selectCarConfigs", bundle, 10009);
                                openTransparent();
                            } else {
                                RouterLauncher.goActivityByRouterWithBundle(this, "/selectCar/selectCarConfigs", bundle, 10010);
                                openTransparent();
                            }
                        }
                    }
                    break;
                // Configuration result: 10009 always answers the pending callback, while 10010
                // goes through notifyCarBrandSelected, which needs both a car and a pending
                // callback.
                case 10009:
                case 10010:
                    carBrandModel = (CarBrandModel) data.getExtras().get("car");
                    if (requestCode == 10009) {
                        mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", buildCarJson());
                    } else {
                        notifyCarBrandSelected();
                    }

                    break;
                case 3500:
                    // Scanned code is sent to imageCallback as {"result": code}.
                    String scanResult = data.getExtras().getString("code");
                    mWebView.imageCallback.onCallBack(buildResultJson(scanResult));
                    break;
                default:
                    // Requests 8001 to 8003 are forwarded unchanged to the photo helper when it
                    // exists; other request codes with RESULT_OK are ignored.
                    switch (requestCode) {
                        case 8001:
                        case 8002:
                        case 8003:
                            if (mWebView.takePhotoHelper != null) {
                                mWebView.takePhotoHelper.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        } else {//取消操作时
            // Any result code other than 1004 and RESULT_OK lands here. Scans get an empty result,
            // car flows get a failure carrying the current car JSON, and chooser requests get null
            // so the chooser request ends. Every other request code answers pendingCallback with
            // the failure "取消操作".
            switch (requestCode) {
                case 3500:
                    if (mWebView.imageCallback != null) {
                        mWebView.imageCallback.onCallBack(buildResultJson(""));
                    }
                    break;
                case 3505:
                case 3506:
                case 7005:
                case 10010:
                case 10009:
                    mWebView.defaultCallBackJson(mWebView.pendingCallback, false, "", buildCarJson());
                    break;
                case 7002:
                case 7001:
                    deliverFileChooserResult(null);
                    break;
                default:
                    mWebView.defaultCallBackJson(mWebView.pendingCallback, false, "取消操作", new JSONObject());
                    break;
            }
        }
    }

    /**
     * Delivers a file URI of the original path, which compression was given as both source and
     * target; the compression result flags are not consulted.
     */
    private void onCompressedPickedFile(String path, boolean ret, String tarPath) {
        deliverFileChooserResult(Uri.fromFile(new File(path)));
    }
    /**
     * Adds the captured photo at webUrl to the album, then hands its file URI to the chooser.
     */
    private void onCompressedCameraPhoto(boolean ret, String tarPath) {
        FileUtils2.insertIntoAlbum(this, mWebView.webUrl);
        deliverFileChooserResult(Uri.fromFile(new File(mWebView.webUrl)));
    }

    /**
     * Runs on the thread pool so the file deletion stays off the caller's thread.
     */
    private static void deleteTempFile(String thumbPath) {
        FileUtils2.deleteFile(thumbPath);
    }

    /**
     * 上传音频
     */
    private void uploadAudio(String path, boolean saveOriginalPhoto) {
        // A new handler is created for each upload, so its label and loading type match this
        // upload.
        mHandler = new ProgressDialogHandler(new WeakReference<Activity>(this), "音频上传中", ProgressDialogHandler.LoadingType.Progress);

        // Uploads with audio type; saveOriginalPhoto is passed through to the uploader.
        UploadStarter.startNotRefreshToken(path, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long current, long total) {
                LogUtil2.e("Progress" + "  current:" + current + ";total:" + total);
                Message message = Message.obtain();
                message.what = 1;
                // Progress is sent as the current byte count cast to int in arg1, with what 1; the
                // total is only logged.
                message.arg1 = (int) current;
                mHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse response) {
                mHandler.sendEmptyMessage(3);

                if ((response != null) && (mWebView != null) && (mWebView.pendingCallback != null)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", response.getDefaultHost() + response.getPath());
                    // The reply holds url (host plus path) and type 16 as a number, and is sent
                    // straight to pendingCallback as a JSON string.
                    jsonObject.put("type", 16);
                    mWebView.pendingCallback.onCallBack(jsonObject.toJSONString());
                }
            }

            @Override
            public void failed(String msg) {
                // What 2 marks failure for the progress handler, and the error message is also
                // shown as a toast.
                mHandler.sendEmptyMessage(2);
                showToast(msg);
            }
        }, UploadConfig.Type.AUDIO, saveOriginalPhoto);
    }

    /**
     * Null becomes an empty string, so {"result": "ABC"} or {"result": ""} is always produced.
     */
    private String buildResultJson(String result) {
        String resultOrEmpty = result == null ? "" : result;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", resultOrEmpty);
        return jsonObject.toJSONString();
    }

    /**
     * Sends the car JSON only when both a car and a pending callback exist; otherwise nothing is
     * sent.
     */
    private void notifyCarBrandSelected() {
        if ((carBrandModel != null) && (mWebView.pendingCallback != null)) {
            mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", buildCarJson());
        }
    }

    /**
     * Returns an empty object when no car is set. Otherwise it maps the car's fields to the keys
     * the page reads.
     */
    private JSONObject buildCarJson() {
        JSONObject jsonObject = new JSONObject();
        if (carBrandModel != null) {
            jsonObject.put("brand", carBrandModel.getBrand());
            // carNumber uses carNo unless NullCheckUtils reports it null, and then falls back to
            // carNumber.
            jsonObject.put("carNumber", NullCheckUtils.checkNull(carBrandModel.getCarNo()) ? carBrandModel.getCarNumber() : carBrandModel.getCarNo());
            String sellingName = carBrandModel.getBrand();
            String[] sellingNames = sellingName.split("-");
            // brandUrl is added only when the brand splits on "-" into exactly two parts. The
            // trimmed second part is converted by PinyinConverter, "unknown" in the result is
            // replaced, and ".png" is appended under the image host's /Images/Logo/ path.
            if (sellingNames.length == 2) {
                jsonObject.put("brandUrl", ServerConfig.getImgHost() + "/Images/Logo/" + PinyinConverter.getInstance().getSelling(sellingNames[1].trim()).replace("unknown", "%c2%b7") + ".png");
            }
            jsonObject.put("vehicle", carBrandModel.getVehicle());
            jsonObject.put("vehicleId", carBrandModel.getVehicleId());
            // Engine capacity and year are each sent under two keys with the same value.
            jsonObject.put("capacity", carBrandModel.getPaiLiang());
            jsonObject.put("paiLiang", carBrandModel.getPaiLiang());
            jsonObject.put("year", carBrandModel.getNian());
            jsonObject.put("nian", carBrandModel.getNian());
            // vinCode is preferred over VIN when it is set.
            jsonObject.put("vinCode", (NullCheckUtils.checkNotNull(carBrandModel.getVinCode()) ? carBrandModel.getVinCode() : carBrandModel.getVIN()));
            jsonObject.put("salesName", carBrandModel.getSalesName());
            jsonObject.put("tid", carBrandModel.getTID());
        }
        return jsonObject;
    }

    /**
     * Answers both kinds of chooser callbacks the web view may hold: one receives a single Uri,
     * the other a Uri array. Each is cleared after use so it is answered only once, and null
     * reports a cancelled choice.
     */
    private void deliverFileChooserResult(Uri result) {
        if (null != mWebView.getmUploadMessage()) {
            if (result == null) {
                mWebView.getmUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getmUploadMessage().onReceiveValue(result);
            }
            mWebView.setmUploadMessage(null);
        }
        if (null != mWebView.getUploadMessage()) {
            if (result == null) {
                mWebView.getUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getUploadMessage().onReceiveValue(new Uri[]{result});
            }
            mWebView.setUploadMessage(null);
        }
    }

    private void uploadVideo(String path, boolean saveOriginalPhoto) {
        // The handler is built with the default constructor, unlike the labelled progress handler
        // used for audio.
        mHandler = new ProgressDialogHandler(new WeakReference<Activity>(this));

        // Uploads with video type; saveOriginalPhoto is passed through to the uploader.
        UploadStarter.startNotRefreshToken(path, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long current, long total) {
                LogUtil2.e("Progress" + "  current:" + current + ";total:" + total);
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                mHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse response) {
                mHandler.sendEmptyMessage(3);

                if ((response != null) && (mWebView != null) && ((mWebView.pendingCallback) != null)) {
                    JSONObject jsonObject = new JSONObject();
                    String host = response.getDefaultHost();
                    String path = response.getPath();
                    jsonObject.put("host", host);
                    jsonObject.put("path", path);
                    jsonObject.put("duration", response.getDuration());
                    jsonObject.put("url", host + path);
                    jsonObject.put("fileType", "mp4");
                    jsonObject.put("frame", response.getFrame());
                    // high, standard and ultra become empty strings when empty or null, while low
                    // and frame are sent as returned.
                    jsonObject.put("high", TextUtils.isEmpty(response.getHigh()) ? "" : response.getHigh());
                    jsonObject.put("low", response.getLow());
                    jsonObject.put("standard", TextUtils.isEmpty(response.getStandard()) ? "" : response.getStandard());
                    jsonObject.put("ultra", TextUtils.isEmpty(response.getUltra()) ? "" : response.getUltra());

                    // The reply goes straight to pendingCallback as a JSON string, not through
                    // defaultCallBackJson.
                    mWebView.pendingCallback.onCallBack(jsonObject.toJSONString());
                }
            }

            @Override
            public void failed(String msg) {
                mHandler.sendEmptyMessage(2);
                showToast(msg);
            }
        }, UploadConfig.Type.VIDEO, saveOriginalPhoto);
    }


    /**
     * Event subscriber for image paths. Dispatch type 0 sends both paths to avatarCallback, but
     * only when both are non-empty; any other type sends a success with null data through
     * defaultCallBackJson.
     */
    @Subscribe
    public void onEvent(ImagePaths object) {
        if (object.getDispatchType() == 0) {
            avatarImagePath = object.getAvatarImagePath();
            faceImagePath = object.getFaceImagePath();
            if (!TextUtils.isEmpty(avatarImagePath) && !TextUtils.isEmpty(faceImagePath)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("avatarImagePath", avatarImagePath);
                jsonObject.put("faceImagePath", faceImagePath);
                mWebView.avatarCallback.onCallBack(jsonObject.toJSONString());
            }
        } else {
            mWebView.defaultCallBackJson(mWebView.avatarCallback, true, "", null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base handling, the same result is routed to requestPermission, which handles
        // the camera request 7003.
        requestPermission(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPermissionAllowed(int requestCode, String[] permissions) {
        super.onPermissionAllowed(requestCode, permissions);

        // Request 4 goes to the photo helper only when it exists. Request 10 is the screenshot
        // flow, chosen by the page's last action: screenShot captures with the button height and
        // no callback, while printScreen captures from 0 and caches the result path.
        if ((mWebView.takePhotoHelper != null) && (requestCode == 4)) {
            mWebView.takePhotoHelper.onPermissionAllowed();
        } else if (requestCode == 10) {
            if ("screenShot".equals(mWebView.lastAction)) {
                X5WebViewHelper.captureX5WebViewUnSharp(this, mWebView, mWebView.buttonHeight, null);
            } else if ("printScreen".equals(mWebView.lastAction)) {
                X5WebViewHelper.captureX5WebViewUnSharp(this, mWebView, 0, value -> cacheCallbackValue(value));
            }

        } else if (requestCode == 9) {
            // Request 9 asks for confirmation before dialing the number the page supplied.
            DialogHelper.showDialog(this, "确定拨号吗？", "电话：" + mWebView.phoneNumber,
                    false, "确定", dialog -> onCallPhoneConfirmed(dialog), "取消", dialog -> openUnknownSourceSettings(dialog));

        } else if (requestCode == 3) {
            // Request 3 resumes the web view's video flow, and request 6 starts location.
            mWebView.onVideoPermissionAllowed();
        } else if (requestCode == 6) {
            LogUtil2.e("网络定位权限已经打开");
            mWebView.startLocation();
        }
    }

    /**
     * Only a non-empty captured path counts as success. The page is told "true" and the path is
     * kept in capturedImagePath.
     */
    private void cacheCallbackValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (mWebView.pendingCallback != null) {
                mWebView.pendingCallback.onCallBack("true");
            }
            mWebView.capturedImagePath = value;
        }
    }

    /**
     * Closes the dialog, then dials the number the page supplied.
     */
    private void onCallPhoneConfirmed(BaseDialog dialog) {
        dialog.dismiss();
        UiUtils.doCall(this, mWebView.phoneNumber);
    }

    /**
     * The cancel button only closes the dialog.
     */
    private static void openUnknownSourceSettings(BaseDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Empty grant arrays are ignored. Only request 7003 is handled, and only the first grant
     * result is checked: granted opens the camera, denied offers a button leading to settings.
     */
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        if ((grantResults == null) || (grantResults.length == 0)) {
            return;
        }

        switch (requestCode) {
            case 7003:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showGuide();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(baseContext);
                    builder.setTitle("无法拍照").setMessage("您未授予拍照权限")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去设置", (dialogInterface, i) -> dismissOnNegative(dialogInterface, i)).create().show();
                }
                break;
        }
    }

    /**
     * Opens this app's details screen in system settings, in a new task.
     */
    private void dismissOnNegative(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Builds a unique file path (current millis plus ".jpg") in the app's pictures directory under
     * browser-photos and stores it in webUrl so the 7002 result can find the photo. The capture
     * starts with request 7002, and any exception completes the chooser with null so the page is
     * not left waiting.
     */
    private void showGuide() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // getExternalFilesDir can return null when storage is unavailable; the resulting
            // exception is handled by the catch below.
            String folder = baseContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File dirFile = new File(folder + File.separator + "browser-photos");
            dirFile.mkdirs();
            mWebView.webUrl = dirFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            Uri uri = FileUtils2.getFileUri(baseContext, mWebView.webUrl);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ((Activity) baseContext).startActivityForResult(intent, 7002);
        } catch (Exception e) {
            e.printStackTrace();
            if (mWebView != null) {
                deliverFileChooserResult(null);
            }
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode, String[] permissions) {
        // Screenshot denial shows a toast for both actions, but only printScreen also answers the
        // page with "false".
        if (requestCode == 10) {//截屏
            if ("screenShot".equals(mWebView.lastAction)) {
                showToast("截图失败，请打开读写手机存储权限");
            } else if ("printScreen".equals(mWebView.lastAction)) {
                showToast("截图失败，请打开读写手机存储权限");
                if (mWebView.pendingCallback != null) {
                    mWebView.pendingCallback.onCallBack("false");
                }
            }
        } else if (requestCode == 6) {
            LogUtil2.e("用户取消授权");
            // Location denial is reported to the page's location callback as a failure.
            mWebView.defaultCallBackJson(mWebView.locationCallback, false, "用户取消授权", new JSONObject());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Camera start errors are only logged so that onStart completes.
        if (mWebView != null && mWebView.cameraView != null) {
            try {
                mWebView.cameraView.onStart();
            } catch (Exception e) {
                LogUtil2.e(e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The camera view is only dropped here, since it was already stopped in onStop.
        if (mWebView != null && mWebView.cameraView != null) {
            mWebView.cameraView = null;
        }

        // Queued progress messages are removed so that none arrive after the activity is gone.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);

        if (mWebView != null && mWebView.downloadProgressHandler != null)
            mWebView.downloadProgressHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            // The web view is destroyed and nulled before super.onDestroy, so later callbacks see
            // null and skip their work.
            mWebView.onDestroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    /**
     * Strips the H5 host from the current URL. With a query, it keeps only the last path segment,
     * so host plus "/a/b/order?id=1" gives "order". Without a query, the whole remaining path such
     * as "/a/b/order" is returned. An empty result or any exception falls back to
     * super.getPageName().
     */
    @Override
    public String getPageName() {
        try {
            if (mWebView != null) {
                String url = mWebView.getUrl();
                String headerUrl = getH5Host();
                url = url.replace(headerUrl, "");

                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("?")) {
                        String prefixUrl = url.split("\\?")[0];
                        String[] urls = prefixUrl.split("/");
                        url = urls[urls.length - 1];
                    }

                    return url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getPageName();
    }
}
