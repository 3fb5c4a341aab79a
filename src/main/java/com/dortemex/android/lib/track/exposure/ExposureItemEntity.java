/*
 * Holds one exposed list item as the exposure listener receives it: an id, its index as text and a
 * map of extra properties.
 */
package com.dortemex.android.lib.track.exposure;

import java.util.Map;

/**
 * One exposed list item: its id, its index in the data and extra properties.
 */
public class ExposureItemEntity {
    private final String id;
    private final String realIndex;
    private final Map<String, Object> exts;

    public ExposureItemEntity(String id, String realIndex, Map<String, Object> exts) {
        this.id = id;
        this.realIndex = realIndex;
        // The map is stored as given, not copied, so the caller's later edits to it show through
        // getExts.
        this.exts = exts;
    }

    public String getId() {
        return id;
    }

    public String getRealIndex() {
        return realIndex;
    }

    public Map<String, Object> getExts() {
        return exts;
    }

    @Override
    public String toString() {
        return "ExposureItemEntity{id=" + id + ", realIndex=" + realIndex + ", exts=" + exts + "}";
    }
}
