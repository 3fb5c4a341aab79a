/*
 * Converts between objects and JSON using Gson. Each call builds a fresh Gson with IDENTITY
 * naming, so JSON keys must match Java field names exactly. The Class-based readers trim
 * surrounding whitespace first, and fromResponse also reads an OkHttp response body before parsing
 * it.
 */
package com.dortemex.mpos.utils;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public class GsonUtils {
    public static String toJson(Object src) {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().toJson(src, typeOfSrc);
    }

    /**
     * Only non-empty input is trimmed; a null json passes straight to Gson, which returns null for
     * it. The Type overload below parses its input untrimmed.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (!TextUtils.isEmpty(json)) {
            json = json.trim();
        }
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create()
                .fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().fromJson(json, typeOfT);
    }

    public static <T> T fromResponse(Response response, Class<T> classOfT) throws IOException {
        String json = null;
        if (response != null && response.body() != null) {
            // string() reads the whole body, which OkHttp allows only once, so the caller cannot
            // read this response body again.
            json = response.body().string();
        }

        if (!TextUtils.isEmpty(json)) {
            json = json.trim();
        }
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create()
                .fromJson(json, classOfT);
    }
}
