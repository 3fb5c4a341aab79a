/*
 * Static string helpers that turn an int into four decimal bytes, turn a prefix length into a
 * four-byte mask, hex-dump a byte array, test for blank strings, split on a literal delimiter and
 * match input against one precompiled pattern. Every separator, pad and the pattern text come from
 * this class's decodeString, so changing its constants changes the output of each formatting
 * method.
 */
package cn.zenbedex.android.core.tuhu.device;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ByteUtils {

    private static final Pattern pattern = Pattern.compile(decodeString("", 50));

    /**
     * Bytes are emitted least significant first, each masked to 0..255, so 0x0100A8C0 gives 192,
     * 168, 0 and 1 with a decoded separator between neighbours.
     */
    public static String intToIpString(final int address) {
        return (address & 0xFF) + decodeString("", 50) + ((address >> 8) & 0xFF)
                + decodeString("", 32) + ((address >> 16) & 0xFF)
                + decodeString("", 70) + ((address >> 24) & 0xFF);
    }

    /**
     * The mask keeps the top prefixLength bits and is printed most significant byte first; for 24
     * the shift is 8, giving 0xFFFFFF00, printed as 255, 255, 255 and 0.
     */
    public static String prefixToNetmask(final int prefixLength) {
        final int netmask = 0xffffffff << (32 - prefixLength);
        return ((netmask >> 24) & 0xFF) + decodeString("", 25) + ((netmask >> 16) & 0xFF)
                + decodeString("", 0) + ((netmask >> 8) & 0xFF) + decodeString("", 71)
                + (netmask & 0xFF);
    }

    /**
     * Null gives an empty string; otherwise each byte becomes its hex text, single-digit values
     * get a decoded pad in front, a decoded separator follows every byte, and the final character
     * is cut off.
     */
    public static String bytesToHex(final byte[] bytes) {
        if (bytes != null) {
            final StringBuffer buf = new StringBuffer(bytes.length);
            for (final byte element : bytes) {
                // Masking with 0xFF stops negative bytes from sign-extending, so (byte) -1 yields
                // "ff" rather than "ffffffff".
                final String s = Integer.toHexString(element & 0xFF);
                if (s.length() == 1) {
                    buf.append(decodeString("", 95));
                    buf.append(s);
                } else {
                    buf.append(s);
                }
                buf.append(decodeString("", 64));
            }
            return String.valueOf(buf.substring(0, buf.length() - 1));
        } else {
            return "";
        }
    }

    public static boolean isBlank(final String str) {
        return str == null || "".equals(str.trim()) || str.length() == 0;
    }

    /**
     * Unlike isBlank, a whitespace-only argument counts as not blank; the first non-null,
     * non-empty argument returns false, and a null array or no arguments give true.
     */
    public static boolean allBlank(final String... str) {
        boolean bReturn = true;
        if (str == null) {
            bReturn = true;
        } else {
            for (final String s : str) {
                if (s == null || "".equals(s) || s.length() <= 0) {
                    continue;
                } else {
                    bReturn = false;
                    break;
                }
            }
        }
        return bReturn;
    }

    /**
     * Splits on the literal delimiter without regex and drops empty pieces: "a,,b," with "," adds
     * "a", skips the empty piece, adds "b" and leaves an empty tail, giving ["a", "b"].
     */
    public static List splitByDelimiter(String s, final String delimiter) {
        final List result = new ArrayList();
        if (s == null || s.length() == 0) {
            return result;
        }
        if (delimiter == null || delimiter.length() == 0) {
            result.add(s);
            return result;
        }
        if (s.equals(delimiter)) {
            return result;
        }
        while (true) {
            final int offset = s.indexOf(delimiter);
            if (offset != -1) {
                if (offset == 0) {
                    s = s.substring(offset + delimiter.length());
                    continue;
                } else if (offset >= 1) {
                    final String element = s.substring(0, offset);
                    result.add(element);
                    s = s.substring(offset + delimiter.length());
                    continue;
                }
            }
            break;
        }
        // Only the tail is tested, so "a, ,b" keeps " " as a middle element while "a, " drops the
        // trailing " ".
        if (!isBlank(s)) {
            result.add(s);
        }
        return result;
    }

    public static boolean matchesPattern(final String input) {
        final Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * Each two characters become one byte, each character's index in charset giving four bits; an
     * odd last character is ignored. Byte 0 is XORed with 111, byte 1 with that result and seed ^
     * 5, and each later byte with the previous input byte and seed ^ 5 (55 for seed 50). Any
     * exception prints its trace and yields "".
     */
    public static String decodeString(final String encryptedStr, final int seed) {
        String str = "";
        try {
            final String charset = "";
            final int sz = encryptedStr.length() / 2;
            final char[] cs = encryptedStr.toCharArray();
            final byte[] bs = new byte[sz];
            for (int i = 0; i < sz; i++) {
                // 每2位一组，十六进制字符转换成十进制
                final int pos = i * 2;
                bs[i] = (byte) ((charset.indexOf(cs[pos]) << 4) | charset.indexOf(cs[pos + 1]));
            }
            final byte x = (byte) (seed ^ 0x05);
            final int size = bs.length;
            bs[0] = (byte) (bs[0] ^ 111);
            byte key = bs[0];
            for (int i = 1; i < size; i++) {
                final byte b = bs[i];
                bs[i] = (byte) (key ^ bs[i] ^ x);
                key = b;
            }
            str = new String(bs, charset);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
