/*
 * Builds request signatures from parameter maps. filterParams drops null or empty keys and values
 * and sorts the rest by key. The result then feeds either an MD5 hex digest of concatenated
 * key=value pairs plus a key, or an HMAC-SHA256 over an &-joined query string computed by
 * HmacUtil. A repeating-key character XOR is also offered, which restores its input when applied
 * twice with the same key. It also offers a name-based UUID built from two random UUIDs and the
 * current time.
 */
package com.dortemex.android.lib.util.sign;

import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class SignUtil {


    /**
     * 函数功能：字符加密、解密算法
     * 输入参数：str：要加密、解密的字符串，sKey：密钥
     * 返回值：加密后的字符串
     */
    public static String setEncrypt(String str, String sKey) throws Exception {



        String outStr = "";
        try {
            char[] key = sKey.toCharArray();
//异或加密将字符串str按下面办法逐个字符加密，如果是解密则为逆过程：将字符串str中的每个字符与密钥sKey逐位进行异或操作，
//直至str中的每个字符都作过异或操作为止，返回该过程执行后的字符串。

            char[] ch = str.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                // Key characters repeat cyclically: with a 3-char key, index 4 uses key[1]. A
                // non-empty str with an empty key makes i % 0 throw ArithmeticException, which the
                // catch rethrows.
                ch[i] = (char) (ch[i] ^ key[i % key.length]);

            }

            outStr = new String(ch);
        } catch (Exception e) {
            throw e;

        }
        return outStr;
    }


    public static UUID generateVer3UUID() {
        Date d = new Date();
        // nameUUIDFromBytes yields an MD5-based version 3 UUID; getBytes here uses the platform
        // default charset.
        return UUID.nameUUIDFromBytes(
                (UUID.randomUUID().toString() + d.getTime() + UUID.randomUUID().toString()).getBytes());
    }



    /**
     * Get signature.
     */
    public static String getSignature(Map<String, String> queryMap, String md5Key) throws IOException {
        // The reassignment points queryMap at a new sorted copy with lowercased keys, so the
        // caller's map is not changed by the later put.
        queryMap = SignUtil.filterParams(queryMap, true);
        String signString = SignUtil.buildSignString(md5Key, queryMap.entrySet());
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }

        byte[] byteArray = messageDigest.digest(signString.getBytes(StandardCharsets.UTF_8));
        StringBuilder md5StrBuff = new StringBuilder();

        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255. A value below 16, such as 0x0a,
            // gives the single digit "a", so a 0 is prepended to keep two hex chars per byte: 32
            // chars for MD5's 16 bytes.
            String hex = Integer.toHexString(byteArray[i] & 0xFF);
            if (hex.length() == 1) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(hex);
        }
        queryMap.put("newsign", md5StrBuff.toString());
        return md5StrBuff.toString();
    }

    private static String buildSignString(String md5Key, Set<Map.Entry<String, String>> queryStrings) {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> itera = queryStrings.iterator();
        while (itera.hasNext()) {
            Map.Entry<String, String> entry = itera.next();
            // Pairs are joined with no separator and the key is appended last: {a=1, b=2} with key
            // K gives "a=1b=2K".
            builder.append(entry.getKey().toLowerCase());
            builder.append("=");
            builder.append(entry.getValue());
        }
        return builder.append(md5Key).toString();
    }

    private static String buildQueryString(Map<String, String> queryStrings) {
        Iterator<Map.Entry<String, String>> itera = queryStrings.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (itera.hasNext()) {
            Map.Entry<String, String> entry = itera.next();
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append("&");
        }
        // Drops the trailing '&' that follows every pair; an empty map yields an empty string.
        if (builder.indexOf("&") != -1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Drop null or empty keys and values, return them sorted by key.
     *
     * @param isClearNonceKeys whether to lowercase the keys
     */
    private static Map<String, String> filterParams(Map<String, String> queryStrings, boolean isClearNonceKeys) {
        Map<String, String> modifieableQueryStrings = queryStrings;
        Iterator<Map.Entry<String, String>> itera = modifieableQueryStrings.entrySet().iterator();
        Map<String, String> inner = new HashMap<>();
        while (itera.hasNext()) {
            Map.Entry<String, String> entry = itera.next();
            if (entry.getKey() != null && entry.getValue() != null && entry.getKey().length() != 0 && entry.getValue()
                    .length() != 0) {
                // With lowercasing, keys that differ only in case collide, and the one iterated
                // later wins.
                String key = isClearNonceKeys ? entry.getKey().toLowerCase() : entry.getKey();
                inner.put(key, entry.getValue());
            }
        }
        // TreeMap sorts keys in natural String order, so the signed string does not depend on the
        // input map's iteration order.
        return new TreeMap<>(inner);
    }

    // 签名
    public static String getHMACSHA256Signature(Map<String, String> params, String md5Key) {
        // Unlike getSignature, keys keep their case and pairs are joined with '&'. A null or empty
        // md5Key falls back to the literal key string.
        return HmacUtil.HMACSHA256(buildQueryString(filterParams(params,false)),
                TextUtils.isEmpty(md5Key) ? "YOUR_HMAC_SIGN_KEY" : md5Key);
    }
}
