package com.dortemex.android.lib.dt.usability;

/**
 * One page's last stay, in elapsed-realtime milliseconds.
 */
public class PageStayRecord {
    public String pageName;
    public long startTime;
    public long endTime;

    /** No start seen, or the end is before the start. */
    public boolean isDirty() {
        return startTime <= 0 || endTime < startTime;
    }

    public long getStayTime() {
        return endTime - startTime;
    }
}
