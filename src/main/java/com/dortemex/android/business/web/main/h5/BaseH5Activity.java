/*
 * Hosts a bridged WebView page and passes native results back to the page's JavaScript callbacks
 * as JSON. A subclass supplies the layout and builds mWebView, mProgressBar and the title bar in
 * createView. onCreate then calls initWebView, which loads h5Url when autoLoad is set and wires
 * progress and title updates. onActivityResult branches on the request code: it either answers a
 * pending WebView callback directly, opens the next car-selection screen, or starts an image,
 * video or audio upload whose result is sent later. The lifecycle methods pass start, resume,
 * pause and stop to the WebView's camera view and tell the page when it is shown or hidden.
 * carBrandModel is shared across the car-selection steps and is cleared each time its JSON is
 * built.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.ServerConfig;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.result.ImagePaths;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.common.model.VinSearchItemModel;
import com.dortemex.android.business.web.common.model.VinSearchResultModel;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picture.compress.ImageCompressor;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.util.device.statusbar.StatusBarUtils;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.util.pinyin.PinyinParser;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.X5WebViewHelper;
import com.dortemex.android.lib.web.thbridge.ValueCallback2;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;
import com.dortemex.android.platform.web.bridge.BackPressListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * @description: H5基类容器
 */
public abstract class BaseH5Activity extends TuhuShopBaseActivity {

    //H5容器
    public LanHuBridgeWebView mWebView;
    //进度条
    public ProgressBar mProgressBar;
    //顶部栏目
    public TitleBarHolder mTitleBarViewController;
    //H5地址
    protected String h5Url;
    //需要标题栏
    public boolean isNeedBar;

    /**
     * 初始化WebView时是否自动加载H5
     */
    public boolean autoLoad = true;

    //上传进度弹窗处理
    public ProgressDialogHandler mHandler;
    //返回监听类
    private BackPressListener onBackKeyDownListener;
    //选择的车辆模型
    private CarBrandModel carBrandModel;
    //上传后的返回图片地址类
    private List<String> uploadedUrls;
    /**
     * Counts the image uploads of the current selection that have ended, whether they succeeded or
     * failed. It is reset to zero before each batch, and finishBatchUpload compares it with the
     * batch size.
     */
    private int finishedUploads;

    //选取返回的图片地址
    private String avatarImagePath;
    private String faceImagePath;
    /**
     * Lets onResume skip the show notification on the first resume, so the page only hears about
     * returns to the foreground and not about its first display.
     */
    private boolean isFirstResume = true;

    /**
     * onCreate sets this layout before createView runs, so the views createView looks up already
     * exist.
     */
    public abstract int getLayoutId();

    /**
     * Must assign mWebView; otherwise initWebView logs and returns, and every WebView-dependent
     * path in this class becomes a no-op. mProgressBar and mTitleBarViewController are optional,
     * but leaving them null only logs an error when progress or title events arrive.
     */
    public abstract void createView();

    //接收返回的图片及人脸认证结果
    @Subscribe
    public void onEvent(ImagePaths event) {
        // Events received after onDestroy has nulled mWebView are dropped here.
        if (mWebView == null) return;
        // Dispatch type 0 carries two picked image paths; any other type carries a
        // face-certification outcome, which is reported as a success or failure flag through the
        // same avatarCallback.
        if (event.getDispatchType() == 0) {
            avatarImagePath = event.getAvatarImagePath();
            faceImagePath = event.getFaceImagePath();
            // Both paths must be non-empty before the page is answered; if either is missing, the
            // callback gets nothing and the paths only stay in the fields.
            if (!TextUtils.isEmpty(avatarImagePath) && !TextUtils.isEmpty(faceImagePath)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("avatarImagePath", avatarImagePath);
                jsonObject.put("faceImagePath", faceImagePath);

                mWebView.avatarCallback.onCallBack(jsonObject.toJSONString());
            }
        } else {
            if (event.isCertification()) {
                //人脸认证成功
                mWebView.defaultCallBackJson(mWebView.avatarCallback, true, "", null);
            } else {
                //人脸认证失败
                mWebView.defaultCallBackJson(mWebView.avatarCallback, false, "", null);
            }
        }
    }

