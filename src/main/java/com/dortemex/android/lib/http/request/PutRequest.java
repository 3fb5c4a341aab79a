package com.dortemex.android.lib.http.request;

/**
 * PUT with a JSON, form or multipart body.
 */
public class PutRequest extends BaseBodyRequest<PutRequest> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected String methodName() {
        return "PUT";
    }
}
