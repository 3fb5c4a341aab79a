/*
 * Holds the body of a POST request, set from a map serialized to JSON or from a ready RequestBody,
 * and posts it when the base class builds the request.
 */
package com.dortemex.android.lib.tigertalk.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.dortemex.android.lib.tigertalk.http.model.ContentType;
import com.dortemex.android.lib.tigertalk.util.JsonUtils;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends HttpRequest<PostRequest> {
    private RequestBody body;

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    /** The map is sent as a JSON object. */
    public PostRequest json(Map<?, ?> map) {
        body = RequestBody.create(ContentType.JSON, JsonUtils.serialize(map));
        return this;
    }

    /**
     * Both setters write the same field, so whichever is called last wins.
     */
    public PostRequest body(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    protected void applyBody(Request.Builder builder) {
        // With no body set, an empty JSON object is posted rather than no body.
        builder.post(body != null ? body : RequestBody.create(ContentType.JSON, "{}"));
    }
}
