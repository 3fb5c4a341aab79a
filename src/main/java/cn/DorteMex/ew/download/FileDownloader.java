/*
 * Downloads a URL into a file, or sends a POST and hands back its response text, using the SDK's
 * shared OkHttp client and retrying failed attempts. Both public entry points build a request
 * carrying the SDK user agent and enqueue it. The OkHttp callbacks made by createDownloadCallback
 * and createPostCallback post progress and results to the caller on the main looper. On a network
 * error, a non-2xx code or a read exception, they call the matching retry method, which enqueues
 * the same request again. The retryCount and downloadSucceeded fields belong to the instance, so
 * every call made on one instance shares them.
 */
package cn.DorteMex.ew.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileDownloader {
    private final String logTag = "JsBridgeDebug " + this.getClass().getSimpleName();
    /**
     * Media type for the empty POST body built in startPost.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Each OkHttp callback sets this before its finally or else branch decides whether to retry,
     * and it is written from OkHttp's callback threads.
     */
    private boolean downloadSucceeded = false;// 下载成功状态

    private OkHttpClient client = null;
    /**
     * Counts the first attempt as 1, and each retry raises it before enqueueing. Attempts
     * therefore run at counts 1 to 5, and a fifth failure gives 5 < 5 false and reports failure,
     * so there are five attempts at most.
     */
    private int retryCount = 1;
    /**
     * Created from the main looper when the class loads, so every onProgress, onSuccess and
     * onFailure the caller receives runs on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloader() {
        // Every request this instance makes goes through the SDK's resource OkHttpClient.
        if (client == null) client = EwSdk.getInstance().getResClient();
    }

    /**
     * 请求失败重试
     */
    private void retryDownload(String url, String fileName, DownloadCallback2 callback) {
        // Removes whatever a failed attempt wrote, before the next attempt and before the final
        // failure alike.
        deleteFile(fileName);
        if (retryCount < 5) {
            retryCount++;
            download(url, fileName, callback);
            Logger.i(logTag + fileName + " download count = " + retryCount + "; url = " + url);
        } else {
            // Only after the last attempt does onFailure report, with code 0 and the limit message.
            if (callback != null) mainHandler.post(()->reportDownloadMaxRetry(callback,fileName,url));
            Logger.i(logTag + fileName + " download count is Max, download failed; url = " + url);
        }
    }
    /**
     * The 0 passed here is not an HTTP status but marks that the attempt limit was reached.
     */
    private static void reportDownloadMaxRetry(DownloadCallback2 callback,String fileName,String url){
        callback.onFailure(0, fileName + " download count is Max, download failed; url = " + url);
    }

    /**
     * Same attempt limit as retryDownload and the same counter, but there is no file to clean up.
     */
    private void retryPost(String url, TextCallback callback) {
        if (retryCount < 5) {
            retryCount++;
            post(url, callback);
            Logger.i(logTag + " download count = " + retryCount + "; url = " + url);
        } else {
            mainHandler.post(()->reportPostMaxRetry(callback,url));
            Logger.i(logTag + " download count is Max, download failed; url = " + url);
        }
    }
    private static void reportPostMaxRetry(TextCallback callback,String url){
        callback.onFailure(0, "download count is Max, download failed; url = " + url);
    }

    /**
     * 开启下载
     */
    public void download(String url, String fileName, DownloadCallback2 callback) {
        // An empty fileName throws at once on the caller's thread, before any request is made; all
        // later results arrive asynchronously.
        startDownload(url, callback, fileName);
    }


    /**
     * post请求
     */
    public void post(String url, TextCallback callback) {
        startPost(url, callback);
    }

    private void startDownload(String url, DownloadCallback2 callback, String fileName) {
        Request.Builder builder;
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("下载文件存储路径不能为null");
        } else {
            // 初始化User-Agent
            String userAgent;
            // A configured SDK user agent is preferred, and the system user agent is used when
            // that one is empty.
            if (TextUtils.isEmpty(EwSdk.getInstance().getUA())) {
                userAgent = EwSdk.getInstance().getSystemUA();
            } else {
                userAgent = EwSdk.getInstance().getUA();
            }
            builder = new Request.Builder().header("User-Agent", userAgent);
        }
        builder.url(url);
        Call call = client.newCall(builder.build());

        Logger.i("fileName = " + fileName + " ;url = " + url);
        // Enqueueing returns immediately, and the callback below runs later on an OkHttp thread.
        call.enqueue(createDownloadCallback(url, callback, fileName));
    }

    private void startPost(String url, TextCallback callback) {
        // 初始化User-Agent
        String userAgent;
        if (TextUtils.isEmpty(EwSdk.getInstance().getUA())) {
            userAgent = EwSdk.getInstance().getSystemUA();
        } else {
            userAgent = Objects.requireNonNull(EwSdk.getInstance().getUA());
        }
        Request.Builder builder = new Request.Builder().header("User-Agent", userAgent);
        // Checked only when Java assertions are enabled; otherwise an empty url reaches
        // builder.url.
        assert !TextUtils.isEmpty(url);
        builder.url(url);
        // The request body is empty, so only the URL carries data to the server.
        builder.post(RequestBody.create(JSON_MEDIA_TYPE, ""));
        Call call = client.newCall(builder.build());

        call.enqueue(createPostCallback(url, callback));
    }


    /**
     * The result of delete is not checked, so a file that cannot be removed stays in place
     * silently.
     */
    private void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) file.delete();
    }

    private Callback createDownloadCallback(final String url, DownloadCallback2 callback, final String fileName) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i(logTag + "call fail;url = " + url + " errorMsg:" + e.getMessage());
                // A transport failure such as DNS, connect or timeout goes straight to a retry
                // with the same URL and file.
                downloadSucceeded = false;
                retryDownload(url, fileName, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.i(logTag + "call success;url = " + url);
                final int code = response.code();
                boolean isSuccess = response.isSuccessful();
                Logger.i(logTag + "call success;code = " + code + ";isSuccess = " + isSuccess);
                if (isSuccess) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // OkHttp reports -1 when the length is unknown, and progress is then not
                        // posted at all (see total > 0 below).
                        final long total = response.body().contentLength();
                        File file = new File(fileName);
                        if (file.exists()) file.delete();// 如果之前下载过 先删除后重新下载
                        File parentDir = file.getParentFile();
                        if (!parentDir.exists()) parentDir.mkdirs();
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Computed per buffer of up to 2048 bytes. For example, sum 1024 of
                            // total 4096 gives 1024 / 4096 * 100 = 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            if (callback != null && total > 0) {
                                mainHandler.post(()->reportProgress(callback,progress));
                            }
                        }
                        fos.flush();

                        // Success is posted only after the loop has reached end of stream and
                        // flushed, with the File at fileName.
                        if (callback != null) {
                            final File finalFile = file;
                            mainHandler.post(()->reportSuccess(callback,finalFile));
                        }
                        Logger.i(logTag + "io success;fileName = " + fileName);
                        downloadSucceeded = true;
                    } catch (final Exception e) {
                        Logger.i(logTag + "io Exception;Msg = " + e.getMessage());
                        downloadSucceeded = false;
                    } finally {
                        try {
                            if(is != null){
                                is.close();
                            }
                        }catch (IOException ignored){
                        }

                    try {
                        if(fos != null){
                            fos.close();
                        }
                    }catch (IOException ignored){
                    }
                        // The response is closed before any retry so its connection is released
                        // first.
                        response.close();

                        // The retry runs in finally, after both streams are closed, so deleteFile
                        // in retryDownload acts on a closed file.
                        if (!downloadSucceeded) retryDownload(url, fileName, callback);

                    }
                } else {
                    // For a non-2xx response the status code is only logged; the caller only ever
                    // sees the final failure with code 0.
                    response.close();
                    downloadSucceeded = false;
                    retryDownload(url, fileName, callback);
                }
            }
            private static void reportProgress(DownloadCallback2 callback,int progress){
                callback.onProgress(progress);
            }
            private static void reportSuccess(DownloadCallback2 callback,File file){
                callback.onSuccess(file);
            }
        };
    }

    /**
     * Same shape as the download callback, but reads the whole body as text instead of streaming
     * it to a file.
     */
    private Callback createPostCallback(final String url, TextCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i(logTag + "call fail;url = " + url + " errorMsg:" + e.getMessage());
                downloadSucceeded = false;
                retryPost(url, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.i(logTag + "call success;url = " + url);
                final int code = response.code();
                boolean isSuccess = response.isSuccessful();
                Logger.i(logTag + "call success;code = " + code + ";isSuccess = " + isSuccess);
                if (isSuccess) {
                    try {
                        // string() loads the entire body into memory and decodes it using the
                        // response charset.
                        String responseString = response.body().string();
                        if (callback != null) {
                            mainHandler.post(()->reportSuccess(callback,responseString));
                        }
                        downloadSucceeded = true;
                    } catch (final Exception e) {
                        downloadSucceeded = false;
                    } finally {
                        response.close();
                        // A body that fails to read leads to a retry of the same POST, just like a
                        // failed call.
                        if (!downloadSucceeded) retryPost(url, callback);
                    }
                } else {
                    response.close();
                    downloadSucceeded = false;
                    // A non-2xx status is retried without passing its code on.
                    retryPost(url, callback);
                }
            }
            private static void reportSuccess(TextCallback callback, String responseString){
                callback.onSuccess(responseString);
            }
        };
    }
}
