package com.dortemex.android.lib.http.callback;

import com.dortemex.android.lib.http.exception.ThApiException;

import io.reactivex.disposables.Disposable;
import okhttp3.Headers;

/**
 * Result of one request, told on the main thread: subscription (the handle to cancel), onStart, then
 * onResponseHeader, then onSuccess and onCompleted, or onError.
 */
public abstract class HttpCallback<T> {
    private Disposable request;

    public abstract void onStart();

    public abstract void onError(ThApiException e);

    public abstract void onSuccess(T t);

    public abstract void onCompleted();

    /** The response headers, before onSuccess or onError (only when the request asked for them). */
    public void onResponseHeader(Headers headers) {
    }

    /** The handle of the request; disposing it cancels the call and drops its result. */
    public void subscription(Disposable disposable) {
    }

    /** Set by the request as it starts; hands the handle on to subscription. */
    public final void bind(Disposable disposable) {
        this.request = disposable;
        subscription(disposable);
    }

    /** Cancels the request: nothing more is told. */
    public void cancel() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
    }
}
