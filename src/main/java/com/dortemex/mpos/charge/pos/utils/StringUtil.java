/*
 * Formats money amounts with two decimals and checks the shape of mobile numbers.
 */
package com.dortemex.mpos.charge.pos.utils;

import java.util.Locale;

public class StringUtil {
    /** 12.5 to "¥12.50". */
    public static String formatPrice(double amount) {
        return "¥" + formatPriceWithoutMark(amount);
    }

    /** 12.5 to "12.50". */
    public static String formatPriceWithoutMark(double amount) {
        // Locale.ROOT keeps a dot as the decimal separator on every device locale; 1 gives "1.00".
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
