/*
 * Lets a subclass change each outgoing request in two passes before it goes on down the chain:
 * first the whole request, then its parameters, which are written back where they came from. The
 * request's RequestFlags tag is published in a thread-local during both passes, so the subclass's
 * callbacks can read it.
 */
package com.dortemex.android.lib.http.interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds what a subclass computes to each request: dynamicRequest may rewrite the request (headers), and
 * dynamic gets the request's parameters (query of a GET or DELETE, fields of a form, none for other bodies,
 * sorted by name) and answers the ones to send. isSign and isDynamicParam tell the switches of the request
 * being handled.
 */
public abstract class BaseDynamicInterceptor<R extends BaseDynamicInterceptor> implements Interceptor {
    /**
     * Thread-local because one interceptor instance serves calls on many threads at once; each
     * thread sees only the flags of its own request.
     */
    private static final ThreadLocal<RequestFlags> CURRENT = new ThreadLocal<>();

    public boolean isSign() {
        RequestFlags flags = CURRENT.get();
        // Outside intercept, or for a request without a RequestFlags tag, both switches read
        // false.
        return flags != null && flags.sign;
    }

    public boolean isDynamicParam() {
        RequestFlags flags = CURRENT.get();
        return flags != null && flags.dynamicParam;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The earlier value is saved and put back in finally, so the flags never outlive this
        // call, even when a callback throws. It is restored before proceed, so later interceptors
        // do not see it.
        RequestFlags previous = CURRENT.get();
        CURRENT.set(request.tag(RequestFlags.class));
        try {
            Request rewritten = dynamicRequest(request);
            if (rewritten != null) {
                request = rewritten;
            }
            request = addParams(request);
        } finally {
            CURRENT.set(previous);
        }
        return chain.proceed(request);
    }

    private Request addParams(Request request) {
        RequestBody body = request.body();
        if (body == null) {
            HttpUrl url = request.url();
            TreeMap<String, String> params = new TreeMap<>();
            for (String name : url.queryParameterNames()) {
                // queryParameter gives only the first value of a name, so a=1&a=2 reaches dynamic
                // as a=1; a name without a value maps to null.
                params.put(name, url.queryParameter(name));
            }
            TreeMap<String, String> result = dynamic(params);
            if (result == null) {
                return request;
            }
            HttpUrl.Builder builder = url.newBuilder();
            for (String name : url.queryParameterNames()) {
                // Every original name is removed first, so the new query holds exactly the
                // returned entries in sorted order: b=2&a=1 returned unchanged becomes a=1&b=2.
                builder.removeAllQueryParameters(name);
            }
            for (Map.Entry<String, String> e : result.entrySet()) {
                // Entries with a null key or value are skipped, which is how dynamic can drop a
                // parameter.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return request.newBuilder().url(builder.build()).build();
        }
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            TreeMap<String, String> params = new TreeMap<>();
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i));
            }
            TreeMap<String, String> result = dynamic(params);
            if (result == null) {
                return request;
            }
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : result.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.add(e.getKey(), e.getValue());
                }
            }
            // A repeated form field keeps only its last value, since put overwrites; the rebuilt
            // form keeps the request's method.
            return request.newBuilder().method(request.method(), builder.build()).build();
        }
        if (body instanceof MultipartBody) {
            // Multipart fields are not read back, so dynamic sees an empty map, and whatever it
            // returns is appended after the existing parts.
            TreeMap<String, String> result = dynamic(new TreeMap<String, String>());
            if (result == null || result.isEmpty()) {
                return request;
            }
            MultipartBody multipart = (MultipartBody) body;
            MultipartBody.Builder builder = new MultipartBody.Builder(multipart.boundary()).setType(multipart.type());
            for (MultipartBody.Part part : multipart.parts()) {
                builder.addPart(part);
            }
            for (Map.Entry<String, String> e : result.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            return request.newBuilder().method(request.method(), builder.build()).build();
        }
        // Other bodies, such as JSON, pass untouched, and dynamic is not called for them.
        return request;
    }

    /** The parameters to send instead of the given ones; null keeps them as they are. */
    public abstract TreeMap<String, String> dynamic(TreeMap<String, String> dynamicMap);

    /** The request with what this interceptor adds; null keeps it as it is. */
    public abstract Request dynamicRequest(Request request);
}
