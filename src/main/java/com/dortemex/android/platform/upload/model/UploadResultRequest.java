/*
 * Bean mirroring the gateway envelope: an API version, a channel and the PostData payload. Each
 * field is null until set.
 */
package com.dortemex.android.platform.upload.model;

/**
 * Body of the upload result report, in the gateway envelope.
 */
public class UploadResultRequest {
    private String apiVersion;
    private String channel;
    /**
     * Nested as an object rather than text; the setter keeps the reference it is given.
     */
    private PostData postData;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public PostData getPostData() {
        return postData;
    }

    public void setPostData(PostData postData) {
        this.postData = postData;
    }
}
