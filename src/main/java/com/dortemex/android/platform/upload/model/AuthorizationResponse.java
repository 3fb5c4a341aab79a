package com.dortemex.android.platform.upload.model;

import java.util.List;

/**
 * Upload authorization from the server: where to post the file (uri), under which multipart field name
 * (fileKey), with which form fields and headers.
 */
public class AuthorizationResponse {
    private String uri;
    private String fileKey;
    private List<KeyValueModel> form;
    private List<KeyValueModel> headers;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public List<KeyValueModel> getForm() {
        return form;
    }

    public void setForm(List<KeyValueModel> form) {
        this.form = form;
    }

    public List<KeyValueModel> getHeaders() {
        return headers;
    }

    public void setHeaders(List<KeyValueModel> headers) {
        this.headers = headers;
    }
}
