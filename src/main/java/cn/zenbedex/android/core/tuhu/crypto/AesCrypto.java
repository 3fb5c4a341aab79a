/*
 * Symmetric encryption helpers. encrypt runs a cipher over raw bytes with the caller's key bytes,
 * turns the ciphertext into text with SeedGenerator.encode, and returns that text as bytes.
 * decrypt reverses those steps. decryptString instead derives a 128-bit key by seeding a
 * SecureRandom with the Base64-decoded password and passing it to a KeyGenerator, so the same
 * password must yield the same random stream for decryption to match. Algorithm, transformation,
 * provider and charset names are all produced at run time by decodeString.
 */
package cn.zenbedex.android.core.tuhu.crypto;

import android.os.Build;
import android.util.Base64;

import cn.zenbedex.android.core.tuhu.device.PermissionUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * Shared by every key spec and the KeyGenerator, so all three methods use the same algorithm
     * name.
     */
    private static final String algorithm = decodeString("",122);
    private static final String charset = decodeString("",47);

    /**
     * Returns null both for null arguments and for any failure, such as a bad key length, so
     * callers cannot tell the two apart.
     */
    public static byte[] encrypt(byte[] content, byte[] password) {
        if (content == null || password == null) {
            return null;
        }

        try {
            SecretKeySpec key = new SecretKeySpec(password, algorithm);
            Cipher cipher = Cipher.getInstance(decodeString("",120));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] result = cipher.doFinal(content);//获得加密块数据
            String encryptedString = SeedGenerator.encode(result);
            return encryptedString.getBytes(charset);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike encrypt, failures propagate as exceptions and only null arguments give null. The
     * input must be the encoded text form that encrypt produces, in the same charset.
     */
    public static byte[] decrypt(byte[] content, byte[] password) throws Exception {
        if (content == null || password == null) {
            return null;
        }

        SecretKeySpec key = new SecretKeySpec(password, algorithm);
        Cipher cipher = Cipher.getInstance(decodeString("",102));
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] raw = SeedGenerator.decode(new String(content, charset));
        return cipher.doFinal(raw);//解密
    }

    public static String decryptString(String content, String password) {
        if (content == null || password == null) {
            return "";
        }

        // From API 24 up, decryption is skipped and a fixed decoded string is returned instead.
        if (Build.VERSION.SDK_INT >= 24){
            return decodeString("",38);
        }
        String result;
        try {
            KeyGenerator kG = KeyGenerator.getInstance(algorithm);
            byte[] pwdArray = Base64.decode(password, Base64.DEFAULT);
            if (pwdArray == null)
                return null;
            SecureRandom random;
            if (PermissionUtil.isSdkAtLeast(17)) {
                random = SecureRandom.getInstance(decodeString("",31), decodeString("",116));
            } else {
                random = SecureRandom.getInstance(decodeString("",47));
            }
            // Seeding before the generator draws any output is what ties the generated key to the
            // password.
            random.setSeed(pwdArray);
            kG.init(128, random);
            SecretKey skey = kG.generateKey();
            // 生成密钥
            SecretKeySpec key = (SecretKeySpec) skey;
            //创建Chiper
            Cipher cipher = Cipher.getInstance(decodeString("",62));
            //初始化Chiper
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] raw2 = SeedGenerator.decode(content);
            byte[] decryptStringCharset = cipher.doFinal(raw2);//解密
            result = new String(decryptStringCharset,charset);
        } catch (Exception ex) {
             // Any failure in key derivation or deciphering gives an empty string, the same value
             // returned for null arguments.
             result = "";
        }
        return result;
    }

    /**
     * Hex pairs become bytes, then a chained XOR is undone: byte 0 is XORed with 0x60, and each
     * later byte with the previous encoded byte and with jiema ^ 0x46. For example, jiema 122
     * (0x7A) gives key 0x3C.
     */
    public static String decodeString(String str, int jiema) {
        try {
            int jlen = str.length() / 2;
            char[] jcode = str.toCharArray();
            byte[] jbyte = new byte[jlen];
            for (int i = 0; i < jlen; i++) {
                int jint = ("".indexOf(jcode[i * 2]) << 4) | "".indexOf(jcode[i * 2 + 1]);
                jbyte[i] = (byte) jint;
            }
            byte jbyteKey = (byte) (jiema ^ 0x46);
            int jlen1 = jbyte.length;
            jbyte[0] ^= 0x60;
            byte jb = jbyte[0];
            for (int j = 1; j < jlen1; j++) {
                byte jb2 = jbyte[j];
                jbyte[j] = (byte) (jb ^ jbyte[j] ^ jbyteKey);
                // jb takes the value saved before overwriting, so each byte is unmasked with its
                // predecessor's encoded byte, not its decoded one.
                jb = jb2;
            }
            return new String(jbyte, "");
        } catch (Exception jex) {
            jex.printStackTrace();
        }
        return "";
    }


}
