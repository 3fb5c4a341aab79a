package cn.DorteMex.util;

public final class StringUtils2 {

    private StringUtils2() {
    }

    /** Keeps the first maxLength characters and ends a cut text with "...". */
    public static String formatStrEndChar(String text, int maxLength) {
        if (text == null || maxLength <= 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }
}
