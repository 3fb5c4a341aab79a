/*
 * Uploads a local file through three chained asynchronous requests and reports the outcome to one
 * listener. upload asks the backend for upload authorization, and its success callback calls
 * postFile. postFile sends the file as a multipart form to the URI and headers that the
 * authorization returned, and its success calls reportUploadResult. reportUploadResult sends the
 * storage response's status code and headers to the backend to get the file's access path. Each
 * step starts only from the previous step's success callback, and each failure ends the chain
 * through notifyFailed.
 */
package com.dortemex.android.lib.tigertalk.file;

import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.tigertalk.api.FileUploadGetAuthApi;
import com.dortemex.android.lib.tigertalk.api.FileUploadGetDetailApi;
import com.dortemex.android.lib.tigertalk.util.FileUtils2;
import com.dortemex.android.lib.tigertalk.util.JsonUtils;
import com.dortemex.android.lib.tigertalk.file.model.TTFileUpload;
import com.dortemex.android.lib.tigertalk.file.model.TTFileUploadResult;
import com.dortemex.android.lib.tigertalk.http.EasyHttp;
import com.dortemex.android.lib.tigertalk.http.config.IRequestInterceptor;
import com.dortemex.android.lib.tigertalk.http.listener.OnHttpListener;
import com.dortemex.android.lib.tigertalk.http.model.ContentType;
import com.dortemex.android.lib.tigertalk.http.model.HttpHeaders;
import com.dortemex.android.lib.tigertalk.http.model.HttpParams;
import com.dortemex.android.lib.tigertalk.http.request.HttpRequest;
import com.dortemex.android.lib.tigertalk.http.request.PostRequest;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.model.TTApiRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {

    /**
     * Receives the success or failure callback; when null, notifySucceed and notifyFailed drop
     * results silently.
     */
    private FileUploadListener listener;

    public FileUploader(FileUploadListener listener) {
        this.listener = listener;
    }

    /**
     * 文件上传
     *
     * @param filePath: 文件本地路径
     */
    public void upload(final String filePath) {
        // The type code is computed once and reused in both the authorization request and the
        // final report, so both describe the same file.
        final int fileType = FileUtils2.getFileType(filePath);
        // -1 means the file type is not supported
        if (-1 == fileType) {
            notifyFailure("不支持的文件类型");
            return;
        }

        /**
         * 申请上传授权
         */
        Map<String, Object> params = new HashMap<>();
        // Only the type code and extension are sent here; the file bytes go out in the second
        // request.
        params.put("fileType", fileType);
        params.put("extensions", FileUtils2.getExtensionName(filePath));

        EasyHttp.post(TTClient.getInstance())
                .api(new FileUploadGetAuthApi(TTClient.getInstance().getAccessToken()))
                .json(params)
                .request(new OnHttpListener<TTApiRes<TTFileUpload>>() {
                    @Override
                    public void onSucceed(TTApiRes<TTFileUpload> response) {
                        Log.i("TigerTalk", "upload onSucceed：" + JsonUtils.serialize(response));

                        // A callback can still carry a business-level failure or no payload, so
                        // all three are checked before postFile dereferences the authorization
                        // data.
                        if (response == null || !response.isSuccessful() || response.getData() == null) {
                            notifyFailure("文件上传失败，请重试");
                            return;
                        }

                        postFile(fileType, filePath, response.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        notifyFailed("文件上传失败，请重试", e);
                        Log.i("TigerTalk", "upload onFail：" + e);
                    }
                });
    }

    private void postFile(final int fileType, final String filePath, final TTFileUpload fileUpload) {
        // Only a POST target is handled; for any other method the chain stops here without a
        // listener callback.
        if (!TextUtils.equals(fileUpload.getMethod(), "POST")) {
            return;
        }

        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Part order is the method field, then every form field from the authorization, then the
        // file part last, named "file" with the authorization's file key as its filename.
        builder.addFormDataPart("method", fileUpload.getMethod());

        for (Map.Entry<String, String> entry : fileUpload.getForm().entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        // The MIME type is guessed from the path, and the body is read from the File on disk when
        // the request is written.
        builder.addFormDataPart("file", fileUpload.getFileKey(),
                RequestBody.create(ContentType.guessMimeType(filePath), new File(filePath)));

        EasyHttp.post(TTClient.getInstance())
                .server("")
                .api(fileUpload.getUri())
                .interceptor(new IRequestInterceptor() {
                    @Override
                    public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
                        // Headers supplied by the authorization are added to this request only,
                        // through the interceptor; a null header map adds nothing.
                        if (fileUpload.getHeaders() != null) {
                            for (String key : fileUpload.getHeaders().keySet()) {
                                headers.put(key, fileUpload.getHeaders().get(key));
                            }
                        }
                    }
                })
                .body(builder.build())
                .request(new OnHttpListener<Response>() {
                    @Override
                    public void onSucceed(Response response) {
                        Log.i("TigerTalk", "upload2 onSucceed：");

                        // Any status outside 200–299 from the storage endpoint is a failure; on
                        // success the status code and response headers are forwarded with an empty
                        // body string.
                        if (response == null || !response.isSuccessful()) {
                            notifyFailure("文件上传失败，请重试");
                            return;
                        }

                        String fileName = FileUtils2.getFileName(filePath);
                        reportUploadResult(fileType, fileName, response.code(), response.headers(), "");
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.i("TigerTalk", "upload2 onFail：" + e);
                        notifyFailed("文件上传失败，请重试", e);
                    }
                });
    }

    /**
     * 上传结果上报并获取文件访问路径
     */
    private void reportUploadResult(int fileType, String fileName, final int statusCode, Headers headers, String body) {
        // The report describes the finished storage upload: type code, bare file name, storage
        // status code, body, and a fixed "Auto" disposition type.
        Map<String, Object> params = new HashMap<>();
        params.put("fileType", fileType);
        params.put("fileName", fileName);
        params.put("statusCode", statusCode);
        params.put("body", body);
        params.put("dispositionType", "Auto");

        // Each header name becomes its own single-entry map, so headers ETag and Date give [{ETag:
        // ...}, {Date: ...}]. Headers.get returns the last value, so a repeated name keeps only
        // that one. No headers give an empty list, not null.
        Collection<Map<String, String>> headersContainer = new ArrayList<>();
        if (headers != null && !headers.names().isEmpty()) {
            for (final String name : headers.names()) {
                final Map<String, String> headerMap = new HashMap<>();
                headerMap.put(name, headers.get(name));
                headersContainer.add(headerMap);
            }
        }
        params.put("headers", headersContainer);

        EasyHttp.post(TTClient.getInstance())
                .api(new FileUploadGetDetailApi(TTClient.getInstance().getAccessToken()))
                .json(params)
                .request(new OnHttpListener<TTApiRes<TTFileUploadResult>>() {
                    @Override
                    public void onSucceed(TTApiRes<TTFileUploadResult> response) {
                        Log.i("TigerTalk", "upload3 onSucceed：" + JsonUtils.serialize(response));

                        // Success here depends only on a non-empty path in the data, and that path
                        // is what the listener receives.
                        if (response == null
                                || response.getData() == null
                                || TextUtils.isEmpty(response.getData().getPath())) {
                            notifyFailure("上传失败，服务器返回路径为空");
                            return;
                        }

                        /**
                         * 文件上传成功，且已获取到文件在服务器上的访问路径
                         */
                        notifySucceed(response.getData().getPath());
                    }

                    @Override
                    public void onFail(Exception e) {
                        notifyFailed("文件上传失败，请重试", e);
                        Log.i("TigerTalk", "upload3 onFail：" + e);
                    }
                });
    }

    private void notifySucceed(String filePath) {
        if (listener != null) {
            listener.onSucceed(filePath);
        }
    }

    private void notifyFailure(String msg) {
        // A new exception with no message is passed, so failures without a thrown cause still hand
        // the listener an exception object.
        notifyFailed(msg, new Exception());
    }

    private void notifyFailed(String msg, Exception e) {
        if (listener != null) {
            listener.onFailed(msg, e);
        }
    }
}
