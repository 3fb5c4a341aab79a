package com.dortemex.android.platform.upload.service;

import org.json.JSONObject;

/**
 * Host side of uploads, looked up through THServiceManager: the authorization and report URLs, and tracking.
 */
public interface IUploadService {
    String getAuthorizationUrl();

    String getResultUrl();

    /**
     * Told the storage URI an upload goes to when the upload runs without token refresh.
     */
    void setRequestUrl(String url);

    void trackResult(String eventId, String url, String content, String type);

    void trackUploadResult(String type, JSONObject result);

    void trackUploadEvent(String eventId, JSONObject eventParams);
}
