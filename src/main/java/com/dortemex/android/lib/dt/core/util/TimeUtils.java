/*
 * Formats and parses timestamps with a new SimpleDateFormat on each call, because that class is
 * not safe to share between threads. Locale.US keeps digits independent of the device language.
 */
package com.dortemex.android.lib.dt.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /** Now in UTC, "2024-05-01T08:00:00.000Z". */
    public static String getCurrentDataByUTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A tombstone time ("2024-05-01T16:00:00.000+0800") in milliseconds; 0 when unreadable. */
    public static long getTimeFormatterStr(String time) {
        // The Z pattern letter reads an offset such as +0800, so the text becomes the instant it
        // names whatever the device's zone.
        return dateToMill(time, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    /** 0 when the text does not fit the pattern. */
    public static long dateToMill(String date, String pattern) {
        if (date == null) return 0;
        try {
            // The format is lenient by default, so out-of-range fields roll over instead of
            // failing.
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String millToDate(long millis, String pattern) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
