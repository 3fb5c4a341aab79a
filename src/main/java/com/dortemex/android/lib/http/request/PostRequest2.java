package com.dortemex.android.lib.http.request;

/**
 * POST with a JSON, form or multipart body.
 */
public class PostRequest2 extends BaseBodyRequest<PostRequest2> {

    public PostRequest2(String url) {
        super(url);
    }

    @Override
    protected String methodName() {
        return "POST";
    }
}
