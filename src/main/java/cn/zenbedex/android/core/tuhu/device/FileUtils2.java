package cn.zenbedex.android.core.tuhu.device;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * File reading helpers.
 */
public class FileUtils2 {
    /**
     * Read a file line by line and collect entries for the allowed keys. With a
     * separator, each line is split and its trimmed value is stored under its key;
     * without one, any line containing an allowed key is stored whole under that key.
     */
    public static Map readKeyedLines(String filePath, List allowedKeys, String sep) {
        Map map = new HashMap();
        if (filePath != null && allowedKeys != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                return map;
            }
        } else {
            return map;
        }
        BufferedReader rd = null;
        try {
            rd = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), decodeString("", 48)));
            while (true) {
                String line = rd.readLine();
                if (line == null) {
                    break;
                }
                if (ByteUtils.isBlank(sep)) {
                    Iterator iterator = allowedKeys.iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        if (line.contains(key)) {
                            map.put(key, line);
                        }
                    }
                } else {
                    List parts = ByteUtils.splitByDelimiter(line, sep);
                    if (!parts.isEmpty()) {
                        String key2 = ((String) parts.get(0)).trim();
                        if (key2.length() != 0 && allowedKeys.contains(key2) && parts.size() > 1) {
                            map.put(key2, ((String) parts.get(1)).trim());
                        }
                    }
                }
            }
            rd.close();
        } catch (Exception e) {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e2) {
                }
            }
            return map;
        } catch (Throwable e3) {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e4) {
                }
            }
            throw e3;
        }
        return map;
    }

    public static String readFileText(String filePath) {
        File f = new File(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (f.exists() && f.canRead()) {
            try {
                FileInputStream in = new FileInputStream(f);
                byte[] buf = new byte[1024];
                while (true) {
                    int n = in.read(buf);
                    if (n == -1) {
                        break;
                    }
                    out.write(buf, 0, n);
                }
                byte[] result = out.toByteArray();
                in.close();
                out.close();
                if (result == null || result.length == 0) {
                    return new String("");
                }
                return new String(result, decodeString("", 24)).replaceAll(decodeString("", 122), "").replaceAll(decodeString("", 72), "");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static String decodeString(String encoded, int key) {
        try {
            int length = encoded.length() / 2;
            char[] input = encoded.toCharArray();
            byte[] result = new byte[length];
            for (int i = 0; i < length; i++) {
                result[i] = (byte) (("".indexOf(input[i * 2]) << 4) | "".indexOf(input[(i * 2) + 1]));
            }
            byte salt = (byte) (key ^ 109);
            int size = result.length;
            result[0] = (byte) (result[0] ^ 114);
            byte previous = result[0];
            for (int i2 = 1; i2 < size; i2++) {
                byte temp = result[i2];
                result[i2] = (byte) ((previous ^ result[i2]) ^ salt);
                previous = temp;
            }
            return new String(result, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
