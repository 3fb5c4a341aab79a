/*
 * Asks the server for the latest app version and shows an update dialog. After storage permission
 * is granted, it downloads the APK on a worker thread with a progress dialog tracking it, then
 * opens the system installer. Control runs from checkUpdate to showUpdateDialog,
 * requestStoragePermission, startDownload, showProgressDialog, then DownloadRunnable and
 * downloadFile; DownloadProgressHandler turns progress, failure and cancel messages into UI
 * updates. The shared singleton keeps the download URL, target file, Uri and dialog between these
 * steps, and isUpdating makes checkUpdate return early while a flow is under way.
 */
package cn.dortemex.easygo.util.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.dortemex.easygo.ApiUrlsKt;
import cn.dortemex.easygo.R;
import com.dortemex.android.lib.util.FileUtils2;

import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppUpdateManager {

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static AppUpdateManager instance;

    private boolean isUpdating = false;
    /**
     * Static so the static handler class can set it; it starts at 1, the handler sets 3 once
     * progress reaches the maximum, and onInstallClick reads it.
     */
    private static int updateStatus = 1; // 更新状态 1：正在下载中  3：下载完成，等待安装
    private String downloadUrl = "";

    private File apkFile;
    private DownloadProgressHandler downloadHandler;
    private UpdateDialog updateDialog;
    //下载的apk的Uri，如果已经下载过
    private Uri apkUri;

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * 检查app的新版本
     */
    public void checkUpdate(Activity activity) {

        // A null activity or a flow already in progress ends the call without a request.
        if (activity == null || isUpdating) {
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("appChannel", "TuhuYiXing-Android");

        HttpRequest2.builder(activity, ApiUrlsKt.getShopApi(R.string.get_latest_app_version))
                .params(params)
                .loading(false)
                .response(new RequestCallback<AppVersionInfoModel>() {
                    @Override
                    public void success(AppVersionInfoModel appVersionInfoModel) {
                        if (appVersionInfoModel != null) {
                            // Set before the dialog appears so repeat checks are ignored; a null
                            // model leaves the flag false.
                            isUpdating = true;
                            showUpdateDialog(activity, appVersionInfoModel);
                        }
                    }

                    @Override
                    public void failed(int i, String s, String s1) {
                        LogUtil2.e("请求失败:" + s + i);
                    }
                })
                .build()
                .get();
    }

    private void showUpdateDialog(Activity activity, AppVersionInfoModel appVersionInfoModel) {
        this.downloadUrl = appVersionInfoModel.getDownloadUrl();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(String.format("%s版本更新", appVersionInfoModel.getVersionNo()))
                .setMessage("更新内容：\n\n" + appVersionInfoModel.getContent())
                .setPositiveButton("立即更新", (dialog, which) ->
                        requestStoragePermission(activity, dialog, which));
        // Only updateType 1 gets a dismiss button; any other type leaves just the update button
        // and, with setCancelable(false), no way to close the dialog without updating.
        if (appVersionInfoModel.getUpdateType() == 1) {
            dialogBuilder.setNegativeButton("暂不更新", (dialog, which) ->
                    onCancelUpdate(dialog, which));
        }
        dialogBuilder.setCancelable(false);
        // The download URL is already stored even when the dialog is skipped for a finishing
        // activity.
        if (!activity.isFinishing()) {
            dialogBuilder.show();
        }
    }

    private void requestStoragePermission(Activity activity, DialogInterface dialog, int which) {
        PermissionRequest.requestStorage(activity, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                startDownload(activity);
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                // Clears the flag so the next checkUpdate can run again.
                isUpdating = false;
                ToastHelper.showInfo(activity, "请打开存储权限");
            }
        });
    }

    private void onCancelUpdate(DialogInterface dialog, int which) {
        dialog.dismiss();
        isUpdating = false;
    }

    private void showProgressDialog(Activity activity) {
        // The dialog is built once and reused on later downloads, keeping the activity and install
        // listener from its first use.
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(activity, R.style.AlertDialogStyle);
            updateDialog.setOkListener("立即安装", v -> onInstallClick(activity, v));
        }

        updateDialog.show();
        try {
            // The no-argument Handler binds to the calling thread's looper, so progress messages
            // are handled there; it must exist before the worker thread starts, because
            // downloadFile posts to it.
            downloadHandler = new DownloadProgressHandler(activity, updateDialog, apkFile);
            DownloadRunnable downloadRunnable = new DownloadRunnable(activity);
            new Thread(downloadRunnable).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInstallClick(Activity activity, View v) {
        // Status 1 means the download has not reached 100%; status 3 means the bar filled and
        // apkUri may be set.
        if (updateStatus == 1) {
            ToastHelper.showInfo(activity, "正在下载,请稍后");
        } else if (updateStatus == 3) {
            if (apkUri != null) {
                installApk(activity, apkUri);
            }
        }
    }

    //开始下载
    private void startDownload(Activity activity) {
        // An empty generated path aborts with a failure toast and no download.
        String path = getApkPath(activity);
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showInfo(activity, "更新失败");
        } else {
            apkFile = new File(path);
            showProgressDialog(activity);
        }
    }

    private File downloadFile(Activity activity, final String vUrl, final Handler hand,
            File output) throws Exception {
        // Runs only with mounted external storage; otherwise it toasts and returns null, which
        // makes file.exists() in run throw and send the failure message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtil2.i("开始下载" + vUrl);
            URL url = new URL(vUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            // -1 when the server sends no length; in that case the bar's max is fixed after the
            // loop.
            int contentLength = conn.getContentLength();
            updateDialog.progressBar.setMax(contentLength);
            InputStream is = null;
            OutputStream os = null;
            BufferedInputStream bis = null;
            boolean cancelled = false;
            try {
                is = conn.getInputStream();
                os = new BufferedOutputStream(new FileOutputStream(output));
                bis = new BufferedInputStream(is);
                int len = 0;
                int readSum = 0;
                byte[] b = new byte[1024];
                while ((len = bis.read(b)) != -1) {
                    os.write(b, 0, len);
                    readSum += len;
                    // A dialog that is no longer showing counts as cancellation: the loop stops,
                    // and the partial file is deleted after the streams close.
                    if (updateDialog.isShowing()) {
                        Message msg = new Message();
                        msg.what = 1;
                        // Each chunk posts the running total, not the chunk size; for example,
                        // after three full 1024-byte reads, size is 3072.
                        msg.getData().putInt("size", readSum);
                        hand.sendMessage(msg);
                    } else {
                        cancelled = true;
                        break;
                    }
                }
                // With unknown length, the max becomes the byte count and one last message pushes
                // progress to 100%, which lets the handler set status 3 and show the install
                // button.
                if (!cancelled && contentLength < 0) {
                    updateDialog.progressBar.setMax(readSum);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.getData().putInt("size", readSum);
                    hand.sendMessage(msg);
                }
            } finally {
                // Closes output, buffered input and raw input, then disconnects, on every exit
                // from the try block.
                if (os != null) {
                    os.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            }
            if (cancelled) {
                output.delete();
                hand.sendEmptyMessage(-5);
            }
            // A cancelled download still returns the deleted File, so run finds it missing and
            // does not install.
            return output;
        } else {
            showSdCardError(activity);
            return null;
        }
    }

    private void showSdCardError(Activity activity) {
        ToastHelper.showInfo(activity, "SDCard不存在或者被写保护");

    }


    /**
     * Static, with a weak activity reference, so queued messages don't hold the activity; message
     * 1 is progress, -1 is failure and -5 is cancel.
     */
    private static class DownloadProgressHandler extends Handler {
        private final WeakReference<Activity> activityRef;
        private final UpdateDialog dialog;
        private final File apkFile;

        DownloadProgressHandler(Activity activity, UpdateDialog dialog, File apkFile) {
            this.activityRef = new WeakReference<>(activity);
            this.dialog = dialog;
            this.apkFile = apkFile;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://更新进度条
                    int taskSize = msg.getData().getInt("size");
                    dialog.progressBar.setProgress(taskSize);
                    // The percent is truncated; for example, 512000 of 1024000 bytes gives 0.5 and
                    // shows 50%, while 1023999 of 1024000 still shows 99%.
                    float temp =

                            (float) dialog.progressBar.getProgress() / (float) dialog.progressBar
                                    .getMax();
                    int progress = (int) (temp * 100);
                    dialog.progressPercent.setText(progress + "%");

                    // Both checks must hold before the install button appears and the status moves
                    // to 3.
                    if (dialog.progressBar.getProgress() == dialog.progressBar.getMax()
                            && progress == 100) {
                        updateStatus = 3;
                        dialog.posButton.setVisibility(View.VISIBLE);
                    }
                    break;

                case -1:
                    ToastHelper.showInfo(activityRef.get(), "更新失败");
                    // Removes the partial APK left by the failed download.
                    if (apkFile != null && apkFile.exists()) {
                        boolean isDeleted = apkFile.delete();
                        LogUtil2.e(
                                "APPCheckUpdateUtil 更新失败，删除文件" + (isDeleted ? "成功" : "失败"));
                    }
                    break;
                case -5:
                    ToastHelper.showInfo(activityRef.get(), "更新取消");
                    break;

            }
        }
    }

    class DownloadRunnable implements Runnable {

        private final Activity activity;

        DownloadRunnable(Activity activity) {
            this.activity = activity;
        }


        @Override
        public void run() {
            try {
                File file = downloadFile(activity, downloadUrl, downloadHandler, apkFile);
                //下载后的文件可能不存在 所以下面需要判读下载后的文件是否存在
                Thread.sleep(1000);
                // After a one-second pause, a present file gets a Uri kept for the install button,
                // and the installer is also opened right away.
                if (file.exists()) {
                    apkUri = FileUtils2.getFileUri(activity, file);
                    if (apkUri != null) {
                        installApk(activity, apkUri);
                    }
                }

            } catch (Exception e) {
                // Any exception, including the one from a null file, becomes a -1 message, so the
                // handler reports failure and deletes the file.
                Message msg = new Message();
                msg.what = -1;
                downloadHandler.sendMessage(msg);
            } finally {
                // Reset whatever the outcome, so a new check can start.
                isUpdating = false;
            }
        }
    }


    /**
     * 安装APK
     */
    private void installApk(Activity activity, Uri uri) {
        if (uri != null) {
            //安装意图
            Intent installInent = new Intent(Intent.ACTION_VIEW);
            // On N and later, the installer is also granted read access to the Uri, which a
            // content Uri needs; NEW_TASK is set on both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installInent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installInent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                installInent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            installInent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(installInent);
        }
    }

    /**
     * startDownload treats an empty result as failure.
     */
    private String getApkPath(Activity activity) {
        return FileUtils2.generatePath(activity, "other", ".apk");
    }
}
