/*
 * Receives a chosen calendar time as text, plus its start and end times.
 */
package com.dortemex.android.business.monitor.widget.callback;

/**
 * 日历时间选择回调
 */
public interface CalendarTimeCallback {

    void updateCalendarTime(String time, long startTime, long endTime);

}
