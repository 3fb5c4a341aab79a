/*
 * Moves a freshly prepared content folder into place, or defers the move while the folder is in
 * use. Each renameFile call, and the replays of deferred calls, runs under this singleton's
 * monitor. lockFolder and releaseFolder keep a per-page use count, and lockWebView and
 * releaseWebView keep the set of loading WebViews. A rename that is blocked by either one is
 * stored in pendingRenames and replayed when the last matching release happens. Renames of the
 * "public" folder also set pubOnRename and notify the registered DoneCallback listeners when they
 * end.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.util.FileUtils2;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FolderRenameManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    static FolderRenameManager    INSTANCE       = new FolderRenameManager();

    /**
     * Per page id, the number of lockFolder calls not yet released. A key is removed instead of
     * being set to 0, so a present key always means a count of at least 1.
     */
    HashMap<String, Integer> folderLocks    = new HashMap<>();
    /**
     * Ids of WebViews that are loading a scene; any entry blocks only the "public" rename. Because
     * this is a set, locking the same id twice is undone by a single release.
     */
    Set<Integer>             lockedWebViews = new HashSet<>();

    /**
     * At most one deferred rename per page id. A later blocked call for the same id overwrites the
     * earlier one, so the earlier request's callback is never invoked.
     */
    HashMap<String, PendingRename> pendingRenames = new HashMap<>();
    CopyOnWriteArrayList<DoneCallback> pubRenameListeners = new CopyOnWriteArrayList<>();
    /**
     * True from the start of a "public" rename until its listeners have run, on both the success
     * and the exception path. Callers read it without the monitor through isPubOnRename.
     */
    boolean                        pubOnRename = false;

    private FolderRenameManager() {

    }

    public static FolderRenameManager getInstance() {
        return INSTANCE;
    }


    /**
     * @param pageId 内容产品的ID
     * @param TMPDir 内容产品的临时文件夹
     * @param targetDir 内容产品的目标文件夹
     * @return 0表示复制重命名成功， 2表示被锁定等待重命名，1表示失败
     *
     * 文件重命名，如果没有被锁定的情况下立即执行
     * 如果被锁定，则等待锁定后执行解锁
     */
    public int renameFile(final String pageId, final String TMPDir, final String targetDir, final UpdateCallback cb) {
        // A result of 2 means the callback is not called now; it fires when releaseFolder or
        // releaseWebView replays the stored request, and the replay's own return value is only
        // logged.
        synchronized (this) {
            // 判断是否被锁定
            Integer locks = folderLocks.get(pageId);
            if (locks != null && locks > 0) {
                PendingRename pendingRename = new PendingRename(pageId, TMPDir, targetDir, cb);
                pendingRenames.put(pageId, pendingRename);
                Logger.debug("JsBridgeDebug status " + pageId + "重命名阻塞ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                return 2;
            }
            // 只要有场景正在加载，pub无法重命名
            if (TextUtils.equals("public", pageId) && !lockedWebViews.isEmpty()) {
                PendingRename pendingRename = new PendingRename(pageId, TMPDir, targetDir, cb);
                pendingRenames.put(pageId, pendingRename);
                Logger.debug("JsBridgeDebug status " + pageId + "Pub重命名阻塞,有场景在加载ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                return 2;
            }
            Logger.debug("JsBridgeDebug status " + pageId + "重命名开始ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
            try {
                int  result = 0;
                if (TextUtils.equals("public", pageId)) {
                    Logger.debug("JsBridgeDebug status Pub重命名开始ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                    pubOnRename = true;
                }
                File tmp = new File(TMPDir);
                File target = new File(targetDir);
                File old = new File(target.getPath() + ".old");
                Logger.debug("JsBridgeDebug rename" + targetDir);
                // The old folder is moved aside before the move, so the new folder replaces it
                // rather than merging with it; it is put back when neither the move nor the copy
                // succeeds, and dropped otherwise.
                FileUtils2.deleteAllFiles(old);
                // When target does not exist yet, renameTo returns false and nothing moves, and
                // the move below simply creates target.
                target.renameTo(old);
                if (!tmp.renameTo(target)) {
                    Logger.debug("JsBridgeDebug rename fail");
                    // 重命名失败，尝试复制的方式
                    if (!FileUtils2.copyFolder(TMPDir, targetDir)) {
                        FileUtils2.deleteAllFiles(target);
                        old.renameTo(target);
                        if (cb != null) {
                            cb.onFailed("复制文件错误");
                        }
                        result = 1;
                    }
                    else  {
                        FileUtils2.deleteAllFiles(tmp);
                    }
                }
                else {
                    Logger.debug("JsBridgeDebug rename success");
                }
                // After a successful move or copy, old holds the previous content and is discarded
                // here. After a restore that moved old back to target, there is nothing left under
                // this path.
                FileUtils2.deleteAllFiles(old);
                if (cb != null && result == 0) {
                    cb.onSuccess();
                }
                if (TextUtils.equals("public", pageId)) {
                    Logger.debug("JsBridgeDebug status Pub重命名成功ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                    // The listeners run while this monitor is held, so they delay every other lock
                    // and rename call until it returns.
                    for (DoneCallback pubRenameListener : pubRenameListeners) {
                        pubRenameListener.onFinish();
                    }
                    pubOnRename = false;
                }
                Logger.debug("JsBridgeDebug status " + pageId + "重命名完成ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                // 0 when the rename or the copy fallback succeeded, 1 when the copy failed; onSuccess
                // only for 0.
                return result;
            } catch (Exception ex) {
                // The exception path still notifies the listeners and clears pubOnRename for
                // "public", so anyone waiting on the rename is released; it reports 1.
                ex.printStackTrace();
                cb.onFailed("复制文件异常 " + ex.getLocalizedMessage());
                if (TextUtils.equals("public", pageId)) {
                    Logger.debug("JsBridgeDebug status Pub重命名失败ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                    for (DoneCallback pubRenameListener : pubRenameListeners) {
                        pubRenameListener.onFinish();
                    }
                    pubOnRename = false;
                }
                Logger.debug("JsBridgeDebug status " + pageId + "重命名异常ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                return 1;
            }
        }
    }

    /**
     * 当某个场景正在加载产品时，需锁定对应的webview，防止pub并发更新。
     */
    public void lockWebView(int webViewInstantId) {
        // Has no effect on per-page renames; a non-empty set only defers a rename whose page id is
        // "public".
        synchronized (this) {
            lockedWebViews.add(webViewInstantId);
            Logger.debug("JsBridgeDebug status 场景加载,锁定WebView使Pub不能重命名, WebView=" + webViewInstantId);
        }
    }

    /**
     * 当某个场景加载结束后，需要释放对应的webview。
     * 所有WebView释放后，执行等待中的pub重命名。
     */
    public void releaseWebView(int webViewInstantId) {
        synchronized (this) {
            lockedWebViews.remove(webViewInstantId);
            Logger.debug("JsBridgeDebug status 场景加载结束,释放WebView使Pub执行重命名动作,WebView=" + webViewInstantId);
            // Example: WebViews 3 and 5 are locked and a "public" rename is stored. Releasing 3
            // leaves {5} and does nothing. Releasing 5 empties the set and replays the rename,
            // which works because the monitor is reentrant. The replay can still return 2 if
            // "public" also has a folder count, and the entry is then kept.
            if (lockedWebViews.isEmpty()) {
                PendingRename pendingRename = pendingRenames.get("public");
                if (pendingRename != null) {
                    int result = renameFile(pendingRename.folderKey,pendingRename.srcPath, pendingRename.dstPath, pendingRename.callback);
                    Logger.debug("JsBridgeDebug status" + pendingRename.folderKey + " rename result = " + result);
                    if (result != 2) {
                        pendingRenames.remove("public");
                    }
                }
            }
        }
    }


    public void lockFolder(final String pageId) {
        synchronized (this) {
            Integer locks = folderLocks.get(pageId);
            // Example: two lockFolder calls store 2, one release stores 1, and a second release
            // reaches 0 and removes the key.
            locks = (locks == null) ? 1 : locks + 1;
            folderLocks.put(pageId, locks);
        }
    }

    public void releaseFolder(final String pageId) {
        synchronized (this) {
            Integer locks = folderLocks.get(pageId);
            if (locks == null) {
                throw  new IllegalArgumentException("");
            }
            locks = locks - 1;
            // Reaching zero removes the key to keep the invariant above, then replays any rename
            // stored for this page while still holding the monitor.
            if (locks == 0) {
                // 将当前page锁清除
                folderLocks.remove(pageId);
                // 检查是否有等待重命名的任务，直接执行
                PendingRename pr = pendingRenames.get(pageId);
                if (pr != null) {
                    checkWaitRenameJob(pageId);
                }
                return ;
            }
            if (locks < 0) {
                throw  new IllegalStateException("");
            }
            folderLocks.put(pageId, locks);
        }
    }

    /**
     * Replays the stored rename for the key through renameFile. The entry is dropped when the
     * result is 0 or 1 and kept when it is 2, so it can be retried later.
     */
    public void checkWaitRenameJob(String folderKey) {
        Log.i("JsBridgeDebug", "checkWaitRenameJob  " + folderKey);
        synchronized (this) {
            int foldCount = folderLocks.size();
            PendingRename pr = pendingRenames.get(folderKey);
            if (pr != null) {
                int result = renameFile(pr.folderKey, pr.srcPath, pr.dstPath, pr.callback);
                Logger.error("#### " + pr.folderKey + " rename result = " + result);
                if (result != 2) {
                    pendingRenames.remove(folderKey);
                }
            }
        }

    }

    /**
     * Holds the arguments of a blocked renameFile call so the same call can be made again when the
     * blocking lock is released.
     */
    static class PendingRename {
        public String          folderKey;
        public String          srcPath;
        public String          dstPath;
        public UpdateCallback  callback;

        public PendingRename(String pageId, String TMPDir, String targetDir, final UpdateCallback cb) {
            this.folderKey = pageId;
            this.srcPath = TMPDir;
            this.dstPath = targetDir;
            this.callback = cb;
        }
    }

    public void addPubRenameListener(DoneCallback listener) {
        // The copy-on-write list lets listeners be added or removed without the monitor while
        // renameFile iterates over a snapshot.
        pubRenameListeners.add(listener);
    }

    public void removePubRenameListener(DoneCallback listener) {
        pubRenameListeners.remove(listener);
    }

    public boolean isPubOnRename() {
        return pubOnRename;
    }

    public void setPubOnRename(boolean onRename) {
        // Overwrites the flag directly, independent of any rename in progress.
        this.pubOnRename = onRename;
    }
}
