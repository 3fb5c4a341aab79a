/*
 * Mutable holder of one string pair. Both fields start null, and each setter replaces its field
 * without any check.
 */
package com.dortemex.android.platform.upload.model;

/**
 * One form field or header: key and value.
 */
public class KeyValueModel {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
