/*
 * Read-only holder, with getters and no setters, for an upload's method, uri, fileKey, form fields
 * and headers; both maps are null until the fields are filled.
 */
package com.dortemex.android.lib.tigertalk.file.model;

import java.util.Map;

/**
 * 上传授权: where and how to post the file.
 */
public class TTFileUpload {
    private String method;
    private String uri;
    private String fileKey;
    private Map<String, String> form;
    private Map<String, String> headers;

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public String getFileKey() {
        return fileKey;
    }

    public Map<String, String> getForm() {
        return form;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
