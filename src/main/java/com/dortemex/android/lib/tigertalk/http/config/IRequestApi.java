package com.dortemex.android.lib.tigertalk.http.config;

import java.util.Collections;
import java.util.Map;

/**
 * An API endpoint: its path, and the headers it sends besides the global ones.
 */
public interface IRequestApi {
    String getApi();

    default Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }
}
