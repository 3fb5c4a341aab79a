/*
 * Builder collects a method, a URL, an optional callback, a JSON body, files and params, and
 * execute() picks one HttpClient call from them. The HttpResult that call returns is passed on to
 * ResponseCallback, and its status code chooses which dispatch method runs.
 */
package com.dortemex.android.lib.logbest.network;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request over HttpClient, run on the calling thread: GET with the params as query, POST of
 * JSON, or a multipart POST when files are given. 2xx answers go to the callback's response,
 * anything else to its failure.
 */
public class HttpCall {

    public static class Builder {
        private final HttpMethod method;
        private final String url;
        private ResponseCallback<?> callback;
        private String jsonData;
        private Map<String, File> files;
        private Map<String, String> params;

        public Builder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder callback(ResponseCallback<?> callback) {
            this.callback = callback;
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

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public void execute() {
            HttpClient client = new HttpClient();
            HttpResult result;
            // GET ignores jsonData and files. A POST with files sends params as multipart fields
            // and ignores jsonData. Any other POST ignores params and sends jsonData as the body.
            if (method == HttpMethod.GET) {
                result = client.get(withQuery(url, params), null);
            } else if (files != null) {
                result = client.postMultipart(params, files, url);
            } else {
                result = client.post(url, jsonData, "application/json;charset=utf-8", null);
            }
            // Without a callback the request still runs, and its result is dropped.
            if (callback == null) {
                return;
            }
            // Only 200 to 299 counts as success: 204 goes to dispatchResponse, while 304 or 500
            // goes to dispatchFailure.
            if (result.code >= 200 && result.code < 300) {
                callback.dispatchResponse(result);
            } else {
                callback.dispatchFailure(result);
            }
        }

        /**
         * Appends URL-encoded key=value pairs and uses & when the URL already has a query:
         * "/a?x=1" with {k: "v w"} gives "/a?x=1&k=v+w".
         */
        private static String withQuery(String url, Map<String, String> params) {
            if (params == null || params.isEmpty()) {
                return url;
            }
            StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // A null value is sent as the text "null" because of String.valueOf.
                    builder.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
                }
            } catch (java.io.UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this wrap is not expected to be reached.
                throw new IllegalStateException(e);
            }
            // Drops the trailing & that the loop leaves after the last pair.
            return builder.substring(0, builder.length() - 1);
        }
    }
}
