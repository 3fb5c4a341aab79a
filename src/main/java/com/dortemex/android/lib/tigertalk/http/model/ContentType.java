/*
 * Shared OkHttp media types, and a guess at a file's type from its name.
 */
package com.dortemex.android.lib.tigertalk.http.model;

import java.net.URLConnection;

import okhttp3.MediaType;

public class ContentType {
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /** The type that the file name's extension tells, else application/octet-stream. */
    public static MediaType guessMimeType(String fileName) {
        // Removes every '#' before looking up the extension: "a.png" gives image/png, while a null
        // name or a name without an extension ends at STREAM.
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName.replace("#", ""));
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? STREAM : mediaType;
    }
}
