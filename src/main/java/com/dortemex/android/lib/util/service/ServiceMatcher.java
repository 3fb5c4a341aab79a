package com.dortemex.android.lib.util.service;

/**
 * Asked before each lookup by name, so that it can register the service on demand.
 */
public interface ServiceMatcher {

    void match(String serviceName);
}
