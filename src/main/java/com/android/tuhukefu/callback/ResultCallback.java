package com.android.tuhukefu.callback;

/**
 * Answer of a KeFu server request, on the main thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T t);

    void onFailure(Exception e);
}
