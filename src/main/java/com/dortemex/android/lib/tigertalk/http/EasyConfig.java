/*
 * Holds the process-wide HTTP settings in a single published instance. A builder chain starting at
 * with(client) sets the server, headers, handler and logging, and into() publishes the result.
 * HttpRequest reads getInstance() for every request, so into() must run before the first request.
 * A later into() replaces the settings for requests sent afterwards.
 */
package com.dortemex.android.lib.tigertalk.http;

import com.dortemex.android.lib.tigertalk.http.config.IRequestHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Global settings of the HTTP client: OkHttp instance, server, headers, response handler.
 * Built with with(client)...into(); into() makes it the one getInstance() returns.
 */
public class EasyConfig {
    /**
     * Volatile, so a configuration published by into() on one thread is seen by requests made on
     * other threads.
     */
    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    /**
     * Insertion-ordered. HttpRequest copies these headers first, so api and interceptor headers
     * with the same key replace them.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String server;
    private IRequestHandler handler;
    private boolean logEnabled;
    private String logTag = "EasyHttp";

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (instance == null) {
            // Fails fast instead of returning null before into() has run.
            throw new IllegalStateException("EasyConfig is not configured: call into() first");
        }
        return instance;
    }

    public EasyConfig setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public EasyConfig setLogTag(String logTag) {
        this.logTag = logTag;
        return this;
    }

    public EasyConfig setServer(String server) {
        this.server = server;
        return this;
    }

    /** A null value is not sent. */
    public EasyConfig addHeader(String key, String value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public void into() {
        instance = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public String getServer() {
        return server;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getLogTag() {
        return logTag;
    }
}
