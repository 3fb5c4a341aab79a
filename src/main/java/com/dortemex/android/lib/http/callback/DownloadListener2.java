package com.dortemex.android.lib.http.callback;

import com.dortemex.android.lib.http.exception.ThApiException;

/**
 * Progress of a download, told on the main thread: onStart, update as bytes arrive, then onComplete with the
 * saved file's path, or onError.
 */
public abstract class DownloadListener2<T> {

    public abstract void onStart();

    public abstract void onError(ThApiException e);

    /** bytesRead of contentLength (-1 when the server did not say) are written; done once all are. */
    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);
}
