package com.dortemex.android.lib.tigertalk.http.config;

import com.dortemex.android.lib.tigertalk.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns a response into the listener's result type, and a failure into the exception it gets.
 */
public interface IRequestHandler {
    Object requestSucceed(HttpRequest<?> request, Response response, Type type) throws Exception;

    Exception requestFail(HttpRequest<?> request, Exception e);
}
