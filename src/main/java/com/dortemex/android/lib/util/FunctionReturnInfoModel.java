package com.dortemex.android.lib.util;

/**
 * Outcome of a file step: status, and the path made (or why it failed) as info.
 */
public class FunctionReturnInfoModel {
    private final boolean status;
    private final String info;

    public FunctionReturnInfoModel(boolean status, String info) {
        this.status = status;
        this.info = info;
    }

    public boolean isStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
