package com.android.tuhukefu.callback;

/**
 * The host hands in the user's location.
 */
public interface RequestLocationCallback {

    void setLocation(String location);
}
