/*
 * Runs the in-app update flow. checkUpdate asks the platform tool service for version info,
 * handleUpdateModel filters it, and prepareUpdateDialog stores the patch URL, full download URL
 * and MD5 in fields before showing the update dialog. Tapping update asks for storage permission,
 * then prepareDownload picks the target files and startDownload shows the progress dialog and runs
 * DownloadTask on a new thread. That thread downloads a patch or the full APK, then merges the
 * patch with BsDiff or checks the full file's MD5, and posts message codes to UpdateHandler, which
 * updates the progress dialog. Callers of getInstance share one object, so its flags last across
 * checks: after a failed merge, later downloads fetch the full APK.
 */
package com.dortemex.android.platform.tool.checkupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.TimeUtils;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.diff.BsDiff;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.checkupdate.dialog.DownloadDialog;
import com.dortemex.android.platform.tool.checkupdate.dialog.UpdateInfoDialog;
import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;
import com.dortemex.android.platform.tool.service.IPlatformToolService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

public class CheckUpdateHelper {

    private File apkFile;
    private Uri apkUri;

    /**
     * Static so the static nested UpdateHandler can set it to 3. onDownloadButtonClick reads it to
     * choose between the "please wait" toast and installing.
     */
    private static int downloadState = 1; // 用来标示当前下载的状态: 1 下载中, 3 下载完成
    private boolean dialogShowing = false; // 是否正在弹框
    private boolean optionalUpdateDismissed = false; // 非强制升级 点击X关闭弹框,则本次不再提示
    /**
     * Chosen on each check in prepareUpdateDialog and cleared in two places: by prepareDownload
     * when no patch path can be made, and by DownloadTask after a failed merge. It picks both the
     * URL and the target file the task uses.
     */
    private boolean usePatch = false;
    /**
     * Set only after a failed merge. From then on it stops prepareUpdateDialog from choosing the
     * patch, for as long as this instance lives.
     */
    private boolean patchFailed = false;

    private File patchFile;
    private String patchUrl = "";
    private String downloadUrl = "";
    private String md5 = "";
    private DownloadDialog progressDialog;
    private UpdateHandler handler;

    private static CheckUpdateHelper instance;

    /**
     * Created on first call with no locking, so every caller of getInstance shares the same flags
     * and fields.
     */
    public static CheckUpdateHelper getInstance() {
        if (instance == null) {
            instance = new CheckUpdateHelper();
        }
        return instance;
    }

    /**
     * 检查版本更新
     */
    public void checkUpdate(Activity activity) {
       checkUpdate(activity, false);
    }

    public void checkUpdate(Activity activity, final boolean checkUpdateFromManual) {
        // Returns early while an update dialog is up, so checks don't stack dialogs. Only the
        // close button clears dialogShowing.
        if (activity == null || dialogShowing) return;
        final IPlatformToolService service = THServiceManager.get(IPlatformToolService.class);
        if (service == null) return;

        // The result arrives through a callback, and a null model means no update is available.
        service.appCheckUpdate(VersionInfoModel -> handleUpdateModel(checkUpdateFromManual,
                service, activity, VersionInfoModel));
    }

    private void handleUpdateModel(boolean checkUpdateFromManual,
                                   IPlatformToolService service,
                                   Activity activity,
                                   AppVersionInfoModel model) {
        if (model != null) {
            // Type 1 is skipped on automatic checks once the user has closed such a dialog with X.
            // Manual checks still show it, and type 2 is never skipped here.
            if (!checkUpdateFromManual && model.getUpdateType() == 1 && optionalUpdateDismissed) {
                LogUtil2.i("本次已经提示过非强制升级,不再提示.");
                return;
            }
            if (activity.isFinishing()) return;
            // The flag is set before the dialog shows, so checks that come in meanwhile return at
            // the guard above; the service is also told a dialog is up.
            dialogShowing = true;
            service.setIsShowUpdateDialog(true);
            prepareUpdateDialog(activity, model);
        } else {
            // A toast appears only for a manual check, so background checks stay silent when there
            // is nothing new.
            if (checkUpdateFromManual) {
                ToastManager.getInstance().showShort(activity, "当前已是最新版本");
            }
        }
    }

