/*
 * Names the two HTTP request methods, GET and POST.
 */
package com.dortemex.android.lib.dt.core.network;

public enum HttpMethod {
    GET,
    POST
}