    /**
     * 调用系统相机拍照，照片保存到应用图片目录
     */
    private void launchCameraCapture() {
        // The photo path is <app external pictures dir>/browser-photos/<current millis>.jpg. It is
        // stored in mWebView.webUrl so that request 7002 in onActivityResult can compress and
        // deliver the same file.
        if (mWebView == null) return;
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String browserImageDirPath = baseContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File dirFile = new File(browserImageDirPath + File.separator + "browser-photos");
            // mkdirs returns false when the directory already exists; the result is ignored
            // because only the file inside it matters.
            dirFile.mkdirs();
            String filename = System.currentTimeMillis() + ".jpg";
            mWebView.webUrl = dirFile.getAbsolutePath() + File.separator + filename;
            Uri uri = FileUtils2.getFileUri(baseContext, mWebView.webUrl);
            // Grants the receiving camera app read access to the content URI returned by
            // FileUtils2.getFileUri.
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ((Activity) baseContext).startActivityForResult(takePictureIntent, 7002);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, such as getExternalFilesDir returning null, answers the file
            // chooser with null so the page's pending chooser is released.
            deliverFileChooserResult(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before createView finds views, and createView
        // must assign mWebView before initWebView uses it. An exception in any step is logged and
        // shown as a toast; the activity stays open with whatever was built.
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayoutId());

            createView();

            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("BaseH5Activity onCreate 出现异常");
            showToast("H5页面发生错误，请稍后再试");
        }
    }

    /**
     * 初始化WebView
     */
    public void initWebView() {

        if (mWebView == null) {
            Logger.e(this.getLocalClassName() + "mWebView未初始化");
            return;
        }

        // Loading starts before the progress listener below is attached. With autoLoad false, a
        // subclass must call loadUrl itself.
        if (autoLoad) {
            loadUrl();
        }
        //如果是测试环境，开启测试模式
        mWebView.setDebug(AppConfig.debug);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setProgressAndTitle(new BridgeWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (mProgressBar == null) {
                    Logger.e(BaseH5Activity.this.getLocalClassName() + "mProgressBar未初始化");
                    return;
                }
                mProgressBar.setProgress(progress);

                // Only at exactly 100 does this hide the bar, run checkHasFeedBack, call the
                // afterPageLoadEnd hook and send the open_h5_action tracking event with the
                // WebView's current URL.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    checkHasFeedBack();
                    afterPageLoadEnd();
                    SensorBury.trackClickElement("open_h5_action", "/common/h5", mWebView.getUrl(), "");
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleBarViewController == null) {
                    Logger.e(BaseH5Activity.this.getLocalClassName() + "mTitleBarViewController未初始化");
                    return;
                }
                // Titles that begin with "http" are skipped, so the title bar keeps its previous
                // text when the page reports an address instead of a title.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    mTitleBarViewController.titleText.setText(title);
                }
            }
        });
    }

    @Override
    public void receiveScreenShot(String screenshotPath) {
        super.receiveScreenShot(screenshotPath);
        if (mWebView == null) return;
        // The page is notified only when it enabled screenshots and registered screenshotCallback,
        // and only when the path is non-empty.
        if (mWebView.screenshotEnabled && mWebView.screenshotCallback != null
                && !TextUtils.isEmpty(screenshotPath)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("screenshot", true);
            String resultJson = jsonObject.toJSONString();
            Logger.e("" + Thread.currentThread().getName());
            // The notification is deferred through post rather than sent inline.
            post(() -> notifyScreenShotListener(resultJson));
        }
    }

    private void notifyScreenShotListener(String resultJson) {
        if (mWebView != null) {
            // Calls the page's screenShotListener handler first, then answers screenshotCallback
            // with {"screenshot":true}. The screenshot path itself is not passed to the page.
            mWebView.callHandler("screenShotListener", "", value -> onScreenShotCallback(value));
            mWebView.screenshotCallback.onCallBack(resultJson);
        }
    }

    /**
     * No-op reply handler; the page's answer to these notifications is discarded. The other empty
     * static handlers below do the same.
     */
    private static void onScreenShotCallback(String s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera exceptions are only logged so that the rest of onResume still runs.
        if (mWebView != null && mWebView.cameraView != null)
            try {
                mWebView.cameraView.onResume();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

        if (mWebView != null && !isFirstResume) {
            // If the page has used the Th bridge, the show event goes out as th_app_show through
            // it; otherwise it goes through the older handler name thappshow.
            if (mWebView.getThJsBridgeCalled()) {
                mWebView.callThHandler("th_app_show", value -> onAppShowCallback(value));
            } else {
                mWebView.callHandler("thappshow", "", value -> onAppShowHandler(value));
            }
        }
        // Cleared after the check, so only the very first resume skips the show notification.
        isFirstResume = false;

        // While bizNo holds a value, every resume queries its auth state. A verified result
        // reloads the page, shows the progress bar and clears bizNo; an unverified result leaves
        // bizNo set, so the query runs again on the next resume; a failure shows the message and
        // clears bizNo.
        if (NullCheckUtils.checkNotNull(bizNo)) {
            queryALiPayAuth(bizNo, new RequestCallback<Boolean>() {
                @Override
                public void success(Boolean isVerifySuccess) {
                    if (isVerifySuccess) {
                        //刷新页面
                        if (mWebView != null) {
                            mWebView.reload();
                            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
                            bizNo = "";
                        }
                    } else {
                        Logger.d("未认证");
                    }
                }

                @Override
                public void failed(int code, String msg, String module) {
                    showToast(msg);
                    bizNo = "";
                }
            });
        }
    }

    private static void onAppShowCallback(Object value) {
    }

    private static void onAppShowHandler(String message) {
    }

    @Override
    public void notifyScreenshot(String screenshotPath) {
        // Sends two bridge events for a screenshot: th_screen_shot with no arguments, then
        // th_screen_record with {"is_captured":true}. Both replies are discarded.
        super.notifyScreenshot(screenshotPath);
        if (mWebView != null) {
            mWebView.callThHandler("th_screen_shot", new ValueCallback2<Object>() {
                @Override
                public void onValue(Object o) {
                }
            });
        }
        if (mWebView != null) {
            JSONObject params = new JSONObject();
            params.put("is_captured", true);
            mWebView.callThHandler("th_screen_record", new Object[]{params}, new ValueCallback2<Object>() {
                @Override
                public void onValue(Object o) {
                }
            });
        }
    }

    @Override
    protected void onPause() {

        // Mirrors onResume: the camera view is paused and the page gets th_app_hide or thapphide,
        // chosen by the same bridge check, all before super.onPause.
        if (mWebView != null && mWebView.cameraView != null)
            try {
                mWebView.cameraView.onPause();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

        if (mWebView != null) {
            if (mWebView.getThJsBridgeCalled()) {
                mWebView.callThHandler("th_app_hide", value -> onAppHideCallback(value));
            } else {
                mWebView.callHandler("thapphide", "", value -> onAppHideHandler(value));
            }
        }

        super.onPause();
    }

    private static void onAppHideCallback(Object value) {
    }

    private static void onAppHideHandler(String message) {
    }

    @Override
    protected void onStop() {
        // Camera errors are logged and do not stop the activity from stopping.
        if (mWebView != null && mWebView.cameraView != null)
            try {
                mWebView.cameraView.onStop();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        super.onStop();
    }

    /**
     * 请求加载H5URL
     */
    public void loadUrl() {
        // An empty h5Url shows a dialog and returns without tracking. Otherwise the URL is
        // recorded as the WebView's resource URL before loading, and the tracking event is sent
        // even if mWebView is null.
        if (TextUtils.isEmpty(h5Url)) {
            showMsgDialog("提示", "加载H5地址出错，请重新登录后重试。");
            return;
        }
        if (mWebView != null) {
            mWebView.setWebResourceUrl(h5Url);
            mWebView.loadUrl(h5Url);
        }
        SensorBury.trackClickElement("open_h5_action", "/common/h5", h5Url, "");
    }

    /**
     * Hook run each time page progress reaches 100; subclasses override it to act after load.
     */
    public void afterPageLoadEnd() {
        //子类实现
    }

    /**
     * 返回操作
     */
    public boolean backAndFinishActivity() {
        //优先级：回调 > 返回监听 > webview回退 > finish()

        if (mWebView != null && mWebView.backCallback != null) {
            // The order of checks is the priority. A back callback registered by the page takes
            // the press, and the page decides what to do. Each handled case returns true so that
            // onKeyDown consumes the key.
            mWebView.defaultCallBackJson(mWebView.backCallback, true, "", new JSONObject());
            return true;
        }
        if (onBackKeyDownListener != null) {
            onBackKeyDownListener.backPressed();
            return true;
        }

        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        // Only when nothing else handles the press does the activity finish. The false return lets
        // onKeyDown also pass the event to the superclass.
        finishTransparent();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down action is routed through the back chain; every other key goes
        // straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backAndFinishActivity()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传图片
     */

    private void uploadImage(String imagePath, int sizes) {
        // loading() is called once per image, while dismissLoading is called once, when
        // finishBatchUpload sees the whole batch done.
        loading();
        UploadStarter.startNotRefreshToken(imagePath, new UploadStarter.UploadCallback() {
            @Override
            public void success(UploadResultResponse data) {
                // 添加上传完成后的地址
                uploadedUrls.add(data.getDefaultHost() + data.getPath());
                // Counted before the size check. Example with 3 images and 1 failure: the third
                // completion makes finishedUploads 3 while uploadedUrls holds 2, so the failure
                // reply "图片上传失败" is sent, and this success branch never sees a size of 3.
                finishBatchUpload(sizes);
                if (uploadedUrls.size() == sizes) {
                    JSONObject map = new JSONObject();
                    if (uploadedUrls == null || uploadedUrls.size() == 0) {
                        return;
                    }
                    // One image gives "url" as a string and several give an array, so the page
                    // must accept both shapes.
                    if (uploadedUrls.size() == 1) {
                        map.put("url", uploadedUrls.get(0));
                    } else {
                        map.put("url", uploadedUrls);
                    }

                    // type "1" and fileType "jpg" are fixed values, whatever format the picked
                    // file has.
                    map.put("type", "1");
                    map.put("fileType", "jpg");
                    if (mWebView != null) {
                        mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", map);
                    }
                }
            }

            @Override
            public void failed(String msg) {
                finishBatchUpload(sizes);
                showToast(msg);
            }

            @Override
            public void Progress(long current, long total) {

            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish);
    }

    /**
     * The loading view is dismissed once every upload of the selection has finished; if any of them failed, H5 is
     * answered with a failure then.
     */
    private void finishBatchUpload(int sizes) {
        // Pre-increment followed by an equality check, so only the completion that brings the
        // count to sizes passes. Example: with sizes 2, the first call makes the count 1 and
        // returns; the second makes it 2 and continues.
        if (++finishedUploads != sizes) {
            return;
        }
        dismissLoading();
        // Failure is reported only if fewer URLs than images were collected. When every upload
        // succeeded, the success branch in uploadImage sends the reply instead.
        if (mWebView != null && uploadedUrls.size() != sizes) {
            mWebView.defaultCallBackJson(mWebView.pendingCallback, false, "图片上传失败", new JSONObject());
        }
    }

    /**
     * 处理页面跳转返回的结果并回传给H5
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Three paths: resultCode 1004 is the image picker result, RESULT_OK is handled per
        // request code, and any other result code (such as a cancel) falls through to the final
        // switch, which answers the waiting callback with a failure or null.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004) {
            //图片选择器
            if (data != null && requestCode == 6760) {
                // The picker returns its selection as a serializable ArrayList under
                // extra_result_items; an empty or missing list returns without answering the page.
                ArrayList<ImageItem> result = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (result == null || result.isEmpty()) {
                    return;
                }
                if (mWebView != null) {
                    if (mWebView.pendingCallback != null) {
                        // A fresh list is made for each selection. Each image is uploaded on its
                        // own, with the total count passed in. The H5 callback gets the URLs when
                        // the list reaches that count; if an upload fails, it gets a failure once
                        // the whole selection has finished.
                        uploadedUrls = new ArrayList<>();
                        finishedUploads = 0;
                        for (ImageItem item : result) {
                            uploadImage(item.path, result.size());
                        }
                    }
                }
            }
            // Returns for every 1004 result, including ones whose request code is not 6760.
            return;
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3500: {
                    // Reads the "code" extra and wraps it with buildResultJson, so the page gets
                    // {"result": code}, with null turned into "".
                    String scanResult = data.getExtras().getString("code");
                    if (mWebView != null && mWebView.imageCallback != null) {
                        mWebView.imageCallback.onCallBack(buildResultJson(scanResult));
                    }
                    break;
                }

                case 7002:
                    //拍摄照片并保存到本地
                    if (mWebView != null && !TextUtils.isEmpty(mWebView.webUrl)) {
                        // The same path is passed as source and target of compression.
                        // saveCapturedPhoto then adds the file to the album and hands its file URI
                        // to the chooser.
                        ImageCompressor.compress(mWebView.webUrl, mWebView.webUrl, this::saveCapturedPhoto);
                    } else {
                        // With no recorded capture path, the chooser is released with null.
                        deliverFileChooserResult(null);
                    }
                    break;

                case 7001:
                    //返回选中的照片路径
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // PhotoUtil resolves the picked content URI to a file path, which is
                            // compressed in place and then delivered by onPickedImageCompressed.
                            PhotoUtil photoUtil = new PhotoUtil(this, "other");
                            String path = photoUtil.getPath(uri);
                            ImageCompressor.compress(path, path, (ok, newPath) -> onPickedImageCompressed(path, ok, newPath));
                        } else {
                            deliverFileChooserResult(null);
                        }
                    } else {
                        deliverFileChooserResult(null);
                    }
                    break;

                case 7003:
                    if (data != null) {
                        // Request 7003 passes the returned URI to the chooser without compressing
                        // it.
                        deliverFileChooserResult(data.getData());
                    } else {
                        deliverFileChooserResult(null);
                    }
                    break;
                case 9001:
                    //视频选择器
                    if (data != null) {
                        String selectedVideoPath = data.getStringExtra("path");
                        String thumbnailPath = data.getStringExtra("imagePath");
                        // A missing type extra defaults to -1, and then nothing happens. Type 0 is
                        // a recorded video with a thumbnail; type 1 is only logged.
                        int resultType = data.getIntExtra("type",-1);
                        boolean needSaveOriginalResource = data.getBooleanExtra("saveOriginalResource",true);
                        if(resultType == 0){
                            //返回视频地址以及缩略图地址
                            Logger.i("视频地址：" + "\n" + selectedVideoPath + "\n" + "缩略图地址：" + thumbnailPath);
                            // With saveOriginalResource true (the default), the video is added to
                            // the album. Otherwise the thumbnail is deleted on a pool thread. The
                            // same flag goes to uploadVideo as isOriginal.
                            if(needSaveOriginalResource){
                                FileUtils2.insertIntoAlbum(this , selectedVideoPath);
                            }else{
                                // 在子线程中删除缩略图文件
                                ThreadPoolManager.getInstance().execute(() -> deleteLocalFile(thumbnailPath));
                            }
                            uploadVideo(selectedVideoPath ,needSaveOriginalResource,"video");
                        }else if (resultType == 1){
                            Logger.i("图片地址：" + "\n" + thumbnailPath);
                        }
                    }
                    break;
                case 8007:
                    //从相册选择视频
                    if (mWebView != null && mWebView.takePhotoHelper != null) {
                        // The picked album video must pass, in order: a non-null model and path, a
                        // time window where startTime and endTime are not both 0, an .mp4 or .3gp
                        // extension in any case, and a last-modified time inside [startTime,
                        // endTime]. Example: with a window 1000 to 2000, a file at 1500 uploads as
                        // photoAlbumsVideo; one at 2500 gets the "当天视频" toast.
                        VideoModel m = mWebView.takePhotoHelper.getVideoInfo(data.getData());
                        if(NullCheckUtils.checkNull(m) || NullCheckUtils.checkNull(m.path)){
                            showToast("请重新选择视频");
                            return;
                        }
                        String path = m.path;
                        File file = new File(path);
                        long lastModified = FileUtils2.getFileLastModifiedTimeStamp(file);
                        //开始和结束时间都是默认值时不上传
                        if (mWebView.startTime != 0 || mWebView.endTime != 0) {
                            if (m.path.toLowerCase().endsWith(".mp4") || m.path.toLowerCase().endsWith(".3gp")) {
                                if (lastModified >= mWebView.startTime && lastModified <= mWebView.endTime) {
                                    uploadVideo(path ,true,"photoAlbumsVideo");
                                } else {
                                    showToast("请按规范上传当天视频");
                                }
                            } else {
                                showToast("视频格式只支持3GP和MP4，请重新选择");
                            }
                        } else {
                            showToast("当前选择的视频有误,请重新选择或者刷新页面重试");
                        }
                    } else {
                        showToast("程序出错,请重新打开当前页面");
                    }
                    break;
                case 3503: {
                    String imgUrl = data.getStringExtra("img");
                    // save_resource defaults to true and is passed as the third argument of
                    // uploadImgs; the second argument is false here and true for request 3507.
                    boolean needSaveOriginalResource = data.getBooleanExtra("save_resource",true);
                    if (!TextUtils.isEmpty(imgUrl) && null != mWebView) {
                        mWebView.uploadImgs(imgUrl, false, needSaveOriginalResource);
                    }
                    break;
                }
                case 3507: {
                    String takeImgUrl = data.getStringExtra("photo_path");
                    if (!TextUtils.isEmpty(takeImgUrl) && null != mWebView) {
                        mWebView.uploadImgs(takeImgUrl, true, false);
                    } else {
                        showToast("拍照失败");
                    }
                    break;
                }
                case 3508: {
                    // The selected product extra is passed to the page as-is under selectProduct.
                    String selectProduct = (String) data.getSerializableExtra("selectProduct");
                    JSONObject productJson = new JSONObject();
                    productJson.put("selectProduct", selectProduct);
                    if (null != mWebView) {
                        mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", productJson);
                    }
                    break;
                }
                case 3504: {
                    //扫描vin码成功
                    String scanVinInfo = data.getExtras().getString("vin");
                    // The scanned VIN is written to both VIN and vinCode, and buildCarInfoJson
                    // reads vinCode first. sendCarInfoToWeb replies only when a model arrived and
                    // a pending callback exists.
                    carBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                    if (null != carBrandModel) {
                        carBrandModel.setVIN(scanVinInfo);
                        carBrandModel.setVinCode(scanVinInfo);
                        sendCarInfoToWeb();
                    }
                    break;
                }

                case 3505:
                    //从车辆品牌多复用页面选择车辆
                    if (data != null && data.getExtras() != null) {
                        //取消了选择车型的操作，打开车辆品牌选择器
                        if (data.getBooleanExtra("selectCar", false)) {
                            // Opens the brand selector with request 7005, so its result goes to
                            // case 7005 and then on to the config screen with 10009.
                            RouterLauncher.goActivityByRouterWithBundle(this, "/selectCar/selectCarBrands", null, 7005);
                            openTransparent();
                        } else {
                            String vinCode = data.getExtras().getString("vin");
                            carBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");

                            // The VIN is overwritten only when one came back. The reply is sent
                            // even when no model arrived, and then it is an empty JSON object with
                            // success true.
                            if (null != carBrandModel && NullCheckUtils.checkNotNull(vinCode)) {
                                carBrandModel.setVIN(vinCode);
                                carBrandModel.setVinCode(vinCode);
                            }
                            if (null != mWebView) {
                                mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", buildCarInfoJson());
                            }
                        }
                    }
                    break;
                case 3506:
                    //从车辆品牌多复用页面专属VIN选择车辆
                    if (data != null && data.getExtras() != null) {
                        //取消了选择车型的操作，打开车辆品牌选择器
                        if (data.getBooleanExtra("selectCar", false)) {
                            RouterLauncher.goActivityByRouterWithBundle(this, "/selectCar/selectCarBrands", null, 7005);
                            openTransparent();
                        } else {
                            String vinCode = data.getExtras().getString("vin");
                            String imgPath = data.getExtras().getString("vinImg");

                            // When the extra is absent, carBrandModel keeps its current value,
                            // which is null unless an earlier step left a model that
                            // buildCarInfoJson has not yet cleared.
                            if (data.getExtras().get("carBrandModels") != null) {
                                carBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                            }
                            //carBrandModel不为空说明读取当前vin码成功了
                            if (null != carBrandModel && NullCheckUtils.checkNotNull(vinCode)) {
                                carBrandModel.setVIN(vinCode);
                                carBrandModel.setVinCode(vinCode);
                                //获取VIN码并回传h5
                                mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", buildCarInfoJson());
                            } else {
                                //该车辆没有任何车辆信息的情况下，上传vin照片
                                mWebView.uploadVINImgs(mWebView.pendingCallback, vinCode, imgPath, false);
                            }
                        }
                    }
                    break;
                // Request 7004 continues to the config screen with 10010, and request 7005 with
                // 10009. The config screen's result is then answered in different ways in case
                // 10009/10010 below.
                case 7004:
                case 7005:
                    //启动车辆品牌多复用页面获取车辆
                    carBrandModel = (CarBrandModel) data.getExtras().get("model");
                    if (carBrandModel != null) {
                        boolean isScan = false;
                        if (data.getExtras().containsKey("isScan")) {
                            isScan = data.getExtras().getBoolean("isScan");
                        }
                        // isScan true means the model is already complete and is sent straight to
                        // the page; otherwise it goes through the config screen first.
                        if (isScan) {
                            sendCarInfoToWeb();
                        } else {
                            //carBrandModel数据重组
                            if (TextUtils.isEmpty(carBrandModel.getVehicleId())) {
                                // An empty vehicleId is filled from productID, and the plate
                                // fields are blanked so that the config step starts without a
                                // plate.
                                carBrandModel.setVehicleId(carBrandModel.getProductID());
                            }
                            carBrandModel.setCarNumber("");
                            carBrandModel.setCarNo("");

                            //跳转选择车辆配置页面
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("car", carBrandModel);
                            //是否需要尺寸，当车尺寸为空时，继续筛选尺寸
                            if (mWebView != null) {
                                // noTireSize is the negation of needTire, so the config screen
                                // goes on to tire-size selection only when the page asked for it.
                                bundle.putBoolean("noTireSize", !mWebView.needTire);
                            }
                            if (requestCode == 7005) {
                                //选好车辆配置后直接回传车辆信息
                                RouterLauncher.goActivityByRouterWithBundle(this, "/selectCar/selectCarConfigs", bundle, 10009);
                            } else {
                                //选好车辆配置后回传车辆信息
                                RouterLauncher.goActivityByRouterWithBundle(this, "/selectCar/selectCarConfigs", bundle, 10010);
                            }
                            openTransparent();
                        }
                    }
                    break;
                case 10009:
                case 10010:
                    //从车辆配置页选好车支持回传，回传至h5进行业务流程
                    carBrandModel = (CarBrandModel) data.getExtras().get("car");
                    // 10009 answers the pending callback unconditionally, with an empty object if
                    // no car came back. 10010 goes through sendCarInfoToWeb, which stays silent
                    // without a model or callback.
                    if (requestCode == 10009) {
                        if (null != mWebView) {
                            mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", buildCarInfoJson());
                        }
                    } else {
                        sendCarInfoToWeb();
                    }
                    break;
                case 30001:
                    //需要去查接口拿车辆数据
                    queryVinInfo(data.getExtras().getString("result"));
                    break;
                case 4000: {
                    JSONObject jsonObject = new JSONObject();
                    // A null intent still gets a success reply, with an empty JSON object.
                    if (data != null) {
                        jsonObject.put("imageURL", data.getStringExtra("imageURL"));
                        jsonObject.put("carPlate", data.getStringExtra("carPlate"));
                    }
                    if (null != mWebView) {
                        mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", jsonObject);
                    }
                    break;
                }
                case 8001:
                case 8002:
                case 8003:
                    if (mWebView != null && mWebView.takePhotoHelper != null) {
                        // Photo requests 8001 to 8003 are handled entirely by the WebView's photo
                        // helper.
                        mWebView.takePhotoHelper.onActivityResult(requestCode, resultCode, data);
                    }
                    break;

                case 8008:
                    if (mWebView != null) {
                        mWebView.onTakeDevicePhoto(data);
                    }
                    break;
                case 8009:
                    if (mWebView != null && mWebView.takePhotoHelper != null && data != null) {
                        String audioPath = mWebView.takePhotoHelper.getPath(data.getData());
                        if (TextUtils.isEmpty(audioPath)) {
                            showToast("请重新选择音频");
                            return;
                        }
                        // The extension check ignores case; only these four endings are uploaded,
                        // and the original file is kept.
                        if (audioPath.toLowerCase().endsWith(".mp3") || audioPath.toLowerCase().endsWith(".m4a") || audioPath.toLowerCase().endsWith(".wav") || audioPath.toLowerCase().endsWith(".avi")) {
                            uploadAudio(audioPath ,true);
                        } else {
                            showToast("音频格式只支持mp3、m4a、wav、avi，请重新选择");
                        }
                    } else {
                        showToast("程序出错,请重新打开当前页面");
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        // Non-OK results: car requests get a failure carrying buildCarInfoJson (which also clears
        // any held model); file chooser requests release the chooser with null; 3500 sends
        // {"result":""}; every other code, including 7004 and 3504, gets a failure with the
        // message 取消操作 on pendingCallback.
        switch (requestCode) {
            case 3505:
            case 3506:
            case 7005:
            case 10009:
            case 10010:
                if (null != mWebView) {
                    mWebView.defaultCallBackJson(mWebView.pendingCallback, false, "", buildCarInfoJson());
                }
                break;
            case 7001:
            case 7002:
            case 7003:
                deliverFileChooserResult(null);
                break;
            case 3500:
                if (null != mWebView && null != mWebView.imageCallback) {
                    mWebView.imageCallback.onCallBack(buildResultJson(""));
                }
                break;
            default:
                if (mWebView != null) {
                    mWebView.defaultCallBackJson(mWebView.pendingCallback, false, "取消操作", new JSONObject());
                }
        }
    }

    private void onPickedImageCompressed(String originPath, boolean ok, String newPath) {
        // Answers the file chooser with a file URI built from the same path that was compressed.
        deliverFileChooserResult(Uri.fromFile(new File(originPath)));
    }

    private void saveCapturedPhoto(boolean ok, String path) {
        // Adds the captured file at mWebView.webUrl to the album before giving its file URI to the
        // chooser.
        FileUtils2.insertIntoAlbum(this, mWebView.webUrl);
        deliverFileChooserResult(Uri.fromFile(new File(mWebView.webUrl)));
    }

    /**
     * 删除本地临时文件
     *
     * @param path 文件路径
     */
    private static void deleteLocalFile(String path){
        // Static and runs on a pool thread, started from request 9001 when the original is not
        // kept.
        FileUtils2.deleteFile(path);
    }

    /**
     * 通过车辆vin获取车辆信息
     *
     * @param vinCode vin码
     */
    private void queryVinInfo(final String vinCode) {
        // Sends a GET to the shop gateway's vehicles-by-vin endpoint with the VIN as the single
        // parameter.
        Map<String, String> params = new HashMap<>();
        params.put("vinCode", vinCode);

        HttpRequest2.builder(
                this,
                AppConfig.getShopGateWayHost() + "/shop-welcome/car/vehicles-by-vin"
        )
                .params(params)
                .needOnlyData(false)
                .response(new RequestCallback<VinSearchResultModel>() {
                    @Override
                    public void success(VinSearchResultModel vinSearchResultModel) {
                        if (null != vinSearchResultModel) {
                            if (NullCheckUtils.checkNotNull(vinSearchResultModel.getData())) {
                                // Only the first vehicle in the result list is used.
                                VinSearchItemModel vinSearchItemModel = vinSearchResultModel.getData().get(0);
                                // A local model is built and assigned to the field only once it is
                                // filled, which is why the field is reached through
                                // BaseH5Activity.this.
                                CarBrandModel carBrandModel = new CarBrandModel();
                                carBrandModel.setBrand(vinSearchItemModel.getBrand());
                                carBrandModel.setSalesName(vinSearchItemModel.getSalesName());

                                carBrandModel.setNian(vinSearchItemModel.getNian());
                                carBrandModel.setVehicleId(vinSearchItemModel.getVehicleId());
                                carBrandModel.setTID(vinSearchItemModel.getTid());
                                carBrandModel.setVehicle(vinSearchItemModel.getVehicle());

                                carBrandModel.setPaiLiang(vinSearchItemModel.getPaiLiang());
                                carBrandModel.setTires(vinSearchItemModel.getTireSize());
                                BaseH5Activity.this.carBrandModel = carBrandModel;
                                BaseH5Activity.this.carBrandModel.setVIN(vinCode);
                                BaseH5Activity.this.carBrandModel.setVinCode(vinCode);
                            }
                        }
                        // Runs whether or not data came back. With a null or empty result the
                        // field is unchanged, so the page is answered only if a model was already
                        // held.
                        sendCarInfoToWeb();
                    }

                    @Override
                    public void failed(int code, String msg, String module) {
                        // The failure reply carries buildCarInfoJson, which is an empty object
                        // unless a model is held.
                        mWebView.defaultCallBackJson(mWebView.pendingCallback, false, "", buildCarInfoJson());
                    }
                })
                .dynamicParam(true)
                .build().get();
    }

    /**
     * 构建返回json给h5
     *
     * @param res 回传字符串
     * @return json字符串
     */
    private String buildResultJson(String res) {
        // Null becomes an empty string so that the page always gets a string. Example: "ABC" gives
        // {"result":"ABC"}.
        if (res == null) {
            res = "";
        }
        JSONObject json = new JSONObject();
        json.put("result", res);

        return json.toJSONString();
    }

    private void sendCarInfoToWeb() {
        if (mWebView == null) return;

        // No model or no pending callback means no reply at all.
        if (carBrandModel != null && mWebView.pendingCallback != null) {
            mWebView.defaultCallBackJson(mWebView.pendingCallback, true, "", buildCarInfoJson());
        }
    }

    private JSONObject buildCarInfoJson() {
        JSONObject jsonObject = new JSONObject();
        if (null != carBrandModel) {
            jsonObject.put("brand", carBrandModel.getBrand());
            // Uses carNo unless checkNull reports it absent, in which case carNumber is used.
            jsonObject.put("carNumber", NullCheckUtils.checkNull(carBrandModel.getCarNo()) ? carBrandModel.getCarNumber() : carBrandModel.getCarNo());

            String brandString = carBrandModel.getBrand();

            // brandUrl is added only when the brand splits into exactly two parts on "-". Example:
            // "A - B" gives ["A ", " B"]; "B" is trimmed, converted by PinyinParser.getSelling,
            // any "unknown" is replaced by the escaped sequence, and the result becomes <img
            // host>/Images/Logo/<converted>.png. A brand with no dash or with two dashes gets no
            // brandUrl.
            String[] splits = brandString.split("-");

            //最终的logo地址
            if (splits.length == 2) {
                String url = "/Images/Logo/" + PinyinParser.getInstance().getSelling(splits[1].trim()).replace("unknown", "%c2%b7") + ".png";
                jsonObject.put("brandUrl", ServerConfig.getImgHost() + url);
            }

            jsonObject.put("vehicle", carBrandModel.getVehicle());
            jsonObject.put("vehicleId", carBrandModel.getVehicleId());

            // Each value is written under two keys: capacity/paiLiang and year/nian.
            jsonObject.put("capacity", carBrandModel.getPaiLiang()); //h5用到的是capacity字段
            jsonObject.put("paiLiang", carBrandModel.getPaiLiang());

            jsonObject.put("year", carBrandModel.getNian()); //h5用到的是year字段
            jsonObject.put("nian", carBrandModel.getNian());

            // vinCode is used first, with VIN as the fallback.
            jsonObject.put("vinCode", NullCheckUtils.checkNotNull(carBrandModel.getVinCode()) ? carBrandModel.getVinCode() : carBrandModel.getVIN());
            jsonObject.put("salesName", carBrandModel.getSalesName());
            jsonObject.put("tid", carBrandModel.getTID());

            // The model is cleared after serialization, so each selected car is sent once; later
            // calls return an empty object until a new model is set.
            carBrandModel = null;
        }
        return jsonObject;
    }

    @SuppressWarnings("unchecked")
    private void deliverFileChooserResult(Uri uri) {
        if (mWebView == null) return;
        // The WebView keeps two chooser callbacks: getmUploadMessage takes a single Uri, and
        // getUploadMessage takes a Uri array. Each one present is answered and then cleared so
        // that it is used only once.
        if (mWebView.getmUploadMessage() != null) {
            if (uri == null) {
                mWebView.getmUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getmUploadMessage().onReceiveValue(uri);
            }
            mWebView.setmUploadMessage(null);
        }

        if (mWebView.getUploadMessage() != null) {
            if (uri == null) {
                mWebView.getUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getUploadMessage().onReceiveValue(new Uri[]{uri});
            }
            mWebView.setUploadMessage(null);
        }
    }

    /**
     * 上传视频
     *
     * @param videoPath 视频文件路径
     * @param isOriginal 上传是否删除原文件true表示不删除，false表示删除。因为后台存在五个版本的视频文件，其中原文件必传，所以需要限制原文件，此处给调用方删除的权限
     * @param sourceType 视频来源，可以区分相册和拍摄
     */
    private void uploadVideo(String videoPath , boolean isOriginal,String sourceType) {
        // A new handler is built for each upload, so its label and loading type match this upload.
        mHandler = new ProgressDialogHandler(new WeakReference<Activity>(this));

        UploadStarter.startNotRefreshToken(videoPath, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long current, long total) {
                Logger.e("Progress  current:" + current + ";total:" + total);

                // what=1 carries progress. current is cast to int, so values above 2147483647 wrap
                // to negative; total is only logged.
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                mHandler.sendMessage(message);

            }

            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                // Message 3 is sent on success and 2 on failure. ProgressDialogHandler interprets
                // these codes.
                mHandler.sendEmptyMessage(3);
                if (uploadResultResponse != null) {
                    if (mWebView != null) {
                        if (mWebView.pendingCallback != null) {
                            JSONObject jsonObject = new JSONObject();

                            String host = uploadResultResponse.getDefaultHost();
                            String path = uploadResultResponse.getPath();
                            jsonObject.put("host", host);//视频域名地址
                            jsonObject.put("path", path);//视频资源地址
                            jsonObject.put("duration", uploadResultResponse.getDuration());//视频时长
                            jsonObject.put("url", host + path);//视频完整路径
                            jsonObject.put("fileType", "mp4");//文件类型
                            jsonObject.put("frame", uploadResultResponse.getFrame());//视频帧率
                            // high, standard and ultra default to "" when absent; low is passed as
                            // returned.
                            jsonObject.put("high", TextUtils.isEmpty(uploadResultResponse.getHigh()) ? "" : uploadResultResponse.getHigh());//视频高清地址
                            jsonObject.put("low", uploadResultResponse.getLow());//视频流畅地址
                            jsonObject.put("standard", TextUtils.isEmpty(uploadResultResponse.getStandard()) ? "" : uploadResultResponse.getStandard());//视频标清地址
                            jsonObject.put("ultra", !TextUtils.isEmpty(uploadResultResponse.getUltra()) ? uploadResultResponse.getUltra() : "");//视频超清地址
                            jsonObject.put("sourceType", sourceType);//视频来源
                            mWebView.pendingCallback.onCallBack(jsonObject.toJSONString());
                        }
                    }
                }
            }

            @Override
            public void failed(String errMsg) {
                mHandler.sendEmptyMessage(2);
                showToast(errMsg);
            }
        }, UploadConfig.Type.VIDEO, isOriginal);

    }

    /**
     * 上传音频
     *
     * @param audioPath 音频文件路径
     * @param isOriginal 上传是否保留原文件
     */
    private void uploadAudio(String audioPath , boolean isOriginal) {
        // A new handler is made for each audio upload, labelled 音频上传中 with the Progress loading
        // type; it uses the same message codes as uploadVideo.
        mHandler = new ProgressDialogHandler(new WeakReference<Activity>(this), "音频上传中", ProgressDialogHandler.LoadingType.Progress);
        UploadStarter.startNotRefreshToken(audioPath, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long current, long total) {
                Logger.e("Progress  current:" + current + ";total:" + total);

                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                mHandler.sendMessage(message);

            }

            @Override
            public void success(UploadResultResponse data) {
                mHandler.sendEmptyMessage(3);
                if (data != null) {
                    if (mWebView != null) {
                        if (mWebView.pendingCallback != null) {
                            JSONObject jsonObject = new JSONObject();

                            String url = data.getDefaultHost() + data.getPath();
                            jsonObject.put("url", url);
                            // Audio replies carry only the full URL and the fixed type 16.
                            jsonObject.put("type", 16);

                            mWebView.pendingCallback.onCallBack(jsonObject.toJSONString());
                        }
                    }
                }
            }

            @Override
            public void failed(String msg) {
                mHandler.sendEmptyMessage(2);
                showToast(msg);
            }

        }, UploadConfig.Type.AUDIO, isOriginal);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //动态获取权限结果
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base class handles the result, requestPermission covers only request 7003,
        // camera capture.
        requestPermission(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPermissionAllowed(int requestCode, String[] allowedList) {
        super.onPermissionAllowed(requestCode, allowedList);
        if (mWebView == null) {
            return;
        }
        // Request 4 goes to the photo helper only when one exists; if the helper is null, none of
        // the other branches match 4 either.
        if (mWebView.takePhotoHelper != null && requestCode == 4) {
            mWebView.takePhotoHelper.onPermissionAllowed();
        } else if (requestCode == 10) {
            //截图所需权限获取成功之后的回调
            if ("screenShot".equals(mWebView.lastAction)) {
                // lastAction picks the capture mode: screenShot captures with the button height
                // and no callback, and printScreen captures from offset 0 and reports the path
                // through saveScreenshotPath.
                X5WebViewHelper.captureX5WebViewUnSharp(this, mWebView, mWebView.buttonHeight, null);
            } else if ("printScreen".equals(mWebView.lastAction)) {
                X5WebViewHelper.captureX5WebViewUnSharp(this, mWebView, 0, path -> saveScreenshotPath(path));
            }
        } else if (requestCode == 9) {
            // Asks for confirmation before dialing the number the page stored on the WebView.
            DialogHelper.showDialog(
                    this,
                    "确定拨号吗？",
                    "电话：" + mWebView.phoneNumber,
                    false,
                    "确定",
                    dialog -> callPhoneNumber(dialog),
                    "取消",
                    dialog -> dismissDialog(dialog)
            );
        } else if (requestCode == 3) {
            //录像权限获取成功之后的回调
            mWebView.onVideoPermissionAllowed();
        } else if (requestCode == 6) {
            //定位权限获取成功之后的回调
            Logger.e("网络定位权限已经打开");
            mWebView.startLocation();
        }
    }

    private void saveScreenshotPath(String path) {
        // An empty path changes nothing. Otherwise pendingCallback gets the string "true" and the
        // path is kept on capturedImagePath for later use by the page.
        if (!TextUtils.isEmpty(path)) {
            if (mWebView.pendingCallback != null) {
                mWebView.pendingCallback.onCallBack("true");
            }
            mWebView.capturedImagePath = path;
        }
    }

    private void callPhoneNumber(BaseDialog dialog) {
        // The dialog is closed before the call starts.
        dialog.dismiss();
        UiUtils.doCall(BaseH5Activity.this, mWebView.phoneNumber);
    }

    private static void dismissDialog(BaseDialog dialog) {
        dialog.dismiss();
    }

    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored; only the first
        // grant result is checked.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == 7003) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCameraCapture();
            } else {
                // On denial, the 去设置 button opens this app's system settings page through
                // openAppSettings.
                new AlertDialog.Builder(this).setTitle("无法拍照").setMessage("您未授予拍照权限").setNegativeButton("取消", null).setPositiveButton("去设置", (dialog, which) -> openAppSettings(dialog, which)).create().show();
            }
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        //权限申请失败，打开设置页面
        Intent intent = new Intent();
        // NEW_TASK is added, and the package URI points the settings screen at this app's details.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    protected void onPermissionDenied(int requestCode, String[] deniedList) {
        if (mWebView == null) {
            return;
        }
        // Only printScreen returns "false" to the page; screenShot only shows a toast. A denied
        // location request (6) fails locationCallback; other codes are ignored.
        if (requestCode == 10) {
            if ("screenShot".equals(mWebView.lastAction)) {
                showToast("截图失败，请打开读写手机存储权限");
            } else if ("printScreen".equals(mWebView.lastAction)) {
                showToast("截图失败，请打开读写手机存储权限");
                if (mWebView.pendingCallback != null) {
                    mWebView.pendingCallback.onCallBack("false");
                }
            }
        } else if (requestCode == 6) {
            //定位权限被拒绝
            Logger.e("用户取消授权");
            mWebView.defaultCallBackJson(mWebView.locationCallback, false, "用户取消授权", new JSONObject());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Camera errors are logged so that onStart completes.
        if (mWebView != null && mWebView.cameraView != null)
            try {
                mWebView.cameraView.onStart();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
    }

    @Override
    protected void onDestroy() {
        // The camera view is dropped and both handlers' queues are cleared before the WebView is
        // destroyed, so no queued message runs against a destroyed page.
        if (mWebView != null && mWebView.cameraView != null) {
            mWebView.cameraView = null;
        }

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mWebView && null != mWebView.downloadProgressHandler) {
            mWebView.downloadProgressHandler.removeCallbacksAndMessages(null);
        }
        if (null != mWebView) {
            mWebView.onDestroy();
            // Nulling the field makes the null checks in upload and result callbacks skip work
            // that finishes after destruction.
            mWebView = null;
        }

        super.onDestroy();
    }

    @Override
    public String getPageName() {
        try {
            if (mWebView != null) {
                // Example: host + "/a/b/page?x=1" becomes "/a/b/page?x=1" once the host is
                // removed, and the last segment before "?" gives "page". Without "?" the whole
                // remaining path is returned. Any exception, such as a null URL, falls back to the
                // superclass name.
                String url = mWebView.getUrl().replace(getH5Host(), "");
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("?")) {
                        String[] tempStrings = url.split("\\?");
                        String[] tempStrings2 = tempStrings[0].split("/");
                        url = tempStrings2[tempStrings2.length - 1];
                    }
                    return url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getPageName();
    }

    /**
     * 更新页面顶部栏
     */
    public final void changeTopBar(boolean show, boolean lightTitleBar, boolean isCustomColor,
                                   String title, String titleBarColor, boolean show_status_bar_child, boolean light_status_bar, boolean canBack) {
        if (mTitleBarViewController == null) {
            Logger.e(this.getLocalClassName() + "mTitleBarViewController未初始化");
            return;
        }
        if (show) {
            mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);

            int textColor;
            //设置TopBar的文字颜色及返回图标
            if (lightTitleBar) {
                // Text and icon follow lightTitleBar XOR isCustomColor. When exactly one is true,
                // the text is white, the back icon is white and the divider is hidden; when both
                // or neither are true, the text is #27313E with the dark icon and the divider
                // shown.
                if (isCustomColor) {
                    textColor = Color.parseColor("#27313E");
                    mTitleBarViewController.backIcon.setImageResource(R.mipmap.business_base_icon_unite_back);
                    mTitleBarViewController.lineView.setVisibility(View.VISIBLE);
                } else {
                    textColor = Color.parseColor("#FFFFFF");
                    mTitleBarViewController.backIcon.setImageResource(R.mipmap.business_base_icon_unite_white_back);
                    mTitleBarViewController.lineView.setVisibility(View.GONE);
                }

            } else {

                if (isCustomColor) {
                    textColor = Color.parseColor("#FFFFFF");
                    mTitleBarViewController.backIcon.setImageResource(R.mipmap.business_base_icon_unite_white_back);
                    mTitleBarViewController.lineView.setVisibility(View.GONE);
                } else {
                    textColor = Color.parseColor("#27313E");
                    mTitleBarViewController.backIcon.setImageResource(R.mipmap.business_base_icon_unite_back);
                    mTitleBarViewController.lineView.setVisibility(View.VISIBLE);
                }
            }

            int backgroundColor;
            try {
                // A color string that cannot be parsed (for example null) falls back to white; the
                // status bar below uses the same rule.
                backgroundColor = Color.parseColor(titleBarColor);
            } catch (Exception e) {
                backgroundColor = Color.parseColor("#FFFFFF");
            }

            mTitleBarViewController.contentLayout.setBackgroundColor(backgroundColor);
            mTitleBarViewController.titleText.setTextColor(textColor);
            // A null or empty title leaves the current title text unchanged.
            if (NullCheckUtils.checkNotNull(title)) {
                mTitleBarViewController.titleText.setText(title);
            }

            //需要titleBar，但是不需要返回按钮
            if (canBack) {
                mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
            } else {
                mTitleBarViewController.backLayout.setVisibility(View.GONE);
            }
        } else {
            mTitleBarViewController.contentLayout.setVisibility(View.GONE);
        }

        // 处理系统TopBar
        if (show_status_bar_child) {
            mTitleBarViewController.statusBar.setVisibility(View.VISIBLE);

            int topBarBG;
            //设置System的背景色
            try {
                topBarBG = Color.parseColor(titleBarColor);
            } catch (Exception e) {
                topBarBG = Color.parseColor("#FFFFFF");
            }
            mTitleBarViewController.statusBar.setBackgroundColor(topBarBG);

            //手动打开系统的TopBar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            //设置字体颜色
            StatusBarUtils.setStatusBarTextColor(this, light_status_bar);
        } else {

            mTitleBarViewController.statusBar.setVisibility(View.GONE);

            //手动关闭系统的TopBar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 获得返回监听
     *
     * @return 返回监听
     */
    public BackPressListener getOnBackKeyDownListener() {
        // Returns the single listener consulted by backAndFinishActivity after the page's own back
        // callback.
        return onBackKeyDownListener;
    }

    /**
     * 添加返回监听
     *
     * @param onBackKeyDownListener 返回监听
     */
    public void addOnKeyDownListener(BackPressListener onBackKeyDownListener) {
        // Replaces any earlier listener; passing null removes it.
        this.onBackKeyDownListener = onBackKeyDownListener;
    }

    /**
     * 获取页面Intent携带的附参数据，以JSONObject方式返回
     *
     * @return 页面Intent携带的附参数据，以JSONObject方式返回
     */
    public JSONObject getIntentData() {
        JSONObject jsonObject = new JSONObject();
        // With no intent or no extras, an empty object is returned. Otherwise the extras are
        // turned into a map and round-tripped through fastjson to get a JSONObject.
        if (NullCheckUtils.checkNotNull(getIntent()) && NullCheckUtils.checkNotNull(getIntent().getExtras())) {
            jsonObject = JSONObject.parseObject(JSON.toJSONString(bundleToMap(getIntent().getExtras())));
        }
        return jsonObject;
    }

    private Map<String, Object> bundleToMap(Bundle extras) {
        Map<String, Object> map = new HashMap<>();

        Set<String> keySet = extras.keySet();

        for (String s : keySet) {
            // The h5config key is skipped whatever its case. List values are read through
            // getSerializable and all others through get.
            if ("h5config".equalsIgnoreCase(s)) continue;
            if (extras.getSerializable(s) instanceof List) {
                map.put(s, extras.getSerializable(s));
            } else {
                map.put(s, extras.get(s));
            }
        }
        return map;
    }
}