    private void prepareUpdateDialog(Activity activity, AppVersionInfoModel model) {
        // The patch is used only when the model has a non-empty patch URL and no merge has failed
        // before. For example, with patchFailed true the full downloadUrl is used even when a
        // patch URL is present.
        usePatch = model.getPatchInfo() != null && !TextUtils.isEmpty(model.getPatchInfo().getPatchUrl()) && !patchFailed;
        // Stored even when usePatch is false. DownloadTask reads it only when usePatch is true.
        if (model.getPatchInfo() != null)
            patchUrl = model.getPatchInfo().getPatchUrl();
        md5 = model.getMd5();
        downloadUrl = model.getDownloadUrl();

        UpdateInfoDialog dialog = new UpdateInfoDialog(activity);
        dialog.setClickListener(v -> onUpdateDialogClick(activity, dialog, v));
        // The title is chosen by versionType: 1 gives one title, and any other value gives the
        // other. The last setUpdateInfo argument is true only for updateType 2.
        String versionType = model.getVersionType() == 1 ? "版本更新" : "示例内测邀请";
        dialog.setUpdateInfo(
                model.getVersionNo(),
                versionType,
                model.getContent(),
                model.getUpdateType() == 2);
        if (!activity.isFinishing()) {
            dialog.showUpdateDialog();
        }
    }

    private void onUpdateDialogClick(Activity activity, UpdateInfoDialog dialog, View v) {
        // The update button first asks for storage permission and downloads only once it is
        // granted. If the user refuses, only a toast appears and the dialog stays.
        if (v.getId() == R.id.btUpdate) {
            PermissionRequest.requestStorage(activity, new PermissionCallback() {
                @Override
                public void onHasPermission() {
                    prepareDownload(activity);
                }

                @Override
                public void onUserCancelPermission(String... permission) {
                    ToastManager.getInstance().showCenterToast(activity, "请打开存储权限");
                }
            });
        } else if (v.getId() == R.id.ivClose) {
            // Closing records the dismissal that the type-1 check above uses. It also clears
            // dialogShowing so later checks can run, and tells the service no dialog is showing.
            if (dialog != null) {
                dialog.dismissUpdateDialog();
            }
            optionalUpdateDismissed = true;
            dialogShowing = false;
            IPlatformToolService service = THServiceManager.get(IPlatformToolService.class);
            if (service != null) {
                service.setIsShowUpdateDialog(false);
            }
        }
    }

