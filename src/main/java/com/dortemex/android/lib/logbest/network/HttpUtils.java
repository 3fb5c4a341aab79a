/*
 * Static helpers that classify redirect status codes, resolve a Location header to an absolute URL
 * and read a response body into a string.
 */
package com.dortemex.android.lib.logbest.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

class HttpUtils {

    static boolean isRedirect(int code) {
        // 301, 302, 303, 307 and 308 count as redirects; 300 and 304 do not.
        return code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
    }

    /** The Location header made absolute against the request url; null when there is none. */
    static String getLocation(HttpURLConnection connection, String requestUrl) throws IOException {
        String location = connection.getHeaderField("Location");
        // Without a request URL, a relative Location comes back unresolved.
        if (location == null || requestUrl == null) {
            return location;
        }
        return new URL(new URL(requestUrl), location).toString();
    }

    /** The whole stream as UTF-8; "" for a null stream. */
    static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the caller's stream once it has been read, including when
        // reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
