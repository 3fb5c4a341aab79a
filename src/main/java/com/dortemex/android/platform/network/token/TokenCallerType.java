package com.dortemex.android.platform.network.token;

/**
 * Who asked for a token refresh: a native request whose token expired locally or came back 401, a page
 * (plain or forced), RN or Flutter. Used in log labels.
 */
public enum TokenCallerType {
    TOKEN_CALLER_NATIVE_EXPIRED,
    TOKEN_CALLER_NATIVE_UNAUTHORIZED,
    TOKEN_CALLER_H5,
    TOKEN_CALLER_H5_FORCE,
    TOKEN_CALLER_RN,
    TOKEN_CALLER_Flutter
}
