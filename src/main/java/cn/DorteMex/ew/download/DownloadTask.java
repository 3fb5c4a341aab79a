/*
 * Holds one download request (URL, target file name, display name, callback) and its integer
 * priority, which DownloadManager uses to decide between starting it at once and queueing it. The
 * priority is either passed in or derived from the name.
 */
package cn.DorteMex.ew.download;

public class DownloadTask {

    /**
     * The three levels are 10000, 9999 and 9998; the two lower ones are computed once at class
     * load, so reassigning downloadPriority later does not shift them.
     */
    public static int downloadPriority = 10000;//public
    public static int downloadActivityPriority = downloadPriority - 1;//红包，活动
    public static int downloadDefaultPriority = downloadActivityPriority - 1;//其他

    private String url;
    private String fileName;
    private int priority;
    private DownloadCallback2 callback;
    private String name;

    /**
     * The name "public" always overrides the given priority with 10000; any other name keeps the
     * caller's value.
     */
    public DownloadTask(String url, String fileName, int priority, String name, DownloadCallback2 callback) {
        this.priority = priority;
        this.url = url;
        this.fileName = fileName;
        this.name = name;
        this.callback = callback;
        if ("public".equals(name)) {
            this.priority = downloadPriority;
        }
    }

    /**
     * Derives the priority from the name: "public" gives 10000, "redPackage" or "activity" gives
     * 9999, and any other name, including null, gives 9998.
     */
    public DownloadTask(String url, String fileName, String name, DownloadCallback2 callback) {
        this.name = name;
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
        if ("public".equals(name)) {
            this.priority = downloadPriority;
        } else if ("redPackage".equals(name) || "activity".equals(name)) {
            this.priority = downloadActivityPriority;
        } else {
            this.priority = downloadDefaultPriority;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the callback given at construction, which DownloadManager passes unchanged to
     * FileDownloader.
     */
    public DownloadCallback2 getAjaxFileCallBack() {
        return callback;
    }

    public void setAjaxFileCallBack(DownloadCallback2 callback) {
        this.callback = callback;
    }
}
