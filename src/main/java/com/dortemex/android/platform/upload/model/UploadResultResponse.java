package com.dortemex.android.platform.upload.model;

/**
 * Where an uploaded file can be read: full url, path on the host, and the host.
 */
public class UploadResultResponse {
    private String url;
    private String path;
    private String defaultHost;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDefaultHost() {
        return defaultHost;
    }

    public void setDefaultHost(String defaultHost) {
        this.defaultHost = defaultHost;
    }
}
