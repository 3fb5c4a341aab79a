/*
 * The two request kinds HttpCall tells apart; anything not GET is posted.
 */
package com.dortemex.android.lib.logbest.network;

public enum HttpMethod {
    GET,
    POST
}
