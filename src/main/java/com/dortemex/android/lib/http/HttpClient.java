/*
 * Holds one process-wide client set-up. init records the Application, getInstance lazily creates
 * the single configuration object, and the chained setters write into one OkHttpClient.Builder
 * plus the base URL, converter list, retry count and debug switch. The static request factories,
 * resolve and custom() all read that shared state, so the setters should run before the first
 * request. getContext throws until init has run.
 */
package com.dortemex.android.lib.http;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.http.request.DeleteRequest;
import com.dortemex.android.lib.http.request.DownloadRequest;
import com.dortemex.android.lib.http.request.GetRequest2;
import com.dortemex.android.lib.http.request.PostRequest2;
import com.dortemex.android.lib.http.request.PutRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's one HTTP client: configured once (init, then the chained setters), it hands out requests
 * (post/get/put/delete/downLoad) and a Retrofit over the same OkHttp set-up (custom). Every request is sent
 * by a client built from the shared OkHttpClient.Builder, so settings made on the builder later still apply.
 */
public final class HttpClient {
    /**
     * Used when no base URL is set, so relative paths still resolve and Retrofit gets a valid
     * base.
     */
    private static final String DEFAULT_BASE_URL = "http://localhost/";
    private static Application context;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile HttpClient instance;

    private final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private String baseUrl;
    private int retryCount = 3;
    private String logTag = "HttpClient";
    private boolean debug;

    private HttpClient() {
        // Sixty-second defaults for all three timeouts; the millisecond setters below replace
        // them.
        okHttpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
    }

    /** Starts the client for an application; another application (a new process) gets a client of its own. */
    public static void init(Application app) {
        // Compared by reference: the same Application keeps the current instance and its settings.
        // A different one drops it, so the next getInstance starts again from the defaults, with
        // no interceptors or base URL.
        if (context != app) {
            instance = null;
        }
        context = app;
    }

    public static Application getContext() {
        if (context == null) {
            throw new IllegalStateException("HttpClient.init(Application) must be called first");
        }
        return context;
    }

    public static HttpClient getInstance() {
        // The lock is taken only while no instance exists; the second check inside it stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public HttpClient debug(String tag, boolean debug) {
        // A null or empty tag keeps the previous tag, which is "HttpClient" at first.
        this.logTag = TextUtils.isEmpty(tag) ? logTag : tag;
        this.debug = debug;
        if (debug) {
            Log.d(logTag, "HttpClient debug on");
        }
        return this;
    }

    public HttpClient setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpClient addConverterFactory(Converter.Factory factory) {
        if (factory != null) {
            converterFactories.add(factory);
        }
        return this;
    }

    /** Milliseconds. */
    public HttpClient setConnectTimeout(int millis) {
        okHttpClientBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    /** Milliseconds. */
    public HttpClient setReadTimeOut(int millis) {
        okHttpClientBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    /** Milliseconds. */
    public HttpClient setWriteTimeOut(int millis) {
        okHttpClientBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClient eventListenerFactory(EventListener.Factory factory) {
        if (factory != null) {
            okHttpClientBuilder.eventListenerFactory(factory);
        }
        return this;
    }

    public HttpClient followSslRedirects(boolean follow) {
        okHttpClientBuilder.followSslRedirects(follow);
        return this;
    }

    public HttpClient setOkconnectionPool(ConnectionPool pool) {
        okHttpClientBuilder.connectionPool(pool);
        return this;
    }

    /** Times a request whose connection failed is sent again (0: never). */
    public HttpClient setRetryCount(int retryCount) {
        // Math.max clamps the count, so -2 is stored as 0 and no resend happens.
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public HttpClient addInterceptor(Interceptor interceptor) {
        okHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return getInstance().okHttpClientBuilder;
    }

    /** A client of the shared set-up (connection pool, dispatcher and interceptors are shared). */
    public static OkHttpClient getOkHttpClient() {
        // Each call builds a new OkHttpClient that copies the builder's current settings; a client
        // built earlier keeps what it had, so interceptors added afterwards do not reach it.
        return getInstance().okHttpClientBuilder.build();
    }

    /** The absolute URL of a request: as it is when absolute, else joined to the base URL; null when invalid. */
    public static HttpUrl resolve(String url) {
        if (url == null) {
            return null;
        }
        // Only these two prefixes count as absolute; anything else, including other schemes, is
        // treated as a path under the base URL.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return HttpUrl.parse(url);
        }
        HttpUrl base = HttpUrl.parse(baseUrlWithSlash());
        // The leading slash is stripped so the path joins under the base's own path. With base
        // path /v1, "/user/info" gives /v1/user/info, while resolving "/user/info" unchanged would
        // replace v1.
        return base == null ? null : base.resolve(url.startsWith("/") ? url.substring(1) : url);
    }

    private static String baseUrlWithSlash() {
        String base = getInstance().baseUrl;
        if (TextUtils.isEmpty(base)) {
            return DEFAULT_BASE_URL;
        }
        // A trailing slash is added because relative resolution drops the base's last segment
        // without one, and Retrofit rejects a base URL that lacks it.
        return base.endsWith("/") ? base : base + "/";
    }

    public static PostRequest2 post(String url) {
        return new PostRequest2(url);
    }

    public static GetRequest2 get(String url) {
        return new GetRequest2(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    public static CustomRequest custom() {
        return new CustomRequest();
    }

    /** A Retrofit on the shared client, the base URL and the added converter factories. */
    public static final class CustomRequest {
        public Retrofit build() {
            // Built at this moment from the current base URL and a new client, so later setter
            // calls do not change a Retrofit already returned; the RxJava 2 adapter lets service
            // methods return Observable and similar types.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrlWithSlash())
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // Converters are added in registration order, and Retrofit uses the first one that
            // accepts a type.
            for (Converter.Factory factory : getInstance().converterFactories) {
                builder.addConverterFactory(factory);
            }
            return builder.build();
        }
    }
}
