package com.dortemex.android.lib.dt.core.network;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Front of HttpRequest2, run on the calling thread (callers are on ExecutorHelper): GET with the
 * params as query, a POST of the JSON data when given, else a multipart POST of params and files. 2xx
 * answers reach the callback's response, others its failure.
 */
public class HttpRequest3 {

    public static class Builder {
        private final HttpMethod method;
        private final String url;
        private Map<String, ?> params;
        private String jsonData;
        private Map<String, File> files;
        private ResponseCallback<?> callback;

        public Builder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public Builder jsonData(String jsonData) {
            this.jsonData = jsonData;
            return this;
        }

        public Builder uploadfile(Map<String, File> files) {
            this.files = files;
            return this;
        }

        public Builder callback(ResponseCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public void execute() {
            HttpRequest2 request = new HttpRequest2();
            HttpResponse response;
            if (method == HttpMethod.GET) {
                response = request.get(withQuery(), null);
            } else if (jsonData != null) {
                response = request.post(url, jsonData, "application/json;charset=utf-8", null);
            } else {
                response = request.postMultipart(stringParams(), files != null ? files : new LinkedHashMap<>(), url);
            }
            if (callback == null) {
                return;
            }
            if (response.code >= 200 && response.code < 300) {
                callback.dispatchSuccess(response);
            } else {
                callback.dispatchFailure(response);
            }
        }

        private Map<String, String> stringParams() {
            Map<String, String> out = new LinkedHashMap<>();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) out.put(e.getKey(), String.valueOf(e.getValue()));
            }
            return out;
        }

        private String withQuery() {
            Map<String, String> query = stringParams();
            if (query.isEmpty()) {
                return url;
            }
            StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            try {
                for (Map.Entry<String, String> e : query.entrySet()) {
                    builder.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return builder.substring(0, builder.length() - 1);
        }
    }
}
