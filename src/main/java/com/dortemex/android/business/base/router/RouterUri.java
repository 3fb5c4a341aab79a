package com.dortemex.android.business.base.router;

import java.util.Map;

/**
 * A route link split into its parts.
 */
public interface RouterUri {

    String getScheme();

    String getHost();

    String getPath();

    String getParamsStr();

    Map<String, String> getQueryParams();

    String getParam(String key);
}
