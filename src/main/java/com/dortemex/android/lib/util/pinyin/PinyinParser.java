/*
 * Turns a string into pinyin one char at a time. A lazily built shared instance holds a pinyin4j
 * output format that is set once in the constructor. getSelling walks the chars, copies ASCII,
 * looks up the rest with that format and keeps one reading for each.
 */
package com.dortemex.android.lib.util.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to its pinyin (lower case, no tones, no spaces), through pinyin4j. ASCII stays as it is; any other
 * character without a reading becomes "unknown".
 */
public class PinyinParser {
    private static PinyinParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    /**
     * The constructor is protected so a subclass can reuse this format setup; WITH_V writes ü as
     * the letter v.
     */
    protected PinyinParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so that threads making the first call at the same moment still build a single
     * instance. The instance is always a plain PinyinParser, even when called through a subclass.
     */
    public static synchronized PinyinParser getInstance() {
        if (instance == null) {
            instance = new PinyinParser();
        }
        return instance;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (char c : chs.toCharArray()) {
            // Chars below 128 skip the lookup, so ASCII such as digits and spaces comes out
            // exactly as it went in.
            if (c < 128) {
                sb.append(c);
                continue;
            }
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            // A thrown format error, a null result or an empty array each give "unknown". When a
            // char has several readings, only the first is kept, and the readings of all chars run
            // together with no separator.
            sb.append(readings == null || readings.length == 0 ? "unknown" : readings[0]);
        }
        return sb.toString();
    }
}
