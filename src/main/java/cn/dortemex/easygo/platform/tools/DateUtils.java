/*
 * Formats the current moment as a yyyy/MM/dd string, using the default locale and time zone and a
 * new formatter on each call.
 */
package cn.dortemex.easygo.platform.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 获取当前时间。yyyy/MM/dd
     *
     * @return 当前时间：“yyyy/MM/dd”
     */
    public static String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(new Date());
    }

}