    private void startDownload(Activity activity) {
        // Created once per instance and reused by retries and later downloads. Its button
        // listeners keep the activity passed the first time it was built.
        if (progressDialog == null) {
            progressDialog = new DownloadDialog(activity, R.style.platform_tool_AlertDialogStyle);
            progressDialog.setOkListener("立即安装", v -> onDownloadButtonClick(activity, v));
            progressDialog.setCancelListener("重新安装", v -> onRetryClick(activity, v));
        }

        // A failure to show the dialog is only printed, so the download still starts.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A new handler is made for each download, holding apkFile and usePatch as they are
            // now. It is built on the calling thread, so its messages are handled on that thread's
            // looper.
            handler = new UpdateHandler(activity, progressDialog, apkFile, usePatch);
            // Only md5 is passed in. While it runs, the task reads usePatch, the URLs, the files
            // and the handler from the outer fields.
            DownloadTask downloadTask = new DownloadTask(activity, md5);
            Thread downLoadThread = new Thread(downloadTask);
            downLoadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDownloadButtonClick(Activity activity, View v) {
        // State 1 shows a "please wait" toast, and state 3 installs from the apkUri the task
        // stored. Any other value does nothing.
        if (downloadState == 1) { // 正在下载中
            ToastManager.getInstance().showShort(activity, "正在下载,请稍后");
        } else if (downloadState == 3) { // 下载结束
            if (apkUri != null) {
                installApk(activity, apkUri);
            }
        }
    }

    /**
     * Hides the pressed button and runs the whole preparation again. After a failed merge,
     * usePatch is already false, so the retry fetches the full APK.
     */
    private void onRetryClick(Activity activity, View v) {
        v.setVisibility(View.GONE);
        prepareDownload(activity);
    }

    private void prepareDownload(Activity activity) {
        // An empty path stops the update with a toast before any file or dialog is set up.
        String apkPath = getApkPath(activity);
        if (TextUtils.isEmpty(apkPath)) {
            ToastManager.getInstance().showCenterToast(activity, "更新失败");
            return;
        }
        if (usePatch) {
            // The patch file name adds a timestamp so each attempt gets a new file. If no path can
            // be made, the code falls back to the full download.
            String temp = FileUtils2.generatePath(activity, "other", TimeUtils.getTimeStamp() + "patch", ".apk");
            if (TextUtils.isEmpty(temp)) {
                usePatch = false;
            } else {
                patchFile = new File(temp);
            }
        }
        // apkFile is always the final APK: the full download is written straight into it, or the
        // patch merge writes its output there.
        apkFile = new File(apkPath);
        startDownload(activity);
    }

    /**
     * 上报增量升级的数据(用时，是否增量)
     *
     * @param durationStart  网络请求开始时间
     * @param durationRecord 下载完成开始合并时间
     */
    private void reportDuration(long durationStart, long durationRecord, boolean isSuc) {
        try {
            // Both times are measured up to this moment. If the task starts at 0, finishes
            // downloading at 8000 ms, sleeps to 9000 ms and reports at 9500 ms, duration is 9500
            // and mergeDuration is 500.
            long duration = System.currentTimeMillis() - durationStart;
            long mergeDuration = System.currentTimeMillis() - durationRecord;
            IPlatformToolService service = THServiceManager.get(IPlatformToolService.class);
            if (service != null) {
                JSONObject jso = new JSONObject();
                jso.put("duration", duration);
                jso.put("mergeDuration", mergeDuration);
                // Reads usePatch at call time. On the failed-merge path, the report is sent before
                // the flag is cleared, so it still shows true.
                jso.put("isPatch", usePatch);
                jso.put("mergeResult", isSuc);
                service.sensorTack(jso);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean patchApk(Activity activity, File apk, String md5) {
        // Passes the installed package's code path, the apkFile path (not a parameter), the
        // downloaded patch path and the expected MD5 to BsDiff.patch. Its boolean result decides
        // which branch the task takes.
        return new BsDiff().patch(activity.getPackageCodePath(), apkFile.getAbsolutePath(), apk.getAbsolutePath(), md5);
    }

    /**
     * 下载文件
     */
    private File downloadFile(Activity activity, String url, Handler handler, File apkFile) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showSdCardError(activity);
            return null;
        }
        LogUtil2.i("开始下载" + url);

        URL apkURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) apkURL.openConnection();
        try {
            // This timeout covers only making the connection; reads have no timeout set.
            conn.setConnectTimeout(10000); // 设置超时间为10秒
            // Returns -1 when the server sends no length, and that value goes straight to the
            // progress bar maximum.
            int contentLength = conn.getContentLength();
            progressDialog.progressBar.setMax(contentLength);
            InputStream is = conn.getInputStream();
            try {
                OutputStream os = new BufferedOutputStream(new FileOutputStream(apkFile));
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    // Each chunk adds to the running total, which is posted as message 1. For
                    // example, a 3000-byte body posts 1024, 2048 and then 3000.
                    byte[] buffer = new byte[1024];
                    int total = 0;
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        total += len;
                        // If the progress dialog is closed mid-download, the loop stops early, and
                        // the check below turns that into an exception.
                        if (progressDialog.isShowing()) {
                            Message message = new Message();
                            message.what = 1;
                            message.getData().putInt("size", total);
                            handler.sendMessage(message);
                        } else {
                            break;
                        }
                    }
                    // The download counts as incomplete if the loop left before the end of the
                    // stream, or if a known length doesn't match. For example, contentLength 5000
                    // with the stream ending at 4800 throws, and the task posts -1.
                    if (len != -1 || (contentLength >= 0 && total != contentLength)) {
                        throw new Exception("download incomplete");
                    }
                } finally {
                    // The nested finally blocks close the streams and disconnect even when the
                    // copy throws.
                    os.close();
                    bis.close();
                }
            } finally {
                is.close();
            }
        } finally {
            conn.disconnect();
        }

