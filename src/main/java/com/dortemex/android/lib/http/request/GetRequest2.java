/*
 * Sends a GET that carries every parameter in the URL query string; the static withQuery helper is
 * also used by DeleteRequest and DownloadRequest.
 */
package com.dortemex.android.lib.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET with the parameters in the query.
 */
public class GetRequest2 extends BaseRequest<GetRequest2> {

    public GetRequest2(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder, HttpUrl url) {
        return builder.url(withQuery(url, params)).get();
    }

    /**
     * Appends to any query already in the url, encoding each pair: "/a?x=1" with {y=2} becomes
     * "/a?x=1&y=2". Parameters are added in the map's insertion order.
     */
    static HttpUrl withQuery(HttpUrl url, Map<String, String> params) {
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build();
    }
}
