package com.dortemex.android.platform.upload.callback;

/**
 * Result of one upload step: T on success, E (an error text) on failure.
 */
public interface UploadCallback<T, E> {
    void success(T t);

    void failed(E e);
}
