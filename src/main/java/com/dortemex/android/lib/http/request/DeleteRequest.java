/*
 * Sends a DELETE whose parameters are appended to the resolved URL by GetRequest2.withQuery; the
 * request carries no body.
 */
package com.dortemex.android.lib.http.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * DELETE with the parameters in the query.
 */
public class DeleteRequest extends BaseRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder, HttpUrl url) {
        return builder.url(GetRequest2.withQuery(url, params)).delete();
    }
}
