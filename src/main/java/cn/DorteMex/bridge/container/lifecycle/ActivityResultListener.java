package cn.DorteMex.bridge.container.lifecycle;

import android.content.Intent;

/**
 * Receives the result of an Activity a page's module started from a web container.
 */
public interface ActivityResultListener {
    void onSuccess(int requestCode, Intent data);

    void onFailure();
}
