package com.android.tuhukefu.listener;

import com.android.tuhukefu.callback.RequestLocationCallback;

/**
 * Asks the host for the user's location.
 */
public interface RequestLocationListener {

    void getLocation(RequestLocationCallback callback);
}
