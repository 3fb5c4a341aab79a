package com.dortemex.android.lib.util.pinyin;

/**
 * PinyinParser under the name some callers use.
 */
public class PinyinConverter extends PinyinParser {
}
