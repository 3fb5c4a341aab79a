package com.dortemex.mpos.charge.pos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WLDateUtil {
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Today as yyyyMMdd. */
    public static String getToadayDate() {
        return format("yyyyMMdd", new Date());
    }

    /** yyyy-MM-dd HH:mm:ss. */
    public static String getDateTime(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String getNowSystemTime() {
        return getDateTime(new Date());
    }

    /** Now as yyyyMMddHHmmss. */
    public static String getCurrentNowTime() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /** Whether a time written by getDateTime is today. */
    public static boolean isSameDay(String dateTime) {
        return dateTime != null && dateTime.startsWith(format("yyyy-MM-dd", new Date()));
    }

    /** A reader's trade time, yyyyMMddHHmmss or MMddHHmmss (this year), as yyyy-MM-dd HH:mm:ss. */
    public static String formatDate(String tradeTime) {
        Date d = parse(tradeTime);
        return d == null ? tradeTime : getDateTime(d);
    }

    /** A reader's trade time as yyyyMMddHHmmss, as the sales slip service takes it. */
    public static String formatSYPayDate(String tradeTime) {
        Date d = parse(tradeTime);
        return d == null ? tradeTime : format("yyyyMMddHHmmss", d);
    }

    private static Date parse(String t) {
        if (t == null) return null;
        try {
            if (t.length() == 14) return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(t);
            if (t.length() == 10) {
                return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(Calendar.getInstance().get(Calendar.YEAR) + t);
            }
        } catch (ParseException e) {
            return null;
        }
        return null;
    }
}
