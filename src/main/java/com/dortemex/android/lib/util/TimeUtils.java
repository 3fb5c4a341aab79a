package com.dortemex.android.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and dates as the app's strings.
 */
public class TimeUtils {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Milliseconds now, as text (used for file names). */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** "yyyy-MM-dd HH:mm:ss" now. */
    public static String getNowSystemTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /** "HH:mm" now. */
    public static String getNowTime() {
        return format("HH:mm", new Date());
    }

    /** "yyyy-MM-dd" today. */
    public static String getTodayDateFormat() {
        return format("yyyy-MM-dd", new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" of the date. */
    public static String getDateTimeNew(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text to a Date; null when it is not a date. */
    public static Date StringToDate(String time) {
        if (time == null) {
            return null;
        }
        String text = time.trim().replace('/', '-');
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Day of week ("星期一") of a "yyyy/MM/dd" or "yyyy-MM-dd" date; "" when it is not a date. */
    public static String getWeek(String date) {
        Date d = StringToDate(date);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
