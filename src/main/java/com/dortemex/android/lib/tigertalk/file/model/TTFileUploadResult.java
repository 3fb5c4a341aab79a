/*
 * Read-only holder of one path string, null until the field is set.
 */
package com.dortemex.android.lib.tigertalk.file.model;

public class TTFileUploadResult {
    private String path;

    public String getPath() {
        return path;
    }
}
