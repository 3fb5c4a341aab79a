package com.dortemex.android.lib.tigertalk.http;

import androidx.lifecycle.LifecycleOwner;

import com.dortemex.android.lib.tigertalk.http.request.GetRequest;
import com.dortemex.android.lib.tigertalk.http.request.PostRequest;

/**
 * Entry of the HTTP client: a request bound to a lifecycle owner.
 */
public class EasyHttp {

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}
