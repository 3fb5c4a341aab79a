/*
 * Static entry point that turns one file path into an upload run by UploadManager, and adapts the
 * list-based result to a single-file callback. init stores the application context, API version
 * and channel for the getters. Each startNotRefreshToken overload fills in defaults and calls the
 * full one. That one wraps the path in a one-element list, builds an UploadConfig with URLs from
 * IUploadService and DefaultUploadNetWork as the uploader, and starts the manager. On finish the
 * callback gets that path's result or a failure message, a tracking event is sent, and the local
 * file may be deleted.
 */
package com.dortemex.android.platform.upload.ui;

import android.content.Context;

import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;
import com.dortemex.android.platform.upload.DefaultUploadNetWork;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.UploadManager;
import com.dortemex.android.platform.upload.callback.ProgressListener;
import com.dortemex.android.platform.upload.callback.UploadListener;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadStarter {
    private static Context appContext;
    private static String apiVersion;
    private static String channel;

    /**
     * 初始化接口，在外部调用上传前初始化
     */
    public static void init(Context appContext, String apiVersion, String channel) {
        // The application context is stored instead of the given one, so the static field does not
        // hold an Activity. A null context keeps any earlier value, while version and channel are
        // always overwritten.
        if (appContext != null) {
            UploadStarter.appContext = appContext.getApplicationContext();
        }
        UploadStarter.apiVersion = apiVersion;
        UploadStarter.channel = channel;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAPIVersion() {
        return apiVersion;
    }

    public static String getChannel() {
        return channel;
    }

    private static void uploadFileList(List<String> imagePathList, ProgressListener progressListener, UploadListener listener, UploadConfig.Type type, boolean isRefreshToken, UploadConfig.UploadBizType businessType, String customDirPath) {
        // A list rejected by NullCheckUtils.checkNull starts nothing, and no listener is ever
        // called.
        if (NullCheckUtils.checkNull(imagePathList)) {
            LogUtil2.i("上传的文件地址为空");
            return;
        }
        // Both endpoint URLs are read from the registered IUploadService on every call.
        String resultUrl = THServiceManager.get(IUploadService.class).getResultUrl();
        String authorizationUrl = THServiceManager.get(IUploadService.class).getAuthorizationUrl();
        // Every path through this class passes a null progressListener, so UploadManager sends no
        // per-file progress.
        UploadConfig config = new UploadConfig.UploadConfigBuilder()
                .setResultUrl(resultUrl)
                .setAuthorizationUrl(authorizationUrl)
                .setImagePathList(imagePathList)
                .setUploadListener(listener)
                .setUploadNetWork(DefaultUploadNetWork.class)
                .setSingleUploadListener(progressListener)
                .setType(type)
                .uploadBizType(businessType)
                .setCustomDirPath(customDirPath)
                .setRefreshToken(isRefreshToken)
                .build();
        UploadManager manager = new UploadManager(config);
        // Returns at once; the upload runs on UploadManager's thread pool and results arrive
        // through the listener.
        manager.startUpload();
    }

    private static void uploadFile(String imagePath, UploadListener listener, UploadConfig.Type type, boolean isRefreshToken, UploadConfig.UploadBizType businessType, String customDirPath) {
        uploadFile(imagePath, null, listener, type, isRefreshToken, businessType, customDirPath);
    }

    private static void uploadFile(String imagePath,
                                   ProgressListener progressListener,
                                   UploadListener listener,
                                   UploadConfig.Type type,
                                   boolean isRefreshToken,
                                   UploadConfig.UploadBizType businessType,
                                   String customDirPath) {
        List<String> imagePathList = new ArrayList<>(1);
        imagePathList.add(imagePath);
        uploadFileList(imagePathList, progressListener, listener, type, isRefreshToken, businessType, customDirPath);
    }

    /**
     * Every overload passes false for the token-refresh flag. Unset options default to a null
     * business type, an empty custom directory and reported true, which keeps the local file.
     */
    public static void startNotRefreshToken(String imagePath, UploadResultCallback completionHandler, UploadConfig.Type isTypeSame, boolean reported) {
        startNotRefreshToken(imagePath, completionHandler, isTypeSame, null, "", reported);
    }

    public static void startNotRefreshToken(String imagePath, UploadResultCallback completionHandler, UploadConfig.Type isTypeSame, String customDirPath) {
        startNotRefreshToken(imagePath, completionHandler, isTypeSame, null, customDirPath, true);
    }

    public static void startNotRefreshToken(String imagePath, UploadResultCallback completionHandler, UploadConfig.Type isTypeSame) {
        startNotRefreshToken(imagePath, completionHandler, isTypeSame, null, "", true);
    }

    public static void startNotRefreshToken(String imagePath, UploadResultCallback completionHandler, UploadConfig.Type isTypeSame, UploadConfig.UploadBizType businessType, String customDirPath) {
        startNotRefreshToken(imagePath, completionHandler, isTypeSame, businessType, customDirPath, true);
    }

    public static void startNotRefreshToken(String imagePath, UploadResultCallback completionHandler, UploadConfig.Type isTypeSame, UploadConfig.UploadBizType businessType) {
        startNotRefreshToken(imagePath, completionHandler, isTypeSame, businessType, "", true);
    }

    public static void startNotRefreshToken(String imagePath, UploadResultCallback completionHandler, UploadConfig.Type isTypeSame, UploadConfig.UploadBizType businessType, boolean reported) {
        startNotRefreshToken(imagePath, completionHandler, isTypeSame, businessType, "", reported);
    }

    public static void startNotRefreshToken(String imagePath, UploadResultCallback completionHandler, UploadConfig.Type isTypeSame, UploadConfig.UploadBizType businessType, String customDirPath, boolean reported) {
        uploadFile(imagePath, new UploadListener() {
            @Override
            public void progress(long remain, long length) {
                // These are the byte counts UploadManager sums over all paths, here just the one.
                completionHandler.Progress(remain, length);
            }

            @Override
            public void finish(Map<String, Object> results, List<String> successUrls, List<String> failedUrls) {
                try {
                    // With one path, a successful run puts it in successUrls and its result is
                    // looked up by the same path. If the report step returns another type the cast
                    // throws, and that is handled below as a failure.
                    if (NullCheckUtils.checkNotNull(successUrls)) {
                        completionHandler.success((UploadResultResponse) results.get(imagePath));
                        trackUploadSuccess(isTypeSame);
                    } else {
                        completionHandler.failed("上传失败");
                        trackUploadFailure(isTypeSame);
                    }
                } catch (Exception exception) {
                    // Any exception from the branch above, including a failed cast, reaches the
                    // callback as failed with its message.
                    LogUtil2.e(exception.getMessage());
                    completionHandler.failed(exception.getMessage());
                    trackUploadFailure(isTypeSame);
                } finally {
                    // 未设置 reported 时上传结束后删除本地文件
                    if (!reported) {
                        // Being in finally, this deletion happens after success and failure alike
                        // when reported is false, on a ThreadPoolManager thread.
                        ThreadPoolManager.getInstance().execute(() -> deleteLocalFile(imagePath));
                    }
                }
            }

            private static void deleteLocalFile(String imagePath) {
                FileUtils2.deleteFile(imagePath);
            }
        }, isTypeSame, false, businessType, customDirPath);
    }

    private static void trackUploadSuccess(UploadConfig.Type isTypeSame) {
        // Only VIDEO and IMG send a tracking event; any other type sends none.
        if (isTypeSame.equals(UploadConfig.Type.VIDEO)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "视频 - 上传成功", "clickElement");
        } else if (isTypeSame.equals(UploadConfig.Type.IMG)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "图片 - 上传成功", "clickElement");
        }
    }

    private static void trackUploadFailure(UploadConfig.Type isTypeSame) {
        if (isTypeSame.equals(UploadConfig.Type.VIDEO)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "视频 - 上传失败", "clickElement");
        } else if (isTypeSame.equals(UploadConfig.Type.IMG)) {
            THServiceManager.get(IUploadService.class).trackResult("upload", "/uploadTask", "图片 - 上传失败", "clickElement");
        }
    }

    /**
     * The callback given to startNotRefreshToken. Progress receives the summed bytes uploaded and
     * the summed total from UploadManager.
     */
    public interface UploadResultCallback {
        void success(UploadResultResponse response);

        void failed(String errInfo);

        void Progress(long currentSize, long totalSize);
    }

    /**
     * The result callback under the name the pages' bridges use.
     */
    public interface UploadCallback extends UploadResultCallback {
    }
}
