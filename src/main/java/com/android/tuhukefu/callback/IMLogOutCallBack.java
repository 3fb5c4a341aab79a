package com.android.tuhukefu.callback;

/**
 * Told when an IM logout has ended, whatever its result.
 */
public interface IMLogOutCallBack {

    void onEnd();
}
