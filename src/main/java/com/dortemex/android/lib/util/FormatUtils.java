/*
 * Formats prices, numbers, times and masked identifiers for display, and checks strings against
 * phone, email, password and character-class patterns. Every method is static and stateless, and
 * none calls another except the price helpers, which funnel into formatPrice(Double) for
 * two-decimal output with a leading ¥. Most helpers map empty, null or unparsable input to a fixed
 * default such as "0.00" or "¥0.00" instead of throwing. A few go further than formatting: one
 * reads the status bar height by reflection, and the HTML and JSON helpers adapt platform and
 * library calls.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

/**
 * 字符串格式化工具类
 */
public class FormatUtils {

    /**
     * A leading ¥ is stripped before parsing, so "¥3.456" gives "3.46"; empty input or text that
     * does not parse returns "0.00".
     */
    public static String keepTwoDecimals(String order) {
        if (TextUtils.isEmpty(order)) {
            return "0.00";
        }
        try {
            if (order.startsWith("¥")) {
                order = order.replace("¥", "");
            }
            double a = Double.parseDouble(order);
            DecimalFormat df = new DecimalFormat("#0.00");
            return df.format(a);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    /**
     * priceOfFen is unboxed for the division, so it must not be null; 1234 fen becomes 12.34 and
     * is shown as "¥12.34".
     */
    public static String formatPriceByFen(Double priceOfFen) {
        return formatPrice(priceOfFen / 100.0);
    }

    /**
     * 格式化小数，有小数位保留小数位，否则不显示小数位
     *
     * @param momey
     * @return
     */
    public static String formatPriceWithZero(double momey) {
        try {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(momey);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String formatPrice(Double price) {
        // 数字格式化，保留两位有效小数
        DecimalFormat dfs = new DecimalFormat("0.00");
        // Null and exact zero share the zero output, so the format call never sees null; 3.1 gives
        // "¥3.10".
        if (price == null || price == 0) {
            return "¥0.00";
        }
        return "¥" + dfs.format(price);
    }

    public static String formatPrice(String price) {
        // The literal text "null" is treated like an empty string, which covers values that were
        // stringified from null.
        if (TextUtils.isEmpty(price) || "null".equals(price)) {
            return "¥0.00";
        }
        // 数字格式化，保留两位有效小数
        try {
            if (price.startsWith("¥")) {
                return formatPrice(Double.parseDouble(price.replace("¥", "")));
            }

            return formatPrice(Double.parseDouble(price));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "¥0.00";
        }
    }

    public static String formatPriceWithoutMark(String price) {
        if (TextUtils.isEmpty(price) || "null".equals(price)) {
            return "0.00";
        }
        // 数字格式化，保留两位有效小数
        try {
            if (price.startsWith("¥")) {
                // formatPrice(String) already strips the ¥ and catches parse failures, so this
                // branch can only return a formatted value or "¥0.00" without its mark.
                return formatPrice(price).replace("¥", "");
            } else {
                return formatPrice(Double.parseDouble(price)).replace("¥", "");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static String formatPriceWithoutMark(double price) {
        try {
            return formatPrice(price).replace("¥", "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static String formatDistance(Double distance) {
        // 数字格式化，保留两位有效小数
        DecimalFormat dfs = new DecimalFormat("0.00");
        if (distance == null || distance == 0) {
            return "0.00";
        }
        return "" + dfs.format(distance);
    }

    public static String formatRatting(Double ratting) {
        // 数字格式化，保留两位有效小数
        DecimalFormat dfs = new DecimalFormat("0.00");
        if (ratting == null || ratting == 0) {
            return "0.00";
        }
        return "" + dfs.format(ratting);
    }

    /**
     * Minutes are not wrapped at an hour: 125 gives "02:05" and 3725 gives "62:05". Only values 0
     * to 9 get a leading zero, so negative parts print without padding.
     */
    public static String formatMinBySecond(int second) {
        String minute = (second / (60)) >= 0 && (second / (60)) < 10 ? "0" + (second / (60)) : String.valueOf(second / (60));
        String sec = (second % 60) >= 0 && (second % 60) < 10 ? "0" + (second % 60) : String.valueOf(second % 60);
        return minute + ":" + sec;
    }

    public static String getDate(String str) {
        if (str != null && str.length() > 0) {
            // Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm:ss" string;
            // shorter input is returned unchanged.
            if (str.length() >= 10)
                return str.substring(0, 10);
            else
                return str;
        }
        return "";

    }

    public static String getDateAndTime(String str) {
        // Unlike getDate, input shorter than sixteen characters gives an empty string rather than
        // being returned as is.
        if (str != null && str.length() >= 16) {
            return str.substring(0, 16);
        }
        return "";
    }

    public static String getDateAndFullTime(String str) {
        if (str != null && str.length() > 0) {
            return str;
        }
        return "";
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". If parsing fails, both times stay 0 and the result is "0秒前".
     * A time in the future gives a negative offset and takes the seconds branch.
     */
    public static String formatPublishTime(String time) {
        Long created_at = 0l;
        Long now_time = 0l;
        try {
            Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            now_time = cal.getTime().getTime();
            created_at = date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // offSet is in seconds. For example, 5400 is not under 60, and 5400/60 = 90 is not under
        // 60, but 5400/3600 = 1 is under 24, so the result is "1小时前". Anything of a day or more
        // shows the date part.
        Long offSet = (now_time - created_at) / 1000;
        if (offSet < 60)
            return offSet + "秒前";
        if ((offSet / 60) < 60)
            return (offSet / 60) + "分钟前";
        if ((offSet / 60 / 60) < 24)
            return (offSet / 60 / 60) + "小时前";
        if ((offSet / 60 / 60 / 24) < 365)
            return time.substring(0, 10);
        else
            return time.substring(0, 10);

    }

    public static String limitLength(String string, int length) {
        // A length of 1 or less yields an empty string. Longer text is cut to length characters
        // and gets the two-character ellipsis appended.
        if (string == null || length <= 1) {
            return "";
        }
        if (string.length() > length) {
            return string.substring(0, length) + "……";
        }
        return string;
    }

    public static List<String> getPictureList(String pics) {
        List<String> picList = new ArrayList<>();
        if (pics == null || pics.length() <= 0) {
            return picList;
        }
        // One trailing comma is dropped before splitting, so "a,b," gives two entries and "a,"
        // gives one.
        if (pics != null && pics.endsWith(",")) {
            pics = pics.substring(0, pics.length() - 1);
        }

        if (pics != null && pics.length() <= 0) {
            return picList;
        }
        if (pics.contains(",")) {
            // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from the
            // result in this branch, while the single-item branch returns a growable ArrayList.
            picList = Arrays.asList(pics.split(","));
        } else {
            picList.add(pics);
        }

        return picList;
    }

    public static String getOrderNo(String orderno) {
        if (orderno != null) {
            // Pads the number with zeros after "TH" to eight digits, so "12345" becomes
            // "TH00012345". Null and any other length are returned unchanged.
            switch (orderno.length()) {
                case 5:
                    return "TH000" + orderno;
                case 6:
                    return "TH00" + orderno;
                case 7:
                    return "TH0" + orderno;
                case 8:
                    return "TH" + orderno;
            }
        }

        return orderno;
    }

    public static String formatIdCardNo(String idCardNo) {
        String sidCardNo = "*************";
        // Only 18-character numbers are masked: the text at indices 3 to 15 is replaced through
        // String.replace by thirteen asterisks.
        if (idCardNo != null && idCardNo.length() == 18) {
            idCardNo = idCardNo.replace(idCardNo.substring(3, 16), sidCardNo);
        }
        return idCardNo;
    }

    public static String formatCardNo(String CardNo) {
        String sidCardNo = "****";
        if (CardNo != null && (CardNo.length() == 16 || CardNo.length() == 19)) {
            // For 16- or 19-character numbers, indices 6 to 9 become asterisks, so
            // "6222021234567890" becomes "622202****567890"; other lengths and null are returned
            // unchanged.
            CardNo = new StringBuilder(CardNo).replace(6, 10, sidCardNo).toString();
        } else if (CardNo != null && CardNo.length() == 14) {

        }
        return CardNo;
    }

    public static String hidePhoneNo(String phoneNo) {
        // The mask is applied only to numbers that pass checkPhone, so indices 3 to 6 always
        // exist: "13812345678" becomes "138****5678".
        if(checkPhone(phoneNo)){
            StringBuilder sb = new StringBuilder(phoneNo);
            return sb.replace(3, 7, "****").toString();
        }
        return phoneNo;
    }

    /**
     * 验证string是否为字母、数字组合
     *
     * @param str
     * @return
     */
    public static boolean isContansNumAndLetter(String str) {
        if (str == null) return false;
        boolean isDigit = false;
        boolean isLetter = false;
        for (int i = 0; i < str.length(); i++) {
            Character c = str.charAt(i);
            // The character codes cover ASCII digits 48 to 57, lowercase 97 to 122 and uppercase
            // 65 to 90. Other characters are ignored, so "ab#1" is true, and the loop returns as
            // soon as both kinds have been seen.
            if (c >= 48 && c <= 57) {
                isDigit = true;
            } else if (c >= 97 && c <= 122 || c >= 65 && c <= 90) {
                isLetter = true;
            }
            if (isLetter && isDigit) return true;
        }
        return false;
    }

    public static boolean checkPhone(String str) {
        // Exactly eleven digits, the first of which is 1.
        return !TextUtils.isEmpty(str) && str.matches("[1]\\d{10}");
    }

    public static boolean isEmail(String email) {
        // The local part allows letters, digits, underscore, hyphen and dot. The domain is either
        // a bracketed three-octet numeric prefix or dotted labels, followed by a 2–4 letter or 1–3
        // digit ending and an optional closing bracket.
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);

        return m.matches();
    }

    /**
     * 验证密码
     *
     * @param pswString
     * @return
     */
    public static boolean isVaildPassword(String pswString) {
        // The lookaheads reject all-digit and all-letter strings, so "abc123" passes and "123456"
        // fails; only 6 to 18 ASCII letters and digits are allowed.
        Pattern pattern = Pattern
                .compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");
        Matcher matcher = pattern.matcher(pswString);
        return matcher.matches();
    }

    /**
     * 百分比保留两位小数
     *
     * @param present
     * @return
     */
    public static String formatPresent(float present) {
        try {
            // The % pattern multiplies by 100 before formatting, so 0.1234f gives "12.34%".
            DecimalFormat df = new DecimalFormat("0.00%");
            return df.format(present);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @param str
     * @return 全部为数字返回true，否则false
     */
    public static boolean isDigit(String str) {
        // Requires at least one ASCII digit, so an empty string is false.
        return str.matches("[0-9]{1,}");
    }

    public static boolean isContainChinese(String str) {
        // True if any character falls in U+4E00 to U+9FA5.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public static String formatNum(double num) {
        // The int cast truncates, so a value with no fractional part prints without ".0": 3.0
        // gives "3" and 3.5 gives "3.5".
        int tmpNum = (int) num;
        if ((num - tmpNum) == 0) {
            return String.valueOf(tmpNum);
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * @param aCarType
     * @param carType  判断是否在列表中
     * @return
     */
    public static boolean useList(String[] aCarType, String carType) {
        List<String> list = Arrays.asList(aCarType);
        // Membership uses equals on each array element.
        return list.contains(carType);
    }

    public static boolean isBatchOrder(String batchOrderNo) {
        boolean isOnlBatchOrder = false;
        // Null and the three listed prefixes give false; any other non-null number counts as a
        // batch order.
        if (batchOrderNo != null) {
            if (batchOrderNo.startsWith("TH"))
                return isOnlBatchOrder;
            else if (batchOrderNo.startsWith("TuHuTest"))
                return isOnlBatchOrder;
            else if (batchOrderNo.startsWith("HB"))
                return isOnlBatchOrder;
            else
                isOnlBatchOrder = true;
        }
        return isOnlBatchOrder;
    }

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;

        Object obj = null;

        java.lang.reflect.Field field = null;

        int x = 0, sbar = 0;

        try {

            // Reads the status bar dimension's resource id from the platform's internal R class by
            // reflection, then resolves it to pixels through the context. Any failure along the
            // way returns 0.
            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            x = Integer.parseInt(field.get(obj).toString());

            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {

            e1.printStackTrace();
            return 0;

        }

        return sbar;

    }

    /**
     * 解析时间
     *
     * @return 哪一天的数字
     */
    public static int parseToDay(String publishTime) {
        if (TextUtils.isEmpty(publishTime)) {
            return -1;
        }
        int offsetDay = -1;
        Calendar now = Calendar.getInstance();
        // Expects at least three dash-separated numeric parts, with the day before any space;
        // otherwise parsing throws. The result approximates years as 365 days and months as 30, so
        // the same day one year and two months later gives 365 + 60 = 425.
        if (publishTime.contains("-")) {
            String[] data = publishTime.split("-");
            int year = Integer.valueOf(data[0].trim());
            int month = Integer.valueOf(data[1].trim());
            String[] day = data[2].split(" ");
            int dayInt = Integer.valueOf(day[0].trim());
            offsetDay = (now.get(Calendar.YEAR) - year) * 365 + (now.get(Calendar.MONTH) + 1 - month) * 30 + (now.get(Calendar.DAY_OF_MONTH) - dayInt);
        }
        return offsetDay;
    }

    public static int getTotalMonth(String publishTime) {
        if (TextUtils.isEmpty(publishTime)) {
            return -1;
        }
        int total = -1;
        Calendar now = Calendar.getInstance();
        if (publishTime.contains("-")) {
            String[] data = publishTime.split("-");
            int year = Integer.valueOf(data[0].trim());
            int month = Integer.valueOf(data[1].trim());
            int nowYear = now.get(Calendar.YEAR);
            int nowMonth = now.get(Calendar.MONTH) + 1;
            // Counts calendar months only: a publish month of 11 in the previous year and a
            // current month of 2 give 12 + (2 - 11) = 3.
            total = (nowYear - year) * 12 + (nowMonth - month);
        }
        return total;
    }

    // unicode ---> String
    public static String unicode2String(String unicodeStr) {
        StringBuffer sb = new StringBuffer();
        String str[] = unicodeStr.split("\\\\u");
        for (int i = 1; i < str.length; i++) {
            sb.append((char) Integer.parseInt(str[i], 16));
        }
        return sb.toString();
    }

    /**
     * Matches a backslash, a u and four alphanumeric characters, with those four characters in
     * group 1.
     */
    static final Pattern UNICODE_PATTERN = Pattern.compile("\\\\u([0-9a-zA-Z]{4})");

    public static String unicodeDecode(String ustr) {
        Matcher matcher = UNICODE_PATTERN.matcher(ustr);
        char ch;
        StringBuffer sb = new StringBuffer(ustr.length());
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement is needed because a decoded '$' or backslash would otherwise be
            // read by appendReplacement as a group reference or escape. Text between escapes is
            // kept as is.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(Character.toString(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 全角转半角
     *
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space and becomes an ASCII space. Codes 65281 to 65374 are
            // the full-width forms, and subtracting 65248 maps them onto ASCII 33 to 126, so 65313
            // becomes 65.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Spaces are removed and full-width colon, brackets and exclamation marks are mapped to their
     * ASCII forms. The 『』 brackets are then deleted and the ends trimmed.
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        str = str.replaceAll(" ", "");
        str = str.replaceAll(" ", "");
        str = str.replaceAll("：", ":");
        str = str.replaceAll("：", "：");
        str = str.replaceAll("【", "[");
        str = str.replaceAll("】", "]");
        str = str.replaceAll("！", "!");

        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 格式化经纬度（最多8位小数）
     */
    public static String formatLatLng(double d) {
        // Up to eight decimals with trailing zeros dropped, so 121.5 gives "121.5".
        DecimalFormat df = new DecimalFormat("0.########");
        return df.format(d);
    }

    /**
     * 从JONObject安全获取指定name的value值
     */
    public static String jsonObjectOptString(JSONObject jsonObject, String name) {
        // Returns null when the object is null or when the name is missing or mapped to JSON null,
        // since isNull covers both. Otherwise optString converts the value to a string.
        return jsonObject != null ? jsonObject.isNull(name) ? null : jsonObject.optString(name) : null;
    }

    /**
     * 解析Html格式String
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        // From API 24 the flags overload is used with legacy mode; older versions only have the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }


    /**
     * 数字转换函数
     *
     * @param num 表示需要转换的数字
     * @return 转换后的数字格式如：1.13亿 、5608.00万 等
     */
    public static String formatNumDisplay(String num) {

        try {
            StringBuilder numstr = new StringBuilder();
            BigDecimal thousand = new BigDecimal("1000");
            BigDecimal tenTenthousand = new BigDecimal("10000");
            BigDecimal Tenmilion = new BigDecimal("100000000");
            BigDecimal cou = new BigDecimal(num);
            String end1 = "";
            String end2 = "";
            // Values under 10000 are printed as given. From 10000 to under 100000000 they are
            // divided by 10000 and shown in 万, and from there up in 亿, each rounded to two
            // decimals: 56080000 gives "5608.00万". Dividing by a power of ten always terminates,
            // so divide without a scale does not throw.
            if (cou.compareTo(tenTenthousand) < 0) {
                numstr.append(cou.toString());
            } else if ((cou.compareTo(tenTenthousand) == 0 && cou.compareTo(tenTenthousand) > 0) || cou.compareTo(Tenmilion) < 0) {
                end1 = cou.divide(tenTenthousand).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                end2 = "万";
            } else if (cou.compareTo(Tenmilion) == 0 || cou.compareTo(Tenmilion) > 0) {
                end1 = cou.divide(Tenmilion).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                end2 = "亿";
            }
            if (!"".equals(end1)) {
                numstr.append(end1);
                numstr.append(end2);
            }
            if (numstr.length() == 0) {
                // Input that BigDecimal cannot parse ends in the catch and is also returned
                // unchanged.
                return num;
            } else {
                return numstr.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return num;
        }
    }

    /**
     * 输出格式化后的数字(1000格式化成1,000.00)
     *
     * @param price
     * @return
     */
    public static String formatPriceWithSplit(String price) {
        try {
            // Grouping and two decimals, so "1000" gives "1,000.00"; text that BigDecimal cannot
            // parse is returned as given.
            BigDecimal b = new BigDecimal(price);
            return new DecimalFormat("#,##0.00").format(b);
        } catch (Exception e) {
            e.printStackTrace();
            return price;
        }
    }
}
