/*
 * Downloads a plugin APK described by a JSON ServerPluginInfo into the app's internal files
 * directory as <pluginCode>.apk. Once storage permission is granted, a new DownloadTask is
 * created. In front mode it runs on a plain thread behind a DownloadDialog. Otherwise it goes to
 * UpgradeServiceConnection, which binds UpgradeService and passes the task on. The worker thread
 * copies the stream in 1 KB chunks and reports progress either as DownloadHandler messages for the
 * dialog or straight to the DownloadListener2. DownloadHandler turns the success and failure
 * messages into the static downloadState, which the dialog's install button reads.
 */
package com.dortemex.plugin.upgrade;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.checkupdate.dialog.DownloadDialog;
import com.dortemex.plugin.model.ServerPluginInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class PluginDownloader {

    /**
     * Created on the first front-mode start and then reused; downloadFile also sizes its progress
     * bar and checks whether it is still showing.
     */
    private DownloadDialog progressDialog;
    /**
     * Destination set by prepareDownload; DownloadTask writes to it and DownloadHandler deletes it
     * on failure.
     */
    private File targetFile;
    /**
     * Result of the latest DownloadTask run; cleared at the start of each run and read by the
     * install button.
     */
    private File downloadedFile;
    private ServerPluginInfo pluginInfo;
    private DownloadTask downloadTask;
    /**
     * Created lazily once and reused across downloads; it carries the front flag and the listener
     * that the worker thread reads.
     */
    private UpgradeServiceConnection serviceConnection;
    /**
     * Only assigned by showProgressAndStart, so a background download posts no messages unless
     * this downloader has already run a front-mode download.
     */
    private DownloadHandler downloadHandler;

    /**
     * Static, so it is shared by every PluginDownloader: 1 while downloading, 3 after the success
     * message, 0 after a failure message.
     */
    private static int downloadState = 1;


    /**
     * 开启下载
     */
    public void startDownload(final Activity activity, String json, final boolean front, final DownloadListener2 listener) {
        // Parsed before the permission prompt, so pluginInfo is already set when the task later
        // reads pluginCode and pluginUrl.
        pluginInfo = JSONObject.parseObject(json, ServerPluginInfo.class);
        // Everything below runs only after storage permission is granted; on refusal the user gets
        // a toast and nothing is downloaded.
        PermissionRequest.requestStorage(activity, new PermissionCallback() {
            @Override
            public void onHasPermission() {
                if (serviceConnection == null) {
                    serviceConnection = new UpgradeServiceConnection();
                }

                // A fresh task on every call, stored on the connection so the bound service can
                // run it in background mode.
                downloadTask = new DownloadTask(activity);
                serviceConnection.setDownRunnable(downloadTask);

                // A null listener leaves any listener from an earlier call on the reused
                // connection in place.
                if (listener != null) {
                    serviceConnection.setOnTransProgressChangeListener(listener);
                }

                prepareDownload(activity, front);
            }

            @Override
            public void onUserCancelPermission(String... perms) {
                ToastManager.getInstance().showCenterToast(activity, "请打开存储权限");
            }
        });

    }

    /**
     * 显示下载进度Dialog
     */
    private void showProgressAndStart(Activity activity) {
        // The dialog and its install handler are created once; later calls just show it again.
        if (null == progressDialog) {
            progressDialog = new DownloadDialog(activity, R.style.platform_tool_AlertDialogStyle);
            progressDialog.setOkListener("立即安装", view -> onInstallClicked(activity, view));
        }

        // Reset before the thread starts, so the install button answers "wait" until the handler
        // reports success or failure.
        downloadState = 1;
        progressDialog.show();

        try {
            // Built on the calling thread, so this no-argument Handler uses that thread's Looper
            // and applies progress to the dialog there. It must be assigned before the thread
            // starts, because the worker reads it through the outer instance.
            downloadHandler = new DownloadHandler(activity, progressDialog, targetFile);
            new Thread(downloadTask).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 立即安装按钮点击
     */
    private void onInstallClicked(Activity activity, View v) {
        // State 1 shows a wait toast and state 0 does nothing. State 3 passes the file to the
        // listener again, but only in front mode and only if the file still exists.
        if (downloadState == 1) {
            ToastManager.getInstance().showShort(activity, "正在下载,请稍后");
        } else if (downloadState == 3) {
            if (downloadedFile != null && downloadedFile.exists()) {//下载成功
                if (serviceConnection != null) {
                    if (serviceConnection.getOnTransProgressChangeListener() != null &&
                            serviceConnection.isFront()) {
                        serviceConnection.getOnTransProgressChangeListener()
                                .onDownLoadFinish(downloadedFile);
                    }
                }
            }

        }
    }


    private void prepareDownload(final Activity activity, boolean front) {
        // The path always lies under getFilesDir(); for example, pluginCode "abc" gives
        // <filesDir>/abc.apk, which is why downloadFile's internal-storage check passes.
        String downLoadPath = activity.getFilesDir().getAbsolutePath() + File.separator + pluginInfo.pluginCode + ".apk";
        if (TextUtils.isEmpty(downLoadPath)) {
            ToastManager.getInstance().showCenterToast(activity, "更新失败");
        } else {
            targetFile = new File(downLoadPath);
            // Front mode runs the task here with the dialog; background mode lets the bound
            // UpgradeService receive the task through onServiceConnected.
            if (front) {
                serviceConnection.setFront(true);
                showProgressAndStart(activity);
            } else {
                serviceConnection.setFront(false);
                serviceConnection.open(activity);//bindService
            }
        }
    }

    /**
     * 下载文件并保存
     */
    private File downloadFile(final Activity activity, String url, Handler handler, File savedFile) throws Exception {
        // Writing goes ahead when the file is inside internal storage or external storage is
        // mounted; otherwise a toast is shown and null is returned.
        if (savedFile.getAbsolutePath().startsWith(activity.getFilesDir().getAbsolutePath())
                || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            long startTime = System.currentTimeMillis();
            LogUtil2.i("开始下载" + url);
            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setConnectTimeout(10000);
            // getContentLength() is -1 when the server sends no length, and the listener then
            // receives -1 as the total.
            int totalBytes = conn.getContentLength();

            // The dialog exists only if this downloader has started a front-mode download.
            if (progressDialog != null) {
                progressDialog.progressBar.setMax(conn.getContentLength());
            }

            InputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                inputStream = conn.getInputStream();
                outputStream = new BufferedOutputStream(new FileOutputStream(savedFile));
                bufferedInputStream = new BufferedInputStream(inputStream);

                int transferredBytes = 0;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks with a cumulative count; if each read fills the
                // buffer, a 2500-byte body reports 1024, 2048 and then 2500.
                for (int bytesRead; (bytesRead = bufferedInputStream.read(buffer)) != -1; ) {
                    outputStream.write(buffer, 0, bytesRead);
                    transferredBytes += bytesRead;

                    // Background mode pushes every chunk's cumulative count straight to the
                    // listener, on this worker thread.
                    if (serviceConnection != null && !serviceConnection.isFront()) {
                        //来自service
                        if (totalBytes == transferredBytes) {
                            if (serviceConnection != null && serviceConnection.getOnTransProgressChangeListener() != null) {
                                serviceConnection.getOnTransProgressChangeListener().onProgressChange(transferredBytes, conn.getContentLength());
                            }
                        } else {
                            if (serviceConnection != null && serviceConnection.getOnTransProgressChangeListener() != null) {
                                serviceConnection.getOnTransProgressChangeListener().onProgressChange(transferredBytes, conn.getContentLength());
                            }
                        }
                    } else {
                        // In front mode, dismissing the dialog ends the copy loop early; otherwise
                        // the count is posted as message 1 in the "size" extra.
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            break;
                        } else if (handler != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.getData().putInt("size", transferredBytes); //总共下载的字节
                            handler.sendMessage(msg);
                        }
                    }
                }

                // The explicit closes flush the file on the normal path; the finally block repeats
                // them for the exception path, and closeQuietly swallows any error from a second
                // close.
                outputStream.close();
                bufferedInputStream.close();
                inputStream.close();
            } finally {
                closeQuietly(outputStream);
                closeQuietly(bufferedInputStream);
                closeQuietly(inputStream);
                conn.disconnect();
            }
            return savedFile;
        } else {
            showSdCardError(activity);
            return null;
        }
    }

    private void showSdCardError(Activity activity) {
        ToastManager.getInstance().showCommonToast(activity, "SDCard不存在或者被写保护");
    }

    /**
     * A close that tolerates null and discards any exception, so cleanup never replaces the
     * download's own exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }


    /**
     * Static, so it holds the Activity only weakly and touches only the static downloadState of
     * the outer class. Message 1 sets progress from the "size" extra. Message 2 marks success
     * (state 3). Message -1 marks failure (state 0), shows a toast and deletes the target file if
     * it exists.
     */
    public static class DownloadHandler extends Handler {
        private DownloadDialog progressDialog;
        private File apkFile;
        private WeakReference<Activity> activityRef;

        DownloadHandler(Activity activity, DownloadDialog progressDialog, File apkFile) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.progressDialog = progressDialog;
            this.apkFile = apkFile;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int size = msg.getData().getInt("size");
                    progressDialog.progressBar.setProgress(size);
                    break;
                case 2:
                    //下载完成
                    downloadState = 3;
                    break;
                case -1:
                    //更新失败
                    downloadState = 0;
                    // activityRef.get() is null once the Activity has been garbage-collected, and
                    // that null is passed on as is.
                    ToastManager.getInstance().showCommonToast(activityRef.get(), "更新失败");
                    if (apkFile != null && apkFile.exists()) {
                        boolean deleteSuccess = apkFile.delete();
                        LogUtil2.e("APPCheckUpdateUtil 更新失败，删除文件" + (deleteSuccess ? "成功" : "失败"));
                    }
                    break;
            }
        }
    }


    /**
     * An inner class, so run() reads and writes the downloader's pluginInfo, targetFile,
     * downloadHandler, downloadedFile and serviceConnection; startDownload makes one per call.
     */
    public class DownloadTask implements Runnable {

        private Activity activity;

        DownloadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Cleared first, so a failed run cannot leave the previous run's file looking like a
            // success.
            downloadedFile = null;
            try {
                downloadedFile = downloadFile(activity, pluginInfo.pluginUrl, downloadHandler, targetFile);
                // The one-second pause sits inside the try, so it only follows a download that did
                // not throw.
                Thread.sleep(1000L);
            } catch (Exception e) {
                LogUtil2.e("getFileFromServer Exception " + e.getMessage());
                e.printStackTrace();
            }

            // Success is judged only by the file existing, and the listener hears the outcome on
            // this worker thread.
            if (downloadedFile != null && downloadedFile.exists()) {
                if (serviceConnection != null &&
                        serviceConnection.getOnTransProgressChangeListener() != null) {
                    // Message 2, which sets downloadState to 3, is sent only when a listener is
                    // registered.
                    if (downloadHandler != null) {
                        downloadHandler.sendEmptyMessage(2);
                    }
                    serviceConnection.getOnTransProgressChangeListener()
                            .onDownLoadFinish(downloadedFile);
                }
            } else {
                if (serviceConnection != null &&
                        serviceConnection.getOnTransProgressChangeListener() != null) {
                    serviceConnection.getOnTransProgressChangeListener()
                            .onDownLoadFail();
                }

                if (downloadHandler != null) {
                    Message msg = new Message();
                    msg.what = -1;
                    downloadHandler.sendMessage(msg);
                }
            }

            try {
                // In background mode the service is unbound once the task ends. Any exception
                // here, such as unbinding a connection that is not bound, is posted as message -1,
                // which sets downloadState to 0 and deletes the target file.
                if (activity != null && !serviceConnection.isFront()) {
                    activity.unbindService(serviceConnection);
                }
            } catch (Exception e) {
                LogUtil2.e("unbindService Exception " + e.getMessage());
                e.printStackTrace();
                LogUtil2.e(e.getMessage());

                if (downloadHandler != null) {
                    Message msg = new Message();
                    msg.what = -1;
                    downloadHandler.sendMessage(msg);
                }
            }
        }
    }


}
