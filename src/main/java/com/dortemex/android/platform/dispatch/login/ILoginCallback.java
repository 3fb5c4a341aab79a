package com.dortemex.android.platform.dispatch.login;

/**
 * Passed to ILoginDispatch.logout.
 */
public interface ILoginCallback {
}
