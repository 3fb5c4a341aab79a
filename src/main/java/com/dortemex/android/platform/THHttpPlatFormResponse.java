package com.dortemex.android.platform;

/**
 * Response callback of HttpRequest2 under the name the home modules use; T is parsed from the data field.
 */
public abstract class THHttpPlatFormResponse<T> extends RequestCallback<T> {
}
