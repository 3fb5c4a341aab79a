/*
 * Login reply carrying only the access token, read through a getter.
 */
package com.dortemex.android.lib.tigertalk.sdk.model;

public class TTLoginResult {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