        return apkFile;
    }

    private static String fileMd5(File file) throws Exception {
        // Reads the file in 8 KB chunks and returns 32 lowercase hex characters. The caller trims
        // the expected value and compares ignoring case, so an uppercase MD5 from the model still
        // matches.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void showSdCardError(Activity activity) {
        ToastManager.getInstance().showCommonToast(activity, "SDCard不存在或者被写保护");
    }

    private void installApk(Activity activity, Uri apkUri) {
        if (apkUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From N onward, the intent also grants read permission on the URI so the installer
            // can open it. Both branches start the installer in a new task.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A failure to launch the installer is only printed and not passed on.
            try {
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getApkPath(Activity activity) {
        return FileUtils2.generatePath(activity, "other", ".apk");
    }

    /**
     * Runs on its own thread and reports only through the handler set up in startDownload. It
     * never touches the dialog views itself.
     */
    class DownloadTask implements Runnable {

        private Activity activity;
        private String md5;

        DownloadTask(Activity activity, String md5) {
            this.activity = activity;
            this.md5 = md5;
        }

        @Override
        public void run() {
            try {
                long duration = System.currentTimeMillis();
                // The source URL and the destination file are both chosen by usePatch, so a patch
                // never overwrites apkFile before the merge.
                File file = downloadFile(activity, usePatch ? patchUrl : downloadUrl, handler, usePatch? patchFile: apkFile);
                Thread.sleep(1000);
                if (file.exists()) {
                    long mergeDuration = System.currentTimeMillis();
                    boolean mergeResult = false;
                    // A failed merge reports, sets patchFailed, clears usePatch and posts 3, and
                    // nothing is installed. The handler then deletes apkFile and shows tvNeg for a
                    // retry. A successful merge posts 2 to show 100%.
                    if (usePatch) {
                        mergeResult = patchApk(activity, file, md5);
                        if (!mergeResult) {
                            reportDuration(duration, mergeDuration, false);
                            patchFailed = true;
                            usePatch = false;
                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                            return;
                        } else {
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    } else if (!TextUtils.isEmpty(md5) && !md5.trim().equalsIgnoreCase(fileMd5(file))) {
                        Message message = new Message();
                        message.what = -1;
                        handler.sendMessage(message);
                        return;
                    }
                    // For full downloads mergeResult is still false here, so the report's
                    // mergeResult is true only after a successful merge.
                    reportDuration(duration, mergeDuration, mergeResult);
                    // Kept in a field so the install button can launch the installer again later.
                    apkUri = FileUtils2.getFileUri(activity, apkFile);
                    if (apkUri != null && apkUri != Uri.EMPTY) {
                        installApk(activity, apkUri);
                    }
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = -1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Holds the activity weakly and uses it only for toasts. The dialog and file are held strongly
     * for the life of this download.
     */
    private static class UpdateHandler extends Handler {

        private WeakReference<Activity> activityRef;
        private DownloadDialog dialog;
        private File file;
        private boolean usePatch;

        UpdateHandler(Activity activity, DownloadDialog dialog, File file, boolean usePatch) {
            this.activityRef = new WeakReference<>(activity);
            this.dialog = dialog;
            this.file = file;
            this.usePatch = usePatch;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -5:
                    ToastManager.getInstance().showCommonToast(activityRef.get(), "更新取消");
                    break;
                case -1:
                    // 下载失败
                    ToastManager.getInstance().showCommonToast(activityRef.get(), "更新失败");
                    // Deletes the apkFile captured at construction and logs whether the delete
                    // worked.
                    if (file != null && file.exists()) {
                        boolean result = file.delete();
                        LogUtil2.e("APPCheckUpdateUtil 更新失败，删除文件" + (result ? "成功" : "失败"));
                    }
                    break;
                case 1:
                    // In patch mode the bar shows the byte count divided by 1.1, truncated: a
                    // total of 1100 sets progress 1000. Here the done state comes only from
                    // message 2.
                    if (usePatch) {
                        int patchSize = msg.getData().getInt("size");
                        dialog.progressBar.setProgress((int) (patchSize / 1.1));
                        LogUtil2.e("size = ");
                        float result = (float) dialog.progressBar.getProgress() / dialog.progressBar.getMax() * 100;
                        dialog.tvProgressPercent.setText((int) result + "%");
                    } else {
                        int size = msg.getData().getInt("size");
                        dialog.progressBar.setProgress(size);
                        // The percent is progress over max, truncated: 1024 of 2048 shows 50%.
                        float result = (float) dialog.progressBar.getProgress() / dialog.progressBar.getMax() * 100;
                        dialog.tvProgressPercent.setText((int) result + "%");
                        // A full download counts as done only when the bar is full and the
                        // truncated percent is 100, for example 2048 of 2048. Then the install
                        // button can act and tvPos is shown.
                        if (dialog.progressBar.getProgress() == dialog.progressBar.getMax() && (int) result == 100) {
                            // 下载完成
                            downloadState = 3;
                            dialog.tvPos.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    // Fills the bar whatever the last chunk showed, then marks the download done
                    // the same way as the full-download branch.
                    dialog.progressBar.setProgress(dialog.progressBar.getMax());
                    dialog.tvProgressPercent.setText("100%");
                    downloadState = 3;
                    dialog.tvPos.setVisibility(View.VISIBLE);
                    break;
                // Like -1, it shows a failure toast and deletes the captured file, but it also
                // reveals tvNeg so the user can retry.
                case 3:
                    ToastManager.getInstance().showCommonToast(activityRef.get(), "更新失败");
                    if (file != null && file.exists()) {
                        boolean result = file.delete();
                        LogUtil2.e("APPCheckUpdateUtil 更新失败，删除文件" + (result ? "成功" : "失败"));
                    }
                    dialog.tvNeg.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
