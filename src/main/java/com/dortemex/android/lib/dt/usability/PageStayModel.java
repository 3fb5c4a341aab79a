/*
 * A name plus two numbers; UsabilityMonitor uses endTime as a repeat count.
 */
package com.dortemex.android.lib.dt.usability;

public class PageStayModel {
    public String pageName;
    public long startTime = 0;
    public int endTime = 0;
}
