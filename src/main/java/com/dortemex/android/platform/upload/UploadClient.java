/*
 * Sends multipart file uploads over the shared OkHttp client from HttpClient. uploadFile adds each
 * parameter map entry as a form field, then the file as a named part wrapped in
 * ProgressRequestBody, and hands the built body to postExecute. postExecute either enqueues the
 * call on the given callback and returns null, or runs it on the calling thread and returns the
 * response.
 */
package com.dortemex.android.platform.upload;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.platform.upload.progress.UploadProgressListener;

/**
 * 封装OkHttp的基本请求操作
 */
public class UploadClient {

    private final OkHttpClient client;

    public UploadClient() {
        client = HttpClient.getOkHttpClient();
    }

    /**
     * 上传文件
     */
    public Response uploadFile(String url, String filePath, String partName,
                               Map<String, String> requestHeaderMap,
                               Map<String, String> parameterMap,
                               UploadProgressListener listener) {
        // With no callback the request runs synchronously, so this overload blocks the calling
        // thread until the response arrives or fails.
        return uploadFile(url, filePath, partName, requestHeaderMap, parameterMap, listener, null);
    }

    /**
     * 上传文件
     */
    public Response uploadFile(String url, String filePath, String partName,
                               Map<String, String> requestHeaderMap,
                               Map<String, String> parameterMap,
                               UploadProgressListener listener,
                               Callback callback) {

        // The file part is typed multipart/form-data rather than by file type; only this part is
        // wrapped, so progress percentages cover the file bytes alone, not the form fields.
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, new File(filePath));
        //包装成带进度的请求
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, listener);

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // parameterMap must not be null, unlike the header map; each entry becomes a plain text
        // field placed before the file part.
        Iterator<Map.Entry<String, String>> iterator = parameterMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            bodyBuilder.addFormDataPart(key, value).setType(MultipartBody.FORM);
        }

        // The part's filename is the last path segment, e.g. "photo.jpg" for
        // "/sdcard/a/photo.jpg".
        RequestBody multipartRequestBody = bodyBuilder.addFormDataPart(partName,
                new File(filePath).getName(),
                progressRequestBody)
                .build();

        return postExecute(url, requestHeaderMap, multipartRequestBody, callback);

    }

    public Response postExecute(String url, Map<String, String> headerMap, RequestBody requestBody, Callback callback) {

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);

        if (headerMap != null) {
            // Headers.of sets the request headers to exactly the map's entries.
            builder.headers(Headers.of(headerMap));
        }

        Call call = client.newCall(builder.build());
        Response response = null;
        // Asynchronous path: the outcome goes to the callback and this method returns null.
        if (callback != null) {
            call.enqueue(callback);
        } else {
            try {
                // On an IOException the trace is printed and null is returned, so null means
                // either an asynchronous call or a failed synchronous one.
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

}
