/*
 * Collects entries into one ordered JSON array. collect picks an entry class from the mode and the
 * argument count, fills in defaults for short argument lists, and appends the entry's JSON object
 * at once, so toJson only prints the array. The collector passes itself to every entry it builds.
 * unscramble is a static helper that the entry classes call to compute their JSON key and value
 * strings.
 */
package cn.zenbedex.android.core.tuhu.device3;

import org.json.JSONArray;

/**
 * <p>
 * Manage sequence of data.
 *
 */
public class EntryCollector extends JsonSerializable {

    /**
     * Elements of sequence.
     */
    private JSONArray entries;
    /**
     * Mode of the last collected entry.
     */
    private int mode;

    public EntryCollector() {
        entries = new JSONArray();
    }

    /**
     * Builds an entry for the given mode, chosen by the number of parameters,
     * and appends its JSON form to the sequence.
     */
    public void collect(int mode, int... params) {
        // An empty params array fails here with ArrayIndexOutOfBoundsException. A first argument
        // of Integer.MAX_VALUE marks an entry to skip, and mode is then left unchanged.
        if (params[0] == Integer.MAX_VALUE) {
            return;
        }
        // mode is recorded before the branch test, so it changes even when no branch matches the
        // mode and count and nothing is appended.
        this.mode = mode;
        EntryBase entryBase;
        // Six arguments fill all six fields as given. For modes 0, 2 and 3, three arguments set
        // first to -1, fourth and fifth to 0, and take sixth from the last argument; the entry
        // classes treat those defaults as absent values.
        if (mode == 0 && params.length == 6) {
            entryBase = new EntryTypeZero(this, params[0], params[1], params[2], params[3], params[4], params[5]);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 0 && params.length == 3) {
            // For example, collect(0, 5, 7, 9) builds EntryTypeZero(-1, 5, 7, 0, 0, 9), whose JSON
            // omits the first, fourth and fifth values.
            entryBase = new EntryTypeZero(this, -1, params[0], params[1], 0, 0, params[2]);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 1 && params.length == 6) {
            entryBase = new EntryTypeOne(this, params[0], params[1], params[2], params[3], params[4], params[5]);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 2 && params.length == 6) {
            entryBase = new EntryTypeTwo(this, params[0], params[1], params[2], params[3], params[4], params[5]);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 2 && params.length == 3) {
            entryBase = new EntryTypeTwo(this, -1, params[0], params[1], 0, 0, params[2]);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 3 && params.length == 6) {
            entryBase = new EntryTypeThree(this, params[0], params[1], params[2], params[3], params[4], params[5]);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 3 && params.length == 3) {
            entryBase = new EntryTypeThree(this, -1, params[0], params[1], 0, 0, params[2]);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 0 && params.length == 5) {
            entryBase = new EntryTypeZero(this, params[0], params[1], params[2], params[3], params[4], Integer.MIN_VALUE);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 0 && params.length == 2) {
            entryBase = new EntryTypeZero(this, -1, params[0], params[1], 0, 0, Integer.MIN_VALUE);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 1 && params.length == 5) {
            entryBase = new EntryTypeOne(this, params[0], params[1], params[2], params[3], params[4], Integer.MIN_VALUE);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 2 && params.length == 5) {
            entryBase = new EntryTypeTwo(this, params[0], params[1], params[2], params[3], params[4], Integer.MIN_VALUE);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 2 && params.length == 2) {
            entryBase = new EntryTypeTwo(this, -1, params[0], params[1], 0, 0, Integer.MIN_VALUE);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 3 && params.length == 5) {
            entryBase = new EntryTypeThree(this, params[0], params[1], params[2], params[3], params[4], Integer.MIN_VALUE);
            entries.put(entryBase.toJsonObject());
        } else if (mode == 3 && params.length == 2) {
            entryBase = new EntryTypeThree(this, -1, params[0], params[1], 0, 0, Integer.MIN_VALUE);
            entries.put(entryBase.toJsonObject());
        }
    }

    /**
     * @return all collected entries as a JSON array string
     */
    @Override
    public String toJson() {
        // Each entry was serialized when it was collected, so this only prints the stored array.
        return entries.toString();
    }

    /**
     * 对原始数据进行解密
     *
     * @param data     需解密的字符串
     * @param original 密钥
     * @return 解密后的内容
     */
    public static String unscramble(String data, int original) {
        try {
            // An odd trailing character is ignored. Data shorter than two characters yields an
            // empty array, so hash[0] below throws and the method returns the empty string.
            byte[] hash = new byte[data.length() / 2];
            String s = "";
            char[] chars = data.toCharArray();
            // Each pair of characters becomes one byte: the position of each character in s gives
            // the high and the low nibble.
            for (int i = 0; i < hash.length; ++i) {
                hash[i] = (byte) ((s.indexOf(chars[i * 2]) << 4) | s.indexOf(chars[i * 2 + 1]));
            }
            // The key is XORed with a constant and cut to a signed byte. The first byte is
            // unmasked by a fixed constant alone.
            original = (byte) (original ^ 0x51);
            byte next, temp;
            int length = hash.length;
            hash[0] = (byte) (hash[0] ^ 0x77);
            next = hash[0];
            // Each later byte is unmasked with the key and the previous still-masked byte, which
            // is saved in temp before the overwrite and carried forward in next.
            for (int i = 1; i < length; i++) {
                temp = hash[i];
                hash[i] = (byte) (next ^ hash[i] ^ original);
                next = temp;
            }
            // s also names the charset used to turn the bytes into text.
            return new String(hash, s);
        } catch (Exception e) {
            // Any failure, such as an unknown charset or malformed input, is printed and ends in
            // the empty string, not an exception.
            e.printStackTrace();
        }
        return "";
    }
}
