/*
 * Picks or records a photo or video and reports one path through ResultCallback. Chained setters
 * set flags, then doMediaHandleAction stores the activity and starts one flow with its own request
 * code. The host activity must pass its onActivityResult to this same instance, which reads the
 * result for that code. A crop can first start one more activity before the result is reported.
 * Successful image paths go through dispatchResult, which can add a watermark and then reports the
 * path from a task run by UploadExecutor; failures and videos reach the callback directly.
 */
package cn.dortemex.easygo.platform.paths;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.dortemex.easygo.platform.tools.ContextHolder;
import cn.dortemex.easygo.platform.tools.DateUtils;
import com.dortemex.android.lib.util.FileUtils2;
import cn.dortemex.easygo.platform.tools.WatermarkImageUtil;

import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picker.imagepicker.ui.ImageGridActivity;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.RomUtils;
import com.dortemex.android.lib.util.TimeUtils;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.upload.util.UploadExecutor;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.zhongjh.albumcamerarecorder.b.e;
import com.zhongjh.albumcamerarecorder.b.g;

import gaode.zhongjh.com.common.entity.MultiMedia;
import gaode.zhongjh.com.common.entity.b_2;
import gaode.zhongjh.com.common.enums.MimeType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MediaPicker {
    /**
     * Held weakly so the picker does not keep the activity alive; every launch and every file path
     * reads the activity through this reference.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set each time a crop is started. The crop result for code 236 reports this file's path.
     */
    private File cropFile;
    private boolean isRecorder = false;
    private boolean isPickPhoto = false;
    private boolean isPickVideo = false;
    private boolean needCrop = false;
    private boolean needWater = false;
    private boolean needLogoWaterPic = false;
    private int recordTime;
    /**
     * The aspect values are also sent as the crop's outputX and outputY.
     */
    private int cropAspectX;
    private int cropAspectY;
    /**
     * Used by the album storage setting, with "easygo/images" when empty, and passed to PhotoUtil
     * for path lookups.
     */
    private String directory;
    /**
     * When empty, dispatchResult builds a default text from today's date, weekday and time.
     */
    private String waterMsg;

    public MediaPicker setIsRecorder(boolean flag) {
        this.isRecorder = flag;
        return this;
    }

    public MediaPicker setRecordTime(int time) {
        this.recordTime = time;
        return this;
    }

    public MediaPicker setIsPickPhoto(boolean flag) {
        this.isPickPhoto = flag;
        return this;
    }

    public MediaPicker setIsPickVideo(boolean flag) {
        this.isPickVideo = flag;
        return this;
    }

    public MediaPicker setNeedCrop(boolean flag) {
        this.needCrop = flag;
        return this;
    }

    public MediaPicker setCropRatio(int cropAspectX, int cropAspectY) {
        this.cropAspectX = cropAspectX;
        this.cropAspectY = cropAspectY;
        return this;
    }

    public MediaPicker setDirectory(String directory) {
        this.directory = directory;
        return this;
    }


    /**
     * Without a callback, onActivityResult returns at once and nothing is reported.
     */
    private ResultCallback callback;

    public interface ResultCallback {
        void handleResult(boolean isSuccess, String result, boolean isVideo);
    }

    public MediaPicker setCallBack(ResultCallback callBack) {
        this.callback = callBack;
        return this;
    }

    /**
     * Must run before onActivityResult, because it stores the activity reference the result
     * handling uses. Flags are checked in a fixed order: with both isPickPhoto and isRecorder set,
     * only the image grid opens. With no flag set, the album image picker is used.
     */
    public MediaPicker doMediaHandleAction(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (isPickPhoto) {
            return startImageGrid();
        }
        if (isPickVideo) {
            return pickVideo();
        }
        if (isRecorder) {
            return startVideoRecord();
        } else {
            return pickImage();
        }
    }

    private MediaPicker pickImage() {
        // Restricts the camera settings to image types, the same set the selector chooses from.
        com.zhongjh.albumcamerarecorder.b.c config = new com.zhongjh.albumcamerarecorder.b.c();
        config.mimeTypeSet(MimeType.ofImage());
        e selector =
                g.from(activityRef.get()).choose(MimeType.ofImage());
        selector.cameraSetting(config);
        // Shows a fixed toast text whatever message the listener receives.
        selector.setOnMainListener(message -> {
            showRecordLimitToast(message);
        }).allStrategy(
                new b_2(true,
                        ContextHolder.getContext().getPackageName() + ".fileprovider", TextUtils.isEmpty(directory) ? "easygo/images" : directory)).imageEngine(new AlbumImageEngine()).
                maxSelectablePerMediaType(1, 1, 1)
                .forResult(235);
        return this;
    }

    private static void showRecordLimitToast(String message) {
        ToastHelper.showInfo(ContextHolder.getContext(), "自定义失败信息：录音已经达到上限");
    }

    private MediaPicker startVideoRecord() {
        // Records for at most recordTime, at a bit rate of 1024 * 1024 = 1048576, 15 frames per
        // second, with compression on.
        VideoConfigV2 videoConfig = new VideoConfigV2.Builder()
                .setRecordMaxTime(recordTime)
                .setBitRate(1024 * 1024)
                .setFrameRate(15)
                .setNeedCompress(true)
                .build();
        VideoRecordActivity.goVideoRecorder(activityRef.get(), 9001, videoConfig);
        return this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.callback == null) {
            return;
        }
        // Any result that is not OK is reported as a failure with isVideo false, including
        // cancelled video picks.
        if (resultCode != Activity.RESULT_OK) {
            dispatchResult(false, "", false);
        } else {
            switch (requestCode) {
                case 8030:
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null && !images.isEmpty()) {
                        String url = images.get(0).path;
                        // With crop on, nothing is reported yet; the crop's result returns under
                        // code 236.
                        if (needCrop) {
                            // The crop file name adds "_crop" and ".jpg" to the current timestamp,
                            // in the "other" folder.
                            String path = FileUtils2.generatePath(activityRef.get(), "other", TimeUtils.getTimeStamp() + "_crop", ".jpg");
                            cropFile = new File(path);
                            startPhotoCrop(Uri.fromFile(new File(url)), Uri.fromFile(cropFile));
                        } else {
                            dispatchResult(true, url, false);
                        }
                    } else {
                        dispatchResult(false, "", false);
                    }
                    break;
                case 23:
                    // When extra_result_apply is false or missing, no callback is made at all.
                    if (data.getBooleanExtra("extra_result_apply", false)) {
                        Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                        ArrayList<MultiMedia> selected = resultBundle.getParcelableArrayList(
                                "state_selection");
                        if (selected != null && !selected.isEmpty()) {
                            MultiMedia multiMedia = selected.get(0);
                            // Only an image can be reported; a selected non-image is reported as a
                            // failure.
                            if (multiMedia.isImage()) {
                                String url = multiMedia.getUrl();
                                if (needCrop) {
                                    String path = FileUtils2.generatePath(activityRef.get(), "other", TimeUtils.getTimeStamp() + "_crop", ".jpg");
                                    cropFile = new File(path);
                                    startPhotoCrop(Uri.fromFile(new File(url)), Uri.fromFile(cropFile));
                                } else {
                                    dispatchResult(true, url, false);
                                }
                            } else {
                                dispatchResult(false, "", false);
                            }
                        } else {
                            dispatchResult(false, "", false);
                        }

                    }
                    break;
                case 9001:
                    if (data != null && data.getExtras() != null) {
                        String path = data.getExtras().getString("path", "");
                        String thumbnailPath = data.getExtras().getString("imagePath", "");
                        int type = data.getExtras().getInt("type", -1);
                        // Type 0 reports the video path with isVideo true. Type 1 only logs the
                        // thumbnail path and reports nothing, as does any other type.
                        if (type == 0) {
                            //视频
                            Logger.i("视频地址：\n" + path + "\n缩略图地址：" + thumbnailPath);
                            dispatchResult(true, path, true);
                        } else if (type == 1) {
                            //图片
                            Logger.i("图片地址：\n" + thumbnailPath);
                        }
                    } else {
                        // Missing data is reported as a failed video, not a failed image.
                        dispatchResult(false, "", true);
                    }
                    break;
                case 8031:
                    VideoModel info = new PhotoUtil(activityRef.get(), directory).getVideoInfo(data.getData());
                    if (!NullCheckUtils.checkNull(info) && !NullCheckUtils.checkNull(info.path)) {
                        String path = info.path;
                        // The extension check ignores case, so ".MP4" passes. This branch calls
                        // the callback directly, skipping dispatchResult.
                        if ((info.path.toLowerCase().endsWith(".mp4") || info.path.toLowerCase().endsWith(".3gp"))) {
                            callback.handleResult(true, path, true);
                        } else {
                            // A wrong format or missing video info only shows a toast, and the
                            // callback is not called.
                            ToastHelper.showInfo(ContextHolder.getContext(), "视频格式只支持3GP和MP4，请重新选择");
                        }
                    } else {
                        ToastHelper.showInfo(ContextHolder.getContext(), "请重新选择视频");
                    }
                    break;
                case 236:
                    // Reports the file chosen when the crop was started; the crop app wrote to it
                    // through EXTRA_OUTPUT.
                    if (cropFile != null) {
                        dispatchResult(true, cropFile.getAbsolutePath(), false);
                    } else {
                        dispatchResult(false, "", false);
                    }
                    break;
                case 235:
                    int multimediaType = g.obtainMultimediaType(data);
                    // Only types 0, 1 and 3 are handled; any other type returns with no callback.
                    switch (multimediaType) {
                        case 0:
                        case 1:
                        case 3:
                            List<String> paths = g.obtainPathResult(data);
                            if (paths != null && !paths.isEmpty()) {
                                String url = paths.get(0);
                                if (needCrop) {
                                    String path = FileUtils2.generatePath(activityRef.get(), "other", TimeUtils.getTimeStamp() + "_crop", ".jpg");
                                    cropFile = new File(path);
                                    startPhotoCrop(Uri.fromFile(new File(url)), Uri.fromFile(cropFile));
                                } else {
                                    dispatchResult(true, url, false);
                                }
                            } else {
                                dispatchResult(false, "", false);
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private MediaPicker startImageGrid() {
        Intent intent = new Intent(activityRef.get(), ImageGridActivity.class);
        // Request code 8030 is the one handled by case 8030 in onActivityResult.
        activityRef.get().startActivityForResult(intent, 8030);

        return this;
    }

    public MediaPicker setNeedWater(boolean needWater) {
        this.needWater = needWater;
        return this;
    }

    public MediaPicker setWaterMsg(String waterMsg) {
        this.waterMsg = waterMsg;
        return this;
    }

    public MediaPicker setNeedLogoWaterPic(boolean needLogoWaterPic) {
        this.needLogoWaterPic = needLogoWaterPic;
        return this;
    }

    private MediaPicker pickVideo() {
        if (RomUtils.isMeizu()) {
            Intent getVideo = new Intent();
            getVideo.setAction(Intent.ACTION_GET_CONTENT);
            getVideo.setType("video/*");
            activityRef.get().startActivityForResult(getVideo, 8031);
        } else {
            Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            activityRef.get().startActivityForResult(getAlbum, 8031);
        }
        return this;
    }

    private void startPhotoCrop(Uri imageUri, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropAspectX);
        intent.putExtra("aspectY", cropAspectY);
        intent.putExtra("outputX", cropAspectX);
        intent.putExtra("outputY", cropAspectY);
        // The source URI is turned into a file path, then into a URI from FileUtils2 that the crop
        // intent can open.
        String url = new PhotoUtil(activityRef.get(), directory).getPath(imageUri);
        Logger.i("PhotoUtil", " startPhotoZoom url = " + url);
        Uri fileUri = FileUtils2.getFileUri(ContextHolder.getContext(), url);
        intent.setDataAndType(fileUri, "image/*");
        // With return-data false, the crop app writes the JPEG to the output URI instead of
        // returning bitmap data.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The read and write grants let the crop app open the source and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activityRef.get().startActivityForResult(intent, 236);
    }

    /**
     * 分发拍照、相册、录制视频
     *
     * @param isSuccess 是否成功
     * @param path      照片或视频地址
     * @param isVideo   是否视频
     */
    private void dispatchResult(boolean isSuccess, String path, boolean isVideo) {
        // Only successful non-video results with a non-empty path take the watermark and upload
        // route. Every other result reaches the callback at once, unchanged.
        if (!isVideo && isSuccess && !TextUtils.isEmpty(path)) {
            // 需要时加水印
            if (needWater) {
                String msg = waterMsg;
                if (TextUtils.isEmpty(msg)) {
                    // The default is generated for each result and is not stored in waterMsg.
                    msg = "示例应用 " + DateUtils.getTodayDate() +
                            " " + TimeUtils.getWeek(DateUtils.getTodayDate()) + " " + TimeUtils.getNowTime();
                }
                // The watermark is applied before the task is queued, and the task reports the
                // path that getWateredPicUrl returns.
                String bigPath = WatermarkImageUtil.getWateredPicUrl(activityRef.get(), path, msg, needLogoWaterPic);
                UploadExecutor.run(() -> onWatermarkedPicUploaded(bigPath));
            } else {
                // 不加水印
                UploadExecutor.run(() -> onPicUploaded(path));
            }
        } else {
            callback.handleResult(isSuccess, path, isVideo);
        }
    }

    /**
     * Reports the watermarked path as a success for an image.
     */
    private void onWatermarkedPicUploaded(String path) {
        callback.handleResult(true, path, false);
    }

    /**
     * Reports the unchanged image path as a success.
     */
    private void onPicUploaded(String path) {
        callback.handleResult(true, path, false);
    }
}
