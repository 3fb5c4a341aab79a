/*
 * Static string helpers: text width counting that weighs characters in the U+0391 to U+FFE5 range
 * as two units, regex checks for phones, digits and email, date and byte-size formatting, percent
 * and UTF-8 encoding and decoding for URL text, and small Android helpers for colored spans,
 * clipboard and badge text. The methods share no state; ALLOWED_CHARS is the only field, and
 * encodeUrlForJs uses it to pick which characters stay unescaped. Several parsers return -1, "" or
 * null on bad input instead of throwing, while others let a null argument throw.
 */
package com.dortemex.mpos.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串常用工具
 */
public final class WLStrUtil {
	/**
	 * Characters that encodeUrlForJs copies as they are; every other code point becomes %XX
	 * escapes of its UTF-8 bytes.
	 */
	public static final String ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.!~*'()";

	/**
	 * 获取字符串格式化后SpannableStringBuilder,多用于TextView或Button设置不同字段不同颜色
	 * eg:
	 *   String str1 = "textview测试";
	 *   String str2 = "TEXTVIEW字段";
	 *   String[] strs = { str1, str2 };
	 *   int i1 = getResources().getColor(R.color.black);
	 *   int i2 = getResources().getColor(R.color.green);
	 *   int[] colors = { i1, i2 };
	 *   tvStyle.setText(setSegmentColorForString(strs, colors));
	 * 
	 * @param strs
	 *            字符串数组
	 * @param colors
	 *            颜色数组（int）
	 * @return SpannableStringBuilder
	 */
	public static SpannableStringBuilder setSegmentColorForString(
			String[] strs, int[] colors) {
		StringBuffer sb = new StringBuffer();

		// All strings are joined first so the span offsets below index into one continuous text.
		for (int i = 0; i < strs.length; i++) {
			sb.append(strs[i]);
		}
		SpannableStringBuilder style = new SpannableStringBuilder(
				sb.toString());
		int start = 0;
		int end = 0;
		// One span per color, so colors must not be longer than strs or strs[i] goes out of
		// bounds; strings beyond colors.length stay uncolored. For {"ab","cde"} the spans cover
		// [0,2) and [2,5).
		for (int i = 0; i < colors.length; i++) {
			start = end;
			end += strs[i].length();

			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					colors[i]);
			// EXCLUSIVE_INCLUSIVE lets text inserted later at a segment's end take that segment's
			// color.
			style.setSpan(foregroundColorSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return style;
	}
	
	/**
	 * @param str 需要处理的字符串
	 * @return 为null或"null"时返回"",否则返回去除首尾空白后的字符串
	 */
	public static String parseEmpty(String str) {
		// The literal text "null", even padded as " null ", is treated as empty.
		if (str == null || "null".equals(str.trim())) {
			str = "";
		}
		return str.trim();
	}
	/**
	 * 计算中文的长度 (当然不用非常精确计算,所以如果要求较高可修改)
	 * @param src
	 */
	public static int chineseLength(String src) {
	    int length = 0;
	    if (!TextUtils.isEmpty(src)) {
	        int i = 0;
	        // Walks UTF-16 units one at a time; only units in the range add 2 and all others add
	        // nothing, so "ab" gives 0.
	        while (i < src.length()) {
	            int startIndex = i;
	            int endIndex = i + 1;
	            String substring = src.substring(startIndex, endIndex);
	            if (substring.matches("[\\u0391-\\uFFE5]")) {
	                length += 2;
	            }
	            i++;
	        }
	    }
	    return length;
	}
	/**
	 * 获取字符串的中文字符长度及其他字符的长度总称
	 * @param src
	 * @return
	 */
	public static int strLength(String src) {
	    int length = 0;
	    if (!TextUtils.isEmpty(src)) {
	        int i = 0;
	        // Same walk as chineseLength, but other units count 1: two ASCII letters plus one
	        // in-range character give 4.
	        while (i < src.length()) {
	            int startIndex = i;
	            int endIndex = i + 1;
	            String substring = src.substring(startIndex, endIndex);
	            if (substring.matches("[\\u0391-\\uFFE5]")) {
	                length += 2;
	            } else {
	                length++;
	            }
	            i++;
	        }
	    }
	    return length;
	}
	/**
	 * 根据长度截取指定长度返回该位置
	 * @param src
	 * @param targetLength
	 * @return
	 */
	public static int subStringLength(String src, int targetLength) {
	    int length = 0;
	    int i = 0;
	    // Returns the index of the character whose width first brings the running total to
	    // targetLength; for "abcd" and 3 the total reaches 3 at index 2, so 2 is returned. If the
	    // whole string is narrower, 0 is returned; a null src throws.
	    while (i < src.length()) {
	        int startIndex = i;
	        int endIndex = i + 1;
	        String substring = src.substring(startIndex, endIndex);
	        if (substring.matches("[\\u0391-\\uFFE5]")) {
	            length += 2;
	        } else {
	            length++;
	        }
	        if (length < targetLength) {
	            i++;
	        } else {
	            return i;
	        }
	    }
	    return 0;
	}
	
	// 手机号码验证
	public static Boolean isMobileNo(String mobiles) {
		Boolean flag = false;
		try {
			// Eleven digits: 13 plus any digit, 15 plus a digit other than 4, or 18 plus 0 or 5-9,
			// then eight more digits. A null input throws inside the try and yields false.
			Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	// 英文和数字做验证
	public static Boolean isNumberLetter(String str){
		Boolean isNo=false;
		// A null str throws; an empty one fails because + needs at least one character.
		if(str.matches("^[A-Za-z0-9]+$"))
			isNo=true;
		return isNo;
	}
	// 判断全为数字
	public static Boolean isNumber(String str) {
		Boolean isNo = false;
		// Same rules as isNumberLetter: null throws and empty returns false.
		if (str.matches("^[0-9]+$"))
			isNo = true;
		return isNo;
	}
	// 判断是否是邮箱
	public static Boolean isEmail(String str) {
		Boolean isNo = false;
		// Needs an '@' and a final domain label of at least two letters; the part before '@' must
		// start and end with a letter or digit.
		if (str.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"))
			isNo = true;
		return isNo;
	}
	/**
	 * 判断字符串是否全为中文
	 * @param str
	 * @return
	 */
	public static Boolean isChinese(String str) {
		Boolean isChinese = true;
		// Empty or null input returns true, since no character fails the test.
		if (!TextUtils.isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				String temp = str.substring(i, i + 1);
				if (!temp.matches("[\\u0391-\\uFFE5]"))
					isChinese = false;
			}
		}
		return isChinese;
	}
	
	/**
	 * 判断字符串是否包含中文
	 * @param str
	 * @return
	 */
	public static Boolean isContainChinese(String str) {
		Boolean isContain = false;
		// Empty or null input returns false.
		if (!TextUtils.isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				String temp = str.substring(i, i + 1);
				if (temp.matches("[\\u0391-\\uFFE5]"))
					isContain = true;
			}
		}
		return isContain;
	}

	/**
	 * 读取输入流为字符串
	 * @param inputStream
	 * @return 读取到的内容,去掉末尾换行
	 */
	public static String convertStreamToString(InputStream inputStream) {
		// Bytes are decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// readLine strips each terminator, so \r\n and \n both become a single \n.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			// Drops the one newline appended after the last line; an empty stream yields "".
			if (sb.indexOf("\n") != -1 && sb.lastIndexOf("\n") == sb.length() - 1) {
				sb.delete(sb.lastIndexOf("\n"), sb.lastIndexOf("\n") + 1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here even after a read error, in which case the lines read so
			// far are returned.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * @desc: 格式化日期,否则为null
	 * @param dateTime
	 *            eg: 2015-1-2 3:4:5
	 * @return 2015-01-02 03:04:05
	 */
	public static String dateTimeFormat(String dateTime) {
		StringBuilder sb = new StringBuilder();
		try {
			// 判断时间是否为空
			if (TextUtils.isEmpty(dateTime)) {
				return null;
			}

			// Space-separated parts: one containing '-' is treated as the date, one containing ':'
			// as the time, and any other part, including empty ones from double spaces, is
			// dropped. "2020-7-9 8:5" becomes "2020-07-09 08:05".
			String[] split = dateTime.split(" ");

			if (split.length > 0) {
				// 便历分割的字符串
				for (String s : split) {
					if (s.indexOf("-") != -1) {
						String[] split2 = s.split("-");

						for (int i = 0; i < split2.length; i++) {
							sb.append(strFormat2(split2[i]));
							if (i < split2.length - 1) {
								sb.append("-");
							}
						}
					} else
					// 格式化时分秒
					if (s.indexOf(":") != -1) {
						// The space is written before the time, so a time-only input gives a
						// result that starts with a space.
						sb.append(" ");

						String[] split2 = s.split(":");

						for (int i = 0; i < split2.length; i++) {
							sb.append(strFormat2(split2[i]));
							if (i < split2.length - 1) {
								sb.append(":");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return sb.toString();
	}

	/**
	 * @desc:
	 * @param str
	 *            格式化字符串长度（2位） eg:1——>01
	 */
	public static String strFormat2(String str) {

		try {
			// Pads only to two characters: "" becomes "0" and "123" is unchanged. A null str
			// throws inside the try and is returned as null.
			if (str.length() <= 1) {
				str = "0" + str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String cutString(String str, int maxByteLen) {
		// Same as the three-argument form with nothing appended.
		return cutString(str, maxByteLen, "");
	}

	public static String cutString(String str, int len, String appendStr) {
		// The exact GBK byte length decides whether cutting is needed; null or empty input counts
		// as 0 and is returned as it is.
		int sLen = strlen(str, "GBK");
		if (sLen <= len) {
			return str;
		}
		StringBuffer result = new StringBuffer(len);
		int byteCounter = 0;
		char[] ch = str.toCharArray();
		// While cutting, width is estimated per char instead: above 256 counts 2, anything else 1.
		// The char that reaches len is kept even if it takes the count to len+1; "abcdef", 4,
		// "..." gives "abcd...".
		for (char c : ch) {
			result.append(c);
			if (c > 256) {
				byteCounter += 2;
			} else {
				byteCounter += 1;
			}
			if (byteCounter >= len) {
				if (appendStr != null) {
					result.append(appendStr);
				}
				break;
			}
		}
		return result.toString();
	}

	/**
	 * 从指定字符串的某个字符开始截取，返回剩余的字符串
	 * 
	 * @param str
	 *            指定字符串
	 * @param c
	 *            指定字符
	 * @param lastPos
	 *            截取到的位置
	 * @return
	 */
	public static String cutStringFromChar(String str, String c, int lastPos) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// The offset counts from where c starts, so pass c's length to skip just past it:
		// "key=abc", "=", 1 gives "abc". Returns "" when c is absent or nothing lies beyond the
		// offset.
		int pos = str.indexOf(c);
		if (pos != -1) {
			int len = str.length();
			if (len > pos + lastPos) {
				return str.substring(pos + lastPos);
			}
		}
		return "";
	}

	public static int strlen(String value, String encoding) {
		if (value == null || value.length() == 0) {
			return 0;
		}
		int len = 0;
		try {
			// An unsupported encoding name is printed and gives 0.
			len = value.getBytes(encoding).length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}

	/**
	 * 字节大小字符描述
	 * 
	 * @param size
	 * @return
	 */
	public static String getSizeDesc(long size) {
		String ext = "B";
		// Each step shifts by 10 bits and drops the remainder: 1536 gives "1K" and 5 MiB gives
		// "5M". Units stop at G, so 2^41 bytes gives "2048G".
		if (size >= 1024) {
			size = size >> 10;
			ext = "K";
			if (size >= 1024) {
				size = size >> 10;
				ext = "M";
				if (size >= 1024) {
					size = size >> 10;
					ext = "G";
				}
			}
		}
		return size + ext;
	}

	/**
	 * 将ip地址转化为int值
	 * 
	 * @param ip
	 * @return
	 */
	public static long ip2int(String ip) {
		// Dots are swapped for commas because split takes a regex, in which "." would match any
		// character.
		ip = ip.replace(".", ",");
		String ips[] = ip.split(",");
		return (Long.valueOf(ips[0]) << 24)
				| (Long.valueOf(ips[1]) << 16) 
				| (Long.valueOf(ips[2]) << 8)
				| Long.valueOf(ips[3]);
	}

	public static double toDouble(String str) {
		// -1 is returned for null or unparsable input, the same result as for the text "-1".
		double ret = -1;
		try {
			ret = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return ret;
	}

	public static String stringEncoder(String value) {
		try {
			// Form encoding turns a space into "+"; "" is returned only if UTF-8 is unsupported.
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String stringDecoder(String value) {
		try {
			// Decodes "+" to a space and %XX escapes as UTF-8; a malformed escape throws
			// IllegalArgumentException, which this catch does not cover.
			return URLDecoder.decode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int toInt(String str) {
		int ret = -1;
		try {
			ret = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;

		// Eleven digits starting with 1 and then 3, 4, 5 or 8.
		String expression = "^[1][3458][0-9]{9}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		Pattern pattern2 = Pattern.compile(expression);
		Matcher matcher2 = pattern2.matcher(inputStr);
		if (matcher.matches() || matcher2.matches())
			isValid = true;

		return isValid;
	}

	/**
	 * 计算百分比概率
	 * 
	 * @param number
	 *            实际比值得
	 * @param totalNumber
	 *            被除数
	 * @param digitsNumber
	 *            小数点位数
	 * @return
	 */
	public static String calculateProbability(int number, int totalNumber, int digitsNumber) {
		// A zero total returns "" instead of dividing.
		if (totalNumber == 0) {
			return "";
		}
		// The percent format multiplies by 100 and follows the default locale; raising the minimum
		// fraction digits also raises the maximum, so 1, 3, 2 gives "33.33%".
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMinimumFractionDigits(digitsNumber);
		return numberFormat.format((double) number / (double) totalNumber);
	}

	/**
	 * 验证字符串不为null且不为空白
	 *
	 * @param str
	 * @return boolean
	 */
	public static boolean isNotBlank(String str) {
		// trim removes characters up to ' ', so text of only whitespace or control characters
		// counts as blank.
		return (str != null && str.trim().length() > 0);
	}

	/**
	 * 查询url上的参数值，并替换成需要的新的值
	 * 
	 * @param originalString
	 *            原url,如：http://host.example/search?q=xxx
	 * @param targetName
	 *            需要修改值对应的name
	 * @param newValue
	 *            需要修改的新的值
	 * @return
	 */
	public static String replaceStringWithReg(String originalString,
			String targetName, String newValue) {
		// The first occurrence of name= anywhere in the string is the one replaced.
		String targetNameTemp = targetName + "=";
		String result = originalString;

		// A blank URL or blank newValue returns the input unchanged.
		if (WLStrUtil.isNotBlank(originalString)
				&& WLStrUtil.isNotBlank(newValue)) {
			int start = originalString.indexOf(targetNameTemp);
			// 如果起始字符串存在，继续
			if (start != -1) {
				// URL编码
				StringBuilder sb = new StringBuilder();
				try {
					// Only the new value is URL-encoded; the prefix is copied as it stands.
					sb.append(originalString.substring(0, start)).append(targetNameTemp).append(URLEncoder.encode(newValue, "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				// 去掉未编码的旧参数
				String unReplacePath = originalString.substring(start);
				int end = unReplacePath.indexOf("&");
				if (end != -1) {
					sb.append(unReplacePath.substring(end));
				}

				result = sb.toString();
			}
		}

		return result;
	}

	/**
	 * 给大于99的数做处理
	 */
	public static void showLargNum(Context context, TextView tv, String data,
			boolean setTag) {
		// Only when setTag is true are integers above 99 shown as "99+"; non-numeric text is shown
		// unchanged.
		if (setTag) {
			boolean isNumber = true;
			int number = 0;
			try {
				number = Integer.parseInt(data);
			} catch (Exception e) {
				isNumber = false;
			}
			if (isNumber && number > 99) {
				data = "99+";
			}
		}
		tv.setText(data);
	}

	/**
	 * 复制文本内容到剪切板
	 * 
	 * @param content
	 *            文本内容
	 * @param context
	 *            上下文
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void copyContent(String content, Context context, String clip) {
		// Before Honeycomb only the older text clipboard exists; later versions store a plain-text
		// ClipData with an empty label.
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			// 老版剪切板，只能复制文本
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
		} else {
			android.content.ClipboardManager cm = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = ClipData.newPlainText("", content);
			cm.setPrimaryClip(cd);
		}
	}

	/**
	 * 替换字符串
	 * 
	 * @param src
	 *            源字符串
	 * @param findStr
	 *            被替换字符串
	 * @param newStr
	 *            替换新字符串
	 * 
	 * @return
	 */
	public static String replaceStrWithStr(String src, String findStr, String newStr) {

		// A null src or findStr throws here.
		if (src.indexOf(findStr) == -1) {
			return src;
		}

		// replace treats findStr and newStr literally, matching the indexOf check above.
		return src.replace(findStr, newStr);
	}

	/**
	 * 判断是否为整数
	 * @param s
	 * @return
	 */
	public static boolean isInteger(String s){
		boolean is = false;
		try {
			// parseInt(null) also throws NumberFormatException, so null returns false, as does a
			// value outside int range; a leading + or - is accepted.
			Integer.parseInt(s);
			is = true;
		} catch (NumberFormatException ex) {
			return false;
		}
		return is;
	}
	
	/**
	 * 对Url中的关键字做编码
	 * 
	 * @param strUtf8
	 *            编码前的字符串
	 * @return java.lang.String 编码后的字符串
	 */
	public static String encodeUrlForJs(String strUtf8) {
		// Null or whitespace-only input is returned unchanged.
		if (!isNotBlank(strUtf8)) {
			return strUtf8;
		}

		int len = strUtf8.length();
		StringBuilder buf = new StringBuilder(len * 3);

		try {
			for (int i = 0; i < len; i++) {
				// Steps by code point so a surrogate pair is encoded as one four-byte UTF-8
				// sequence; i advances by n-1 here and the loop adds the last 1.
				int n = Character.charCount(strUtf8.codePointAt(i));
				String ch = strUtf8.substring(i, i + n);
				i += n - 1;
				// A space becomes "%20" and "é" becomes "%C3%A9".
				if (ALLOWED_CHARS.indexOf(ch) == -1) {
					buf.append(getHex(ch.getBytes("utf-8")));
				} else {
					buf.append(ch);
				}
			}
			return buf.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return strUtf8;
		}

	}

	private static String getHex(byte buf[]) {
		StringBuilder hex = new StringBuilder(buf.length * 3);
		for (int i = 0; i < buf.length; i++) {
			// Masking gives the unsigned byte value; values below 0x10 get a leading zero, so 0x0A
			// is written "%0A".
			int ch = 0x00FF & buf[i];
			hex.append("%");
			if (ch < 0x10) {
				hex.append("0");
			}
			hex.append(Long.toString(ch, 16).toUpperCase());
		}
		return hex.toString();
	}

	/**
	 * 解码从js传过来的Url中的关键字
	 * 
	 * @param str
	 *            编码后的字符串
	 * @return java.lang.String 解码前的字符串
	 */
	public static String decodeUrlFromJs(String str) {
		StringBuffer sb = new StringBuffer();
		int more = -1;
		int ucs = 0;
		char c;
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			if (c == '%') {
				// Reads the next two chars as hex: a digit gives c-48 and a letter gives its
				// lowercase form +10-97, so 'A' is 10. A '%' in either of the last two positions
				// throws StringIndexOutOfBoundsException.
				c = (char) (((Character.isDigit(str.charAt(++i)) ? (str.charAt(i) - 48) : ((Character
						.toLowerCase(str.charAt(i)) + 10) - 97)) & 0x0F) << 4 | ((Character
						.isDigit(str.charAt(++i)) ? (str.charAt(i) - 48)
						: ((Character.toLowerCase(str.charAt(i)) + 10) - 97)) & 0x0F));
			} else if (c == '+') {
				c = ' ';
			}

			// Rebuilds UTF-8: a lead byte puts its payload bits in ucs and the count of
			// continuation bytes in more; each continuation byte shifts in 6 bits and the last one
			// appends the code point. For "%C3%A9", C3 gives ucs 3 and more 1, then A9 adds 0x29,
			// giving 0xE9.
			if ((c & 0xC0) == 0x80) {
				ucs <<= 6;
				ucs |= c & 0x3F;
				if (--more == 0) {
					if (Character.isValidCodePoint(ucs)) {
						sb.appendCodePoint(ucs);
					} else {
						sb.append((char) ucs);
					}
				}
			} else if ((c & 0x80) == 0x00) {
				sb.append(
						c
						);
			} else if ((c & 0xE0) == 0xC0) {
				ucs = c & 0x1F;
				more = 1;
			} else if ((c & 0xF0) == 0xE0) {
				ucs = c & 0x0F;
				more = 2;
			} else if ((c & 0xF8) == 0xF0) {
				ucs = c & 0x07;
				more = 3;
			} else if ((c & 0xFC) == 0xF8) {
				ucs = c & 0x03;
				more = 4;
			} else {
				ucs = c & 0x01;
				more = 5;
			}
		}

		return sb.toString();
	}

	/**
	 * 消除转义字符
	 * @param str
	 * @return
	 */
	public static String convertStandardJSONString(String str) {
		// Removes literal backslash-r backslash-n text, unquotes embedded objects, unescapes
		// quotes, then unquotes again for objects whose quotes were escaped. {"a":"{\"b\":1}"}
		// becomes {"a":{"b":1}}.
		str = str.replaceAll("\\\\r\\\\n", "");
		str = str.replace("\"{", "{");
		str = str.replace("}\"", "}");
		str = str.replace("\\\"", "\"");
		str = str.replace("\"{", "{");
		str = str.replace("}\"", "}");
		return str;
	}
	
	/**
	 * 判断是否为http的链接
	 * @param str
	 * @return
	 */
	public static boolean isHttpUrl(String str)
	{
		// True when "http" appears anywhere in the text, not only at the start; a null str throws.
		return str.contains("http")||str.contains("https");
	}
}
