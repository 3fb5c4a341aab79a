package com.android.tuhukefu.callback;

/**
 * Result of an IM login.
 */
public interface KeFuIMLoginCallBack {

    void onSuccess();

    void onFailure();
}
