/*
 * HttpRequest whose body step makes the call a GET, sent without a body.
 */
package com.dortemex.android.lib.tigertalk.http.request;

import androidx.lifecycle.LifecycleOwner;

import okhttp3.Request;

public class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected void applyBody(Request.Builder builder) {
        builder.get();
    }
}
