/*
 * Parses two date strings with one SimpleDateFormat pattern and reports whether the first is at or
 * after the second, returning false instead of throwing when parsing fails.
 */
package cn.dortemex.easygo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateComparator {
    /**
     * 判断哪个时间更大，第一个大还是第二个更大
     *
     * @param firstDateString        第一个日期
     * @param secondDateString       第二个日期
     * @param pattern                时间格式
     * @return true：第一个时间大或等于第二个时间，false：第二个时间更大
     */
    public static boolean whichDateIsBigger(String firstDateString, String secondDateString, String pattern) {
        boolean isFirstBigger = false;
        // Both null counts as not bigger; only this case is screened before parsing.
        if (firstDateString == null && secondDateString == null) {
            return isFirstBigger;
        }

        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date firstDate = null;
        Date secondDate = null;

        try {
            firstDate = df.parse(firstDateString);
            secondDate = df.parse(secondDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return isFirstBigger;
        }

        // Equal instants return true, so two strings parsing to the same time give true.
        if (firstDate.getTime() >= secondDate.getTime()) {
            isFirstBigger = true;
        } else {
            isFirstBigger = firstDate.compareTo(secondDate) > 0;
        }
        return isFirstBigger;
    }
}
