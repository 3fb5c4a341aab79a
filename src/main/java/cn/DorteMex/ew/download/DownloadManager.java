/*
 * Schedules file downloads through FileDownloader. In serial mode, lower-priority tasks wait in a
 * priority-sorted queue until the resource client's dispatcher has no running calls. enqueue
 * decides per task: top-priority tasks, and tasks that arrive while the dispatcher is idle, start
 * at once; the rest are queued and an idle callback is registered. Each time that callback fires,
 * runNextQueued starts the highest-priority queued task, and it clears the callback once the queue
 * is empty.
 */
package cn.DorteMex.ew.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.util.Logger;

public class DownloadManager {
    /**
     * 是否串行下载
     */
    private boolean serialDownload = true;

    private DownloadManager() {
    }

    private static DownloadManager instance;

    /**
     * Lazily creates the shared instance; the null check is repeated under the class lock so that
     * two racing first callers still create only one manager.
     */
    public static DownloadManager getInstance() {
        if (instance != null)
            return instance;

        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    public boolean isSerialDownload() {
        return serialDownload;
    }

    public void setSerialDownload(boolean serialDownload) {
        this.serialDownload = serialDownload;
    }

    public void enqueue(DownloadTask downloadTask) {
        // With serial mode off, every task starts immediately whatever its priority, and the queue
        // is never used.
        if (!serialDownload) {
            new FileDownloader().download(downloadTask.getUrl(), downloadTask.getFileName(), downloadTask.getAjaxFileCallBack());
        } else {//高优先级或io空闲时直接下载，否则按优先级排队，等io空闲时执行
            // The test uses exact equality, so only 10000 and 9999 bypass the queue; a task given
            // priority 10001 through the explicit constructor is still queued when the dispatcher
            // is busy.
            if (downloadTask.getPriority() == DownloadTask.downloadPriority || downloadTask.getPriority() == DownloadTask.downloadActivityPriority) {
                Logger.d("EWSDK + 高优先级，直接去下载 name = " + downloadTask.getName());
                new FileDownloader().download(downloadTask.getUrl(), downloadTask.getFileName(), downloadTask.getAjaxFileCallBack());
            } else {
                if (EwSdk.getInstance().getResClient().dispatcher().runningCallsCount() == 0) {
                    Logger.d("EWSDK + io空闲，直接去下载  name =" + downloadTask.getName());
                    new FileDownloader().download(downloadTask.getUrl(), downloadTask.getFileName(), downloadTask.getAjaxFileCallBack());
                } else {
                    insertByPriority(downloadTask);
                    // Setting the callback again on each queued task replaces any earlier one with
                    // an equivalent runnable, so one callback drains the whole queue.
                    EwSdk.getInstance().getResClient().dispatcher().setIdleCallback(new Runnable() {
                        @Override
                        public void run() {
                            runNextQueued();
                        }
                    });
                    // Calls may have finished before the callback was set; start the queue now.
                    if (EwSdk.getInstance().getResClient().dispatcher().runningCallsCount() == 0) {
                        runNextQueued();
                    }
                }
            }
        }
    }

    /**
     * Pending tasks, kept sorted from highest to lowest priority; it is read and written only
     * inside the synchronized methods.
     */
    private List<DownloadTask> queue = new ArrayList<>();

    private synchronized void insertByPriority(DownloadTask task) {
        queue.add(task);

        // Collections.sort is stable, so tasks with equal priority keep arrival order; for
        // example, three default tasks at 9998 run first-in, first-out.
        Collections.sort(queue, new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask o1, DownloadTask o2) {
                //由大到小排列
                return o2.getPriority() - o1.getPriority();
            }
        });
    }


    /**
     * io空闲回调时执行队列中优先级最高的任务，队列为空则取消回调
     */
    private synchronized void runNextQueued() {
        if (queue.size() > 0) {
            // Removing index 0 takes the highest-priority task, because insertByPriority keeps the
            // list sorted in descending order.
            DownloadTask task = queue.remove(0);
            if (task != null) {
                Logger.d("EWSDK + io空闲线程回调 执行队列第一条请求 + name=" + task.getName());
                new FileDownloader().download(task.getUrl(), task.getFileName(), task.getAjaxFileCallBack());
            }
        } else {
            Logger.d("EWSDK + io空闲线程回调 请求列表已空");
            // Clearing the callback when nothing is left stops further idle notifications until
            // enqueue queues a task again.
            EwSdk.getInstance().getResClient().dispatcher().setIdleCallback(null);
        }
    }

}
