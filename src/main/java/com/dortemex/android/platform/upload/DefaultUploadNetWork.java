/*
 * Uploads one file in three steps against a gateway. getUploadAuthorization reads the file at the
 * given path and posts its metadata (extension, image size, MD5, target directory, type), then
 * passes the parsed AuthorizationResponse to the callback. uploadImage sends the file to the URI,
 * headers and form fields named in that response, and packs the storage reply into an
 * UploadResultRequest. getReportUploadResult posts that request to the result URL and parses an
 * UploadResultResponse. The instance keeps imagePath, fileLength and fileSizeText from the
 * authorization step, so the steps must run in that order on the same object. The config given to
 * setConfig steers directory, type and token handling, and most outcomes are reported as tracking
 * events through IUploadService.
 */
package com.dortemex.android.platform.upload;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.lib.http.callback.HttpCallback;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.request.PostRequest2;
import com.dortemex.android.lib.logbest.Ziya;
import com.dortemex.android.lib.util.FileUtils2;
import com.dortemex.android.lib.util.NetworkUtils;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.md5.Md5Utils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.upload.callback.ProgressListener;
import com.dortemex.android.platform.upload.callback.UploadCallback;
import com.dortemex.android.platform.upload.model.AuthorizationResponse;
import com.dortemex.android.platform.upload.model.KeyValueModel;
import com.dortemex.android.platform.upload.model.PostData;
import com.dortemex.android.platform.upload.model.UploadResultRequest;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;
import com.dortemex.android.platform.upload.ui.UploadStarter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUploadNetWork implements
        Uploader<AuthorizationResponse, UploadResultRequest, UploadResultResponse> {
    private static final String TAG = "platform_upload";

    /**
     * Set by getUploadAuthorization and read later by buildAuthorizationParams and uploadImage, so
     * authorization must run first on this instance.
     */
    private String imagePath;

    private UploadConfig config;

    /**
     * Size in bytes. It is read in getUploadAuthorization and sent as fileSizeByte in every
     * tracking event. If building the File throws, the value from any earlier call stays.
     */
    private long fileLength;

    /**
     * Human-readable form of fileLength from FileUtils2.formatFileSize, sent as fileSize in the
     * tracking events.
     */
    private String fileSizeText = "";

    @Override
    public void getUploadAuthorization(String imagePath,
            final UploadCallback<AuthorizationResponse, String> callback) {

        this.imagePath = imagePath;

        File file;
        try {
            file = new File(this.imagePath);
            fileLength = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileSizeText = FileUtils2.formatFileSize(fileLength);

        // File.length returns 0 both for an empty file and for a path that does not exist. Either
        // case fails at once with a fileException track and sends no request.
        if (this.fileLength == 0) {
            callback.failed("资源大小为0");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fileException", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            THServiceManager.get(IUploadService.class)
                    .trackUploadResult("fileException", jsonObject);
            return;
        }

        try {
            // Can throw, for example when the file name has no dot. The outer catch turns that
            // into callback.failed with the exception message.
            com.alibaba.fastjson.JSONObject params = buildAuthorizationParams();

            // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead
            // of as $ref placeholders.
            String jsonStr =
                    JSON.toJSONString(params, SerializerFeature.DisableCircularReferenceDetect);

            String requestUrl = UploadConfig.authorizationUrl;
            Ziya.writeInfo(TAG, "requestUrl:" + requestUrl
                            + " headers:null "
                            + " params:" + jsonStr
                            + " imgPath:" + imagePath + " fileLength:" + fileLength,
                    Log.INFO);
            // needResponseHeader(true) makes the client call onResponseHeader, which is the only
            // place requestId is filled for the tracking events.
            PostRequest2 postRequest = HttpClient.post(UploadConfig.authorizationUrl)
                    .needResponseHeader(true)
                    .upJson(jsonStr);
            postRequest.execute(new HttpCallback<String>() {

                // Per-request slot for the gateway's requestid header. If no header was delivered
                // before the result handler runs, it is null in the usability event.
                private String requestId;

                @Override
                public void onStart() {
                }

                @Override
                public void onError(ThApiException e) {
                    // Falls back to a fixed text when the exception is null or has no message, so
                    // failed and the trackers never get null.
                    String errorMessage = "";
                    if (null != e) {
                        errorMessage = e.getMessage();
                    }
                    if (errorMessage == null) {
                        errorMessage = "errorMessage为空";
                    }
                    callback.failed(errorMessage);

                    String code = "";
                    if (null != e) {
                        code = e.getCode() + "";
                    }
                    // Two events per outcome: a step event with network, file type and size, then
                    // a usability event with requestId and the error code.
                    trackUploadEvent("获取授权", false, "上传失败 " + errorMessage, UploadConfig.authorizationUrl,
                            NetworkUtils.getNetInfo(UploadStarter.getContext()),
                            getFileTypeName(),
                            fileSizeText, "", fileLength + "");
                    trackUploadEvent(requestId, UploadConfig.authorizationUrl, errorMessage, code);
                    Ziya.writeError(TAG, errorMessage, Log.INFO);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        Ziya.writeInfo(TAG,
                                UploadConfig.authorizationUrl + "  requestId：" + requestId + " onSuccess：" + response,
                                Log.INFO);
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);
                        String code = jsonObject.getString("code");
                        String data = jsonObject.getString("data");

                        // Success needs the code string to be exactly "10000" and a non-empty data
                        // string. For example, code "10000" with data null takes the else branch
                        // and reports the server message. data is itself JSON and is parsed again
                        // into AuthorizationResponse.
                        if ("10000".equals(code) && !TextUtils.isEmpty(data)) {
                            AuthorizationResponse authorizationResponse = JSON.parseObject(data,
                                    AuthorizationResponse.class);

                            if (callback != null) {
                                callback.success(authorizationResponse);
                            }

                            // toJSONString on a String quotes and escapes it, so the event holds
                            // data as a JSON string literal.
                            trackUploadEvent("获取授权", true, "上传成功 " + JSON.toJSONString(data),
                                    UploadConfig.authorizationUrl,
                                    NetworkUtils.getNetInfo(UploadStarter.getContext()),
                                    getFileTypeName(),
                                    fileSizeText, "", fileLength + "");
                            trackUploadEvent(requestId, UploadConfig.authorizationUrl, "", code);
                        } else {
                            String errorMessage = jsonObject.getString("message");
                            if (callback != null) {
                                callback.failed(errorMessage);
                            }

                            trackUploadEvent("获取授权", false, "上传失败 " + code + "，" + errorMessage,
                                    UploadConfig.authorizationUrl,
                                    NetworkUtils.getNetInfo(UploadStarter.getContext()),
                                    getFileTypeName(),
                                    fileSizeText, "", fileLength + "");
                            trackUploadEvent(requestId, UploadConfig.authorizationUrl, errorMessage, code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.failed(e.getMessage());
                        }
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onResponseHeader(Headers headers) {
                    super.onResponseHeader(headers);
                    try {
                        if (headers != null) {
                            // OkHttp Headers.get matches names case-insensitively, so a RequestId
                            // or REQUESTID header is found too.
                            requestId = headers.get("requestid");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.failed(e.getMessage());
        }
    }

    @Override
    public void uploadImage(AuthorizationResponse authorizationResponse,
            UploadCallback<UploadResultRequest, String> callback,
            ProgressListener progressListener) {
        // A missing authorization stops the second step before any network work. The tracking
        // event has an empty request path because no URI is known.
        if (NullCheckUtils.checkNull(authorizationResponse)) {
            callback.failed("上传在第二步失败");

            trackUploadEvent("上传腾讯云", false, "上传失败 授权请求未获取成功", "",
                    NetworkUtils.getNetInfo(UploadStarter.getContext()), getFileTypeName(),
                    fileSizeText, "", fileLength + "");
            return;
        }

        List<KeyValueModel> form = authorizationResponse.getForm();
        List<KeyValueModel> headers = authorizationResponse.getHeaders();

        // Flattens the key/value lists into maps. With duplicate keys, the later entry wins.
        Map<String, String> formMap = new HashMap<>();
        Map<String, String> headersMap = new HashMap<>();
        if (form != null) {
            for (KeyValueModel keyValueModel : form) {
                formMap.put(keyValueModel.getKey(), keyValueModel.getValue());
            }
        }

        if (headers != null) {
            for (KeyValueModel keyValueModel : headers) {
                headersMap.put(keyValueModel.getKey(), keyValueModel.getValue());

            }
        }

        // Checked after the maps are built. An authorization with an empty URI fails the same way
        // as a null one, with a distinct tracking result text.
        if (TextUtils.isEmpty(authorizationResponse.getUri())) {
            callback.failed("上传在第二步失败");

            trackUploadEvent("上传腾讯云", false, "上传失败 授权请求未获取成功2", "",
                    NetworkUtils.getNetInfo(UploadStarter.getContext()), getFileTypeName(),
                    fileSizeText, "", fileLength + "");
            return;
        }

        UploadClient uploadClient = new UploadClient();
        // Only when a config is present and refreshToken is false is the upload URI registered
        // with IUploadService. With no config, or refreshToken true, nothing is registered.
        if (NullCheckUtils.checkNotNull(this.config)) {
            if (!this.config.refreshToken) {
                THServiceManager.get(IUploadService.class)
                        .setRequestUrl(authorizationResponse.getUri());
            }
        }
        Ziya.writeInfo(TAG, "requestUrl:" + authorizationResponse.getUri()
                + " headers:" + mapToJson(headersMap)
                + " params:" + mapToJson(formMap)
                + " fileKey:" + authorizationResponse.getFileKey()
                + " imgPath:" + imagePath + " fileLength:" + fileLength, Log.INFO);
        uploadClient
                .uploadFile(authorizationResponse.getUri(), imagePath,
                        authorizationResponse.getFileKey(),
                       headersMap, formMap, (bytesWritten, totalSize, isNetWorkDown) -> {
                                            // Relays each byte count to the caller's listener. The
                                            // isNetWorkDown flag is not passed on.
                                            progressListener.progress(bytesWritten, totalSize);
                                }, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // OkHttp calls onFailure only for transport failures. HTTP
                                        // error statuses arrive in onResponse, where
                                        // handleUploadResponse forwards them to success with the
                                        // status code.
                                        callback.failed(e.getMessage());

                                        trackUploadEvent("上传腾讯云", false,
                                                "上传失败 " + e.getMessage(),
                                                authorizationResponse.getUri() + "",
                                                NetworkUtils.getNetInfo(UploadStarter.getContext()),
                                                getFileTypeName(),
                                                fileSizeText, "", fileLength + "");
                                        Ziya.writeError(TAG, e.getMessage(), Log.INFO);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response)
                                            throws IOException {
                                        handleUploadResponse(authorizationResponse.getUri(),
                                                response, callback);
                                    }
                                });

    }

    /**
     * Posts the UploadResultRequest built by handleUploadResponse. This is the only step whose
     * result carries the stored file's details.
     */
    @Override
    public void getReportUploadResult(UploadResultRequest request,
            final UploadCallback<UploadResultResponse, String> callback) {

        // If serialization below throws, the request still goes out with this empty JSON object as
        // its body.
        String params = "{}";
         try {
             // Round-trips the bean through a fastjson JSONObject so it is written with
             // DisableCircularReferenceDetect, like the authorization params.
             params = JSON.toJSONString(JSON.parseObject(JSON.toJSONString(request)),
                    SerializerFeature.DisableCircularReferenceDetect);

          Ziya.writeInfo(TAG, "requestUrl:" + UploadConfig.resultUrl
                + " headers:null "
                + " params:" + params, Log.INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest2 postRequest = HttpClient.post(UploadConfig.resultUrl)
                .upJson(params).needResponseHeader(true);
        postRequest.execute(new HttpCallback<String>() {

            private String requestId;

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ThApiException e) {
                // With a null callback, the whole error path is skipped, including both tracking
                // events and the error log.
                if (callback != null) {

                    String errorMessage = "";
                    if (null != e) {
                        errorMessage = e.getMessage();
                    }
                    if (errorMessage == null) {
                        errorMessage = "errorMessage为空";
                    }
                    callback.failed(errorMessage);
                    LogUtil2.i("onError response = " + errorMessage);

                    trackUploadEvent("获取图片地址", false, "上传失败 " + errorMessage, UploadConfig.resultUrl,
                            NetworkUtils.getNetInfo(UploadStarter.getContext()), getFileTypeName(),
                            fileSizeText, "", fileLength + "");

                    String code = "";
                    if (null != e) {
                        code = e.getCode() + "";
                    }
                    trackUploadEvent(requestId, UploadConfig.resultUrl, errorMessage, code);

                    Ziya.writeError(TAG, errorMessage, Log.INFO);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Ziya.writeInfo(TAG,
                            UploadConfig.resultUrl + "  requestId：" + requestId + " onSuccess：" + response,
                            Log.INFO);

                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");

                    // Same success rule as the authorization step. The data string is parsed into
                    // UploadResultResponse only when a callback exists.
                    if ("10000".equals(code) && !TextUtils.isEmpty(data)) {
                        if (callback != null) {
                            UploadResultResponse uploadResultResponse = JSON.parseObject(data,
                                    UploadResultResponse.class);
                            callback.success(uploadResultResponse);
                        }

                        trackUploadEvent("获取图片地址", true, "上传成功 " + data, UploadConfig.resultUrl,
                                NetworkUtils.getNetInfo(UploadStarter.getContext()),
                                getFileTypeName(),
                                fileSizeText, "", fileLength + "");

                        trackUploadEvent(requestId, UploadConfig.resultUrl, "", code);
                    } else {
                        String errorMessage = jsonObject.getString("message");
                        callback.failed(errorMessage);

                        trackUploadEvent("获取图片地址", false, "上传失败 " + code + ", " + errorMessage,
                                UploadConfig.resultUrl, NetworkUtils.getNetInfo(UploadStarter.getContext()),
                                getFileTypeName(),
                                fileSizeText, "", fileLength + "");

                        trackUploadEvent(requestId, UploadConfig.resultUrl, errorMessage, code);
                    }

                    LogUtil2.i("onSuccess response = " + response);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.failed(e.getMessage());
                    }
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onResponseHeader(Headers headers) {
                try {
                    // Unlike the authorization callback, the super call sits inside the try, so an
                    // exception from it is swallowed as well.
                    super.onResponseHeader(headers);
                    if (headers != null) {
                        requestId = headers.get("requestid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Must be called before getUploadAuthorization for the directory and type to take effect. A
     * null config makes every step use the image defaults.
     */
    @Override
    public void setConfig(UploadConfig config) {
        this.config = config;
    }

    /**
     * 构建授权请求参数
     */
    private com.alibaba.fastjson.JSONObject buildAuthorizationParams()
            throws Exception {
        File file = new File(imagePath);
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        // Top-level envelope: apiVersion and channel from UploadStarter, with the file details
        // nested under postData.
        params.put("apiVersion", UploadStarter.getAPIVersion());
        params.put("channel", UploadStarter.getChannel());

        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        if (this.config != null) {
            // A null config gives a fixed default directory. Otherwise the biz type picks it, and
            // a null bizType still gets getDirPathByBizType's own default.
            data.put("dirPath", getDirPathByBizType(config.bizType));
        } else {
            data.put("dirPath", "acme/merchant/photo");
        }
        data.put("supportHeaders", true);
        // The extension keeps its dot: "photo.jpg" gives ".jpg". A name without a dot makes
        // lastIndexOf return -1 and substring throw.
        data.put("extensions",
                file.getName().substring(file.getName().lastIndexOf(".")));
        int[] imageInfo = getImageWidthHeight(imagePath);
        // For files BitmapFactory cannot decode, both dimensions come back as -1, which is sent as
        // 0.
        data.put("height", imageInfo[1] > 0 ? imageInfo[1] : 0);
        data.put("width", imageInfo[0] > 0 ? imageInfo[0] : 0);
        if (this.config != null) {
            data.put("type", this.config.type.getType());
        } else {
            data.put("type", UploadConfig.Type.IMG.getType());
        }
        // MD5 of the file's contents, computed from the same imagePath.
        data.put("md5", Md5Utils.fileToMd5(imagePath));
        params.put("postData", data);
        return params;
    }

    /**
     * Most biz types append their enum name to the type directory. Example: shopimage with
     * Type.VIDEO gives "/md/acme_shop/videos/shopimage/". shopinfoimage and APPPublish use fixed
     * paths. A null type, or Custom with an empty customDirPath, keeps the default.
     */
    private String getDirPathByBizType(UploadConfig.UploadBizType uploadBizType) {

        String result = "/md/acme_shop/images/default/";
        if (!NullCheckUtils.checkNull(uploadBizType)) {
            switch (uploadBizType) {
                case certificates:
                    result = getFileTypeDirPath() + UploadConfig.UploadBizType.certificates
                            .toString() + "/";
                    break;
                case shopimage:
                    result = getFileTypeDirPath() + UploadConfig.UploadBizType.shopimage
                            .toString() + "/";
                    break;
                case shoporder:
                    result = getFileTypeDirPath() + UploadConfig.UploadBizType.shoporder
                            .toString() + "/";
                    break;
                case shopfeedback:
                    result = getFileTypeDirPath() + UploadConfig.UploadBizType.shopfeedback
                            .toString() + "/";
                    break;
                case shopinfoimage:
                    result = "/Images/Marketing/Shops/";
                    break;
                case shoporderback:
                    result = getFileTypeDirPath() + UploadConfig.UploadBizType.shoporderback
                            .toString() + "/";
                    break;
                case APPPublish:
                    result = "/yewu/Shop/acmeDianMianApp/";
                    break;
                case Custom:
                    // config is non-null here because buildAuthorizationParams calls this only
                    // when a config exists.
                    if (!TextUtils.isEmpty(this.config.customDirPath)) {
                        result = this.config.customDirPath;
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Only VIDEO, AUDIO and FILE get their own folders. IMG and PRIVATE fall through to the images
     * folder, as does a null config.
     */
    private String getFileTypeDirPath() {
        if (null == this.config) {
            return "/md/acme_shop/images/";
        }

        String dirPath = "/md/acme_shop/images/";
        switch (this.config.type) {
            case VIDEO:
                dirPath = "/md/acme_shop/videos/";
                break;
            case AUDIO:
                dirPath = "/md/acme_shop/audios/";
                break;
            case FILE:
                dirPath = "/md/acme_shop/files/";
                break;
        }
        return dirPath;
    }

    /**
     * 单独获取图片宽高
     */
    public static int[] getImageWidthHeight(String path) {
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated. decodeFile
        // returns null, and outWidth and outHeight hold the size, or -1 if decoding failed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 上传事件埋点
     */
    public void trackUploadEvent(String uploadSteps, boolean uploadStatus, String result, String path,
            String network, String fileType, String fileSize, String businessType,String fileSizeByte) {

        // Any failure while building or sending the event is only printed, so tracking never
        // interrupts the upload flow or its callbacks.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uploadStep", uploadSteps);
            jsonObject.put("uploadStatus", uploadStatus);
            jsonObject.put("uploadResult", result);
            jsonObject.put("requestPath", path);
            jsonObject.put("network", network);
            jsonObject.put("fileType", fileType);
            jsonObject.put("fileSize", fileSize);
            // Every caller in this class passes an empty businessType.
            jsonObject.put("businessType", businessType);
            jsonObject.put("fileSizeByte", fileSizeByte);


            THServiceManager.get(IUploadService.class)
                    .trackUploadEvent("uploadEvent", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Usability event keyed "usability". The message goes into responseInfo and is empty on
     * success.
     */
    public void trackUploadEvent(String requestId, String requestUrl, String errorMessage,
            String responseCode) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("requestId", requestId);
            jsonObject.put("requestUrl", requestUrl);
            jsonObject.put("responseInfo", errorMessage);
            jsonObject.put("responseCode", responseCode);
            THServiceManager.get(IUploadService.class).trackUploadResult("usability", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on OkHttp's callback thread for every HTTP response, whatever its status. It copies
     * body, headers and status code into an UploadResultRequest for the report step.
     */
    private void handleUploadResponse(String uri, Response response,
            UploadCallback<UploadResultRequest, String> callback){
        try {
            UploadResultRequest uploadResultRequest = new UploadResultRequest();
            uploadResultRequest.setApiVersion(UploadStarter.getAPIVersion());
            uploadResultRequest.setChannel(UploadStarter.getChannel());

            PostData postData = new PostData();
            // The body can be read only once. A read failure throws IOException and takes the
            // catch below.
            postData.setBody(response.body().string());

            // names() gives each header name once, and get returns the last value for a repeated
            // header, so earlier values of that header are dropped.
            Set<String> names = response.headers().names();
            ArrayList<KeyValueModel> keyValueModelList = new ArrayList<>(names.size());

            for (String name : names) {
                KeyValueModel keyValueModel = new KeyValueModel();
                keyValueModel.setKey(name);
                keyValueModel.setValue(response.headers().get(name));

                keyValueModelList.add(keyValueModel);
            }
            postData.setHeaders(keyValueModelList);
            postData.setStatusCode(response.code());
            // Uses the configured type's code, or 1 (IMG) when there is no config.
            postData.setType(this.config != null ? this.config.type.getType()
                    : UploadConfig.Type.IMG.getType());

            uploadResultRequest.setPostData(postData);

            // Logging is isolated so that a serialization failure here still lets callback.success
            // run.
            try {
                Log.i(TAG, "上报子牙");
                Ziya.writeInfo(TAG,
                        uri + " " + "上传成功：onSuccess：" + com.alibaba.fastjson.JSONObject
                                .toJSONString(uploadResultRequest),
                        Log.INFO);
            } catch (Exception e) {
                Log.i(TAG, "解析异常");
                e.printStackTrace();
            }

            callback.success(uploadResultRequest);

            trackUploadEvent("上传腾讯云", true, "上传成功 " + response.toString(),
                    uri + "",
                    NetworkUtils.getNetInfo(UploadStarter.getContext()), getFileTypeName(),
                    fileSizeText, "", fileLength + "");


        } catch (IOException e) {
            e.printStackTrace();
            callback.failed("json解析异常");
            trackUploadEvent("上传腾讯云", false, "上传失败 解析失败:" + e.getMessage(),
                    uri + "",
                    NetworkUtils.getNetInfo(UploadStarter.getContext()), getFileTypeName(),
                    fileSizeText, "", fileLength + "");
        }
    }

    /**
     * Readable file-type label for the tracking events. A null config counts as an image, and an
     * unlisted type gives an empty string.
     */
    private String getFileTypeName() {
        if (config == null) {
            return "图片";
        }
        switch (config.type) {
            case VIDEO: {
                return "视频";//视频
            }
            case IMG: {
                return "图片";//图片
            }
            case AUDIO: {
                return "音频";//音频
            }
            case FILE: {
                return "文件";//文件
            }
            case PRIVATE: {
                return "私有上传";//私有上传
            }
            default:
                return "";
        }
    }

    /**
     * Builds a JSON string only for the log line. A null map gives "{}", and an entry that
     * org.json rejects stops the loop with the entries added so far.
     */
    private String mapToJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();

        if (map != null) {
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

}
