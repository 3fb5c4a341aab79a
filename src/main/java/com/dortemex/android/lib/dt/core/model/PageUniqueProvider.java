package com.dortemex.android.lib.dt.core.model;

/**
 * A page that tells its unique id for the lifecycle log.
 */
public interface PageUniqueProvider {
    String getPageUnique();
}
