/*
 * Turns a document reference into a local file path and hands it to a caller's callback. getFile
 * stores the URL and type on the shared singleton, returns non-http strings unchanged, and
 * otherwise builds a file name and a cache folder and downloads through HttpRequest2.
 * buildFileName and getExtension read url and fileType from the fields set by the latest getFile
 * call. Progress goes to a ProgressHandler as messages: what 1 carries the percent in arg1, 2 is
 * sent on failure and 3 on completion. The callback receives the downloaded path, or "" on
 * failure.
 */
package cn.dortemex.easygo.filedownload;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.dortemex.android.lib.util.FileUtils2;
import cn.dortemex.easygo.platform.view.ProgressHandler;

import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.DownloadCallback2;
import com.dortemex.android.platform.HttpRequest2;

import java.lang.ref.WeakReference;

public class FileDownloader {

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static FileDownloader instance;
    private String url;
    private String fileType;

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        if (null == instance) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void getFile(final Activity activity, final String mUrl, final String mFileType,
                        final String prefix, final FileCallback callback) {

        // Kept in fields because buildFileName and getExtension read them, not parameters.
        url = mUrl;
        fileType = mFileType;

        // Any string that does not start with "http", https included, is treated as already local
        // and passed back unchanged.
        if (!isHttpUrl(url)) {
            callback.getFilePath(mUrl);
            return;
        }

        //获取文件名
        final String fileName = buildFileName(prefix);

        //获取存储文件的文件夹路径
        String localUrl = buildCachePath(activity.getApplicationContext(), prefix);

        //查找文件
        if (fileExists(localUrl)) {
            // An existing file only produces a log line; the download below runs either way.
            LogUtil2.e("去除缓存");
        }

        //执行下载逻辑
        startDownload(activity, url, localUrl, fileName, callback);

    }

    /**
     * 构建文件名
     */
    private String buildFileName(String prefix) {
        try {
            //获取文件名
            String fileName;
            if (TextUtils.isEmpty(prefix)) {
                //从路径中获取文件名称
                String[] parts = url.split("/");
                if (parts.length > 0) {
                    fileName = parts[parts.length - 1].toLowerCase();
                    if (!fileName.endsWith(getExtension())) {
                        fileName = fileName + getExtension();
                    }
                } else
                    fileName = System.currentTimeMillis() + getExtension();
            } else {
                //使用前缀作为文件名
                fileName = prefix;
                // A prefix is used as given, case kept, and gets the extension only if it lacks
                // it.
                if (!fileName.endsWith(getExtension()))
                    fileName = fileName + getExtension();
            }
            return fileName;
        } catch (Exception e) {
            // If building the name throws, the fallback is a millisecond timestamp with the
            // extension.
            return System.currentTimeMillis() + getExtension();
        }
    }

    /**
     * 构建缓存路径
     */
    private String buildCachePath(Context context, String prefix) {
        // The prefix is appended straight to the cache base, so each prefix gets its own folder. A
        // null prefix is appended as the text "null".
        return FileUtils2.getCacheBaseUrl(context) + prefix;
    }

    /**
     * 文件是否存在
     */
    private boolean fileExists(String localUrl) {
        return FileUtils2.isFileExistByPath(localUrl);
    }

    /**
     * 下载文件
     */
    private void startDownload(final Activity activity, final String url, String localUrl, final String fileName, final FileCallback callback) {

        // Declared outside the try so that the catch can send message 2 if anything throws after
        // the handler exists.
        ProgressHandler shownHandler = null;
        try {
            final WeakReference<Activity> weakContext = new WeakReference<>(activity);
            // The reference was just made from the parameter, so this returns early only when
            // activity is null.
            if (weakContext.get() == null) {
                return;
            }
            final ProgressHandler progressHandler = new ProgressHandler(weakContext, "文件下载中", ProgressHandler.LoadingType.Progress);
            shownHandler = progressHandler;
            // what 1 with arg1 0 reports 0% before the request starts.
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = 0;
            progressHandler.sendMessage(message);

            HttpRequest2.builder(activity, url).response(new DownloadCallback2<String>() {

                // Left empty; the path arrives through onComplete instead.
                @Override
                public void success(Object data) {

                }

                @Override
                public void failed(int status, String error, String traceId) {
                    if (callback != null)
                        callback.getFilePath("");

                    if (progressHandler != null)
                        progressHandler.sendEmptyMessage(2);
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    if (progressHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        // The percent is bytesRead*100/contentLength, truncated to an int: 512 of
                        // 2048 bytes gives 25. When contentLength is 0, arg1 keeps the 0 that
                        // Message.obtain gives it.
                        if (contentLength != 0)
                            msg.arg1 = (int) (bytesRead * 100.0f / contentLength);
                        LogUtil2.e("msg.arg1 = " + msg.arg1);
                        progressHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onComplete(String filePath) {
                    if (callback != null)
                        callback.getFilePath(filePath);

                    // Completion sends 3 after the callback has the path; both failure paths send
                    // 2.
                    if (progressHandler != null)
                        progressHandler.sendEmptyMessage(3);
                }
            }).build().downFile(localUrl, fileName);

        } catch (Exception e) {
            e.printStackTrace();
            // A setup error reports "", the same signal as a failed download.
            if (callback != null)
                callback.getFilePath("");
            if (shownHandler != null)
                shownHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 获取后缀名
     */
    private String getExtension() {
        // Types not listed give an empty extension, so names stay as derived. Several names share
        // one suffix: "word", "doc" and "docx" all give ".doc".
        String s = "";
        switch (fileType) {
            case "pdf":
                s = ".pdf";
                break;
            case "word":
            case "docx":
            case "doc":
                s = ".doc";
                break;
            case "excel":
            case "xls":
            case "xlsx":
                s = ".xls";
                break;
            case "ppt":
            case "pptx":
                s = ".ppt";
                break;
        }
        return s;
    }

    /**
     * 判断是否为网络链接
     */
    private boolean isHttpUrl(String url) {
        return url.startsWith("http");
    }

    /**
     * Receives a local path, the unchanged non-http string, or "" on failure.
     */
    public interface FileCallback {
        void getFilePath(String filePath);
    }
}
