/*
 * Describes the logout call for HttpRequest.api: a fixed path appended to the server and an
 * optional authorization header.
 */
package com.dortemex.android.lib.tigertalk.api;

import com.dortemex.android.lib.tigertalk.http.config.IRequestApi;

import java.util.Collections;
import java.util.Map;

/**
 * 登出; the token goes as the authorization header.
 */
public class LogoutApi implements IRequestApi {
    private final String token;

    public LogoutApi(String token) {
        this.token = token;
    }

    @Override
    public String getApi() {
        return "/crm-tigertalk-core-api/api/user/logout";
    }

    @Override
    public Map<String, String> getHeaders() {
        // With a null token no header is added, so only the global headers are sent.
        return token == null ? Collections.emptyMap() : Collections.singletonMap("authorization", token);
    }
}
