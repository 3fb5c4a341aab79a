package com.dortemex.netmonitor;

/**
 * The timings of one request, with a readable one-line summary.
 */
public class RequestStats {
    public String summary;
}
