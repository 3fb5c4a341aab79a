/*
 * Downloads, unpacks and installs product packages for one type, and provides the asset and cache
 * root paths for ew_ and rn_. downloadProduct uses a delta patch URL when both a ppd base and a
 * local version exist, then enqueues the task with DownloadManager. On success the temporary file
 * is renamed to a zip named after the URL hash and unzipped on the io scheduler into a fresh
 * sibling directory; a delta package is merged there, and FolderRenameManager moves the result to
 * path. A delta failure at download, rename or merge restarts the flow as a full download with the
 * same callback, and full-download failures go to callback.onFailed.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.ew.EwFolder;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.BiffMerger;
import cn.DorteMex.bridge.util.FileUtils2;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.download.DownloadCallback2;
import cn.DorteMex.ew.download.DownloadManager;
import cn.DorteMex.ew.download.DownloadTask;
import cn.DorteMex.ew.track.WebTracker;
import cn.DorteMex.ew.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.List;

public class ProductUpdater {

    /**
     * Returns true only for the public product, whose whole root is cleared and whose version
     * entry is left untouched; any other name clears just its own folder and blanks its recorded
     * version.
     */
    static boolean clearFolderCache(String name, EwFolder folder, final String type) {
        Logger.i("EWSDK  clearCaheFolder " + name);
        if (TextUtils.equals(name, "public")) {
            LocalWebLoader.clearFiles(folder.root());
            return true;
        } else {
            LocalWebLoader.clearFiles(folder.path(name));
            EwPrefs.putString(EwPrefs.getSpKeyVersion(type, name), "");
            return false;
        }

    }

    static void downloadProduct(final String type, final String eventSource, final String path, final EwProduct product, boolean isDelta, final UpdateCallback callback) {
        DownloadTask downloadTask;
        String baseStr = EwSdk.getInstance().getDownLoadWebDir();
        // The zip is named by the URL's hashCode, so one URL always maps to one file name, e.g.
        // hash 12345 gives <dir>12345.zip; a negative hash keeps its minus sign.
        final String zipPath = baseStr + product.getUrl().hashCode() + ".zip";
        String tempPath = zipPath + ".temp";
        // The unpack target sits next to path and is named by the current millis plus the product
        // hash, so repeated runs get distinct directories.
        final String tempDir = new File(path).getParent() + "/" + System.currentTimeMillis() + product.getHash();
        String downloadUrl = product.getUrl();
        // Falls back to the full URL when no patch URL can be built, and clears isDelta so a later
        // failure is reported instead of retried.
        if (isDelta) {
            downloadUrl = getDeltaUrl(type, product);
            if (TextUtils.isEmpty(downloadUrl)) {
                downloadUrl = product.getUrl();
                isDelta = false;
            }
        }
        if (isDelta) {
            Logger.i("EWSDK 增量更新 name=" + product.getName() + " url=" + downloadUrl);
        } else {
            Logger.i("EWSDK 全量更新 name=" + product.getName() + " url=" + downloadUrl);
        }

        // Copied into finals so the anonymous callbacks can capture them.
        final boolean useDelta = isDelta;
        final String finalDownloadUrl = downloadUrl;
        downloadTask = new DownloadTask(downloadUrl, tempPath, product.getPriority(), product.getName(), new DownloadCallback2() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(File file) {
                Logger.i("JsBridgeDebug EWSDK:  act downLoad  onSuccess  " + file.getPath());
                File newFile = new File(zipPath);
                // The download lands at tempPath and is only used once it has been renamed to
                // zipPath.
                if (file.renameTo(newFile)) {
                    Single.create(new SingleOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                            // Unzipping, merging and renaming run off the main thread on the io
                            // scheduler.
                            boolean unZipSuccess = unzipProduct(zipPath, tempDir);
                            WebTracker.getInstance().actWorkFlowTrack("解压更新包", unZipSuccess ? "成功" : "失败", product.getUrl(), "", 0, product.getUrl(), "", TextUtils.equals(type, "ew_") ? "EW" : "RN", eventSource, product.getName() + "_" + product.getVersion());
                            if (unZipSuccess) {
                                if (useDelta) {
                                    // Merges the patch in tempDir for this product; if that fails,
                                    // a full download starts and this run ends with false without
                                    // calling the callback itself.
                                    boolean ret = BiffMerger.mergeBiff(product.getName(), tempDir);
                                    WebTracker.getInstance().actWorkFlowTrack("增量合成", "增量合成结果：" + ret, "", tempDir + " -> " + path, 0, finalDownloadUrl, "", TextUtils.equals(type, "ew_") ? "EW" : "RN", eventSource, product.getName() + "_" + product.getVersion());

                                    Logger.d("JsBridgeDebug EWSDK " + product.getName() + "增量合成结果 " + ret);
                                    if (!ret) {
                                        Logger.d("JsBridgeDebug EWSDK " + product.getName() + "增量合成失败,重试全量更新");
                                        downloadProduct(type, eventSource, path, product, false, callback);
                                        WebTracker.getInstance().actWorkFlowTrack("增量失败重试", "", "", "增量合成失败", 0, finalDownloadUrl, "", TextUtils.equals(type, "ew_") ? "EW" : "RN", eventSource, product.getName() + "_" + product.getVersion());
                                        emitter.onSuccess(false);
                                        return;
                                    }
                                }
                                Logger.d("JsBridgeDebug EWSDK 解压成功 url = " + product.getUrl());
                                // The callback is handed to FolderRenameManager; this method never
                                // calls onSuccess itself.
                                int ret = FolderRenameManager.getInstance().renameFile(product.getName(), tempDir, path, callback);
                                WebTracker.getInstance().actWorkFlowTrack("重命名包", "重命名包结果：" + ret, "", tempDir + " -> " + path, 0, product.getUrl(), "", TextUtils.equals(type, "ew_") ? "EW" : "RN", eventSource, product.getName() + "_" + product.getVersion());

                            } else if (callback != null) {
                                callback.onFailed("解压失败");
                            }
                            emitter.onSuccess(unZipSuccess);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {

                        }
                    });

                } else {

                    // A delta file whose rename fails is retried as a full download; a failed
                    // full-download rename is reported to the callback.
                    if (useDelta) {
                        Logger.i("JsBridgeDebug EWSDK " + product.getName() + "增量rename失败，重试全量更新");
                        downloadProduct(type, eventSource, path, product, false, callback);
                        WebTracker.getInstance().actWorkFlowTrack("增量失败重试", "", "", "增量rename失败", 0, finalDownloadUrl, "", TextUtils.equals(type, "ew_") ? "EW" : "RN", eventSource, product.getName() + "_" + product.getVersion());
                    } else {
                        if (callback != null) {
                            callback.onFailed("rename zip 失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

                // A delta failure retries as a full download and a full run never retries; full
                // failures pass code|msg to the callback, e.g. 404|Not Found.
                if (useDelta) {
                    Logger.i("JsBridgeDebug EWSDK " + product.getName() + "增量下载失败，重试全量更新");
                    downloadProduct(type, eventSource, path, product, false, callback);
                    WebTracker.getInstance().actWorkFlowTrack("增量失败重试", "", "", "增量下载失败", 0, finalDownloadUrl, "", TextUtils.equals(type, "ew_") ? "EW" : "RN", eventSource, product.getName() + "_" + product.getVersion());
                } else {
                    Logger.i("JsBridgeDebug EWSDK 全量下载失败" + product.getName());
                    if (callback != null) {
                        callback.onFailed(code + "|" + msg);
                    }
                }
            }
        });
        // Enqueues and returns at once; every outcome arrives later through the task callbacks.
        DownloadManager.getInstance().enqueue(downloadTask);
    }

    /**
     * An empty result means no delta; e.g. ppd base B, local version 1.0 and online 1.1 give
     * B/patch/1.0-1.1.zip.
     */
    private static String getDeltaUrl(String type, EwProduct product) {
        if (TextUtils.isEmpty(product.getPpd())) {
            return "";
        }
        String localVersion = EwPrefs.getString(EwPrefs.getSpKeyVersion(type, product.getName()));
        if (TextUtils.isEmpty(localVersion)) {
            return "";
        }
        return product.getPpd() + "/patch/" + localVersion + "-" + product.getVersion() + ".zip";
    }

    /**
     * Any exception from unzipFolder becomes false, and its message is logged.
     */
    private static boolean unzipProduct(String zipPath, String tempDir) {
        Logger.i("EWSDK unEwZip  " + zipPath);
        boolean unZipSuccess = true;
        try {
            Logger.i("JsBridgeDebug EWSDK unEwZip to " + tempDir);
            FileUtils2.unzipFolder(zipPath, tempDir);
        } catch (Exception e) {
            unZipSuccess = false;
            Logger.e("EWSDK unEwZip  " + e.getMessage());
        }
        return unZipSuccess;
    }

    /**
     * Skips null or empty image lists; otherwise hands the whole list to the SDK image loader.
     */
    public static void preloadImage(EwProduct newProduct) {
        List<String> images = newProduct.getImages();
        if (images != null && !images.isEmpty()) {
            EwSdk.getInstance().getImageLoader().loadImages(images);
        }
    }

    /**
     * Any type other than ew_, including null, maps to the rn directory.
     */
    public static String getCacheRootDir(String type) {
        if (TextUtils.equals(type, "ew_")) {
            return EwSdk.getInstance().getEwDir();
        } else {
            return EwSdk.getInstance().getRnDir();

        }

    }

    /**
     * Any type other than ew_ gets the rn asset root.
     */
    public static String getLocalRootDir(String type) {
        if (TextUtils.equals(type, "ew_")) {
            return "/android_asset/www/";
        } else {
            return "assets://rn/";

        }
    }
}
