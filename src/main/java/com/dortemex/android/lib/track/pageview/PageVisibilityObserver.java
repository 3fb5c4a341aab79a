package com.dortemex.android.lib.track.pageview;

/**
 * Watches a page's visibility through its PageLifecycle.
 */
public interface PageVisibilityObserver {
}
