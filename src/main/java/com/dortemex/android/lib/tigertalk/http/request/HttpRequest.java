/*
 * Builds and sends one OkHttp call from the global EasyConfig plus per-request settings; T is the
 * concrete subclass, so each setter returns it for chaining. request merges the headers in a fixed
 * order, joins server and path into the url, and lets the subclass set the method and body before
 * enqueueing. The configured IRequestHandler turns a response into the listener's type argument,
 * or a failure into the exception passed on.
 */
package com.dortemex.android.lib.tigertalk.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.dortemex.android.lib.tigertalk.http.EasyConfig;
import com.dortemex.android.lib.tigertalk.http.config.IRequestApi;
import com.dortemex.android.lib.tigertalk.http.config.IRequestInterceptor;
import com.dortemex.android.lib.tigertalk.http.listener.OnHttpListener;
import com.dortemex.android.lib.tigertalk.http.model.HttpHeaders;
import com.dortemex.android.lib.tigertalk.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: server + api path, global headers, the api's headers, then the interceptor's. Sent
 * asynchronously; the listener hears the result on the main thread, unless its owner is destroyed.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {
    /**
     * Shared main-thread handler through which every result and failure is posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner owner;
    private String server;
    /**
     * Empty by default, so a request without api() goes to the server url alone.
     */
    private String path = "";
    private IRequestApi api;
    private IRequestInterceptor interceptor;

    protected HttpRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public T api(String path) {
        this.path = path;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        this.api = api;
        // Keeps the api object too, so its headers join the request; api(String) changes only the
        // path and leaves any earlier api in place.
        this.path = api.getApi();
        return (T) this;
    }

    /** Overrides the configured server; "" sends the api as a full url. */
    @SuppressWarnings("unchecked")
    public T server(String server) {
        this.server = server;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T interceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return (T) this;
    }

    protected abstract void applyBody(Request.Builder builder);

    public void request(final OnHttpListener<?> listener) {
        final EasyConfig config = EasyConfig.getInstance();
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> e : config.getHeaders().entrySet()) {
            headers.put(e.getKey(), e.getValue());
        }
        if (api != null) {
            for (Map.Entry<String, String> e : api.getHeaders().entrySet()) {
                headers.put(e.getKey(), e.getValue());
            }
        }
        if (interceptor != null) {
            interceptor.interceptArguments(this, new HttpParams(), headers);
        }
        String url = (server != null ? server : config.getServer()) + path;
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : headers.getHeaders().entrySet()) {
            // header() replaces rather than appends, so each name carries one value.
            builder.header(e.getKey(), e.getValue());
        }
        applyBody(builder);
        Request request = builder.build();
        if (config.isLogEnabled()) {
            Log.i(config.getLogTag(), request.method() + " " + url);
        }
        // Read before enqueueing, from the interface type the listener's class declares.
        final Type type = resultType(listener);
        config.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(config, listener, e);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final Object result;
                try {
                    // Runs on OkHttp's callback thread; an exception closes the response and takes
                    // the failure path instead.
                    result = config.getHandler().requestSucceed(HttpRequest.this, response, type);
                } catch (Exception e) {
                    response.close();
                    fail(config, listener, e);
                    return;
                }
                // The response stays open until the main-thread delivery has run, and it is closed
                // even when the owner is gone.
                MAIN.post(() -> {
                    if (isAlive()) {
                        deliver(listener, result);
                    }
                    response.close();
                });
            }
        });
    }

    private void fail(EasyConfig config, final OnHttpListener<?> listener, Exception e) {
        // The handler maps the exception on the calling thread; only the delivery waits for the
        // main thread.
        final Exception error = config.getHandler().requestFail(this, e);
        MAIN.post(() -> {
            if (isAlive()) {
                listener.onFail(error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <R> void deliver(OnHttpListener<R> listener, Object result) {
        listener.onSucceed((R) result);
    }

    private boolean isAlive() {
        // A null owner never stops delivery.
        return owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /** The listener's type argument; String for a raw listener. */
    private static Type resultType(OnHttpListener<?> listener) {
        // Only interfaces the listener's class implements directly count, so an anonymous new
        // OnHttpListener<Foo>() gives Foo. A lambda, or a subclass of a listener class, finds no
        // match and gets String.
        for (Type t : listener.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }
}
