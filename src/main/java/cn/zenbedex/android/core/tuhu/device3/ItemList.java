/*
 * Holds name, value and count records in insertion order and serializes them as a JSON array of
 * objects. add wraps the arguments in an ItemRecord that points back to this list. toJson converts
 * each record when it is called, so the output reflects every record added so far. unscramble is
 * the static helper ItemRecord uses to compute its JSON keys.
 */
package cn.zenbedex.android.core.tuhu.device3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ItemList extends JsonSerializable {

    /**
     * Raw list. Only ItemRecord objects are added, which the cast in toJson relies on.
     */
    private List records;

    public ItemList() {
        records = new ArrayList();
    }

    public boolean add(String name, String value, int number) {
        // Duplicate names are kept as separate records. The result is that of List.add, which is
        // true for an ArrayList.
        return records.add(new ItemRecord(this, name, value, number));
    }

    /**
     * @return all records as a JSON array string
     */
    @Override
    public String toJson() {
        JSONArray jsonArray = new JSONArray();
        for (ItemRecord item : (List<ItemRecord>) records) {

            // Records are serialized in the order they were added.
            jsonArray.put(item.toJsonObject());

        }
        return jsonArray.toString();
    }

    /**
     * 对原始数据进行解密
     *
     * @param data     需解密的字符串
     * @param original 密钥
     * @return 解密后的内容
     */
    public static String unscramble(String data, int original) {
        // Same decoding as EntryCollector.unscramble but with different XOR constants, so the same
        // data and key can give different text here.
        try {
            byte[] hash = new byte[data.length() / 2];
            String s = "";
            char[] chars = data.toCharArray();
            for (int i = 0; i < hash.length; ++i) {
                hash[i] = (byte) ((s.indexOf(chars[i * 2]) << 4) | s.indexOf(chars[i * 2 + 1]));
            }
            original = (byte) (original ^ 41);
            byte next, temp;
            int length = hash.length;
            hash[0] = (byte) (hash[0] ^ 0x59);
            next = hash[0];
            for (int i = 1; i < length; i++) {
                temp = hash[i];
                hash[i] = (byte) (next ^ hash[i] ^ original);
                next = temp;
            }
            return new String(hash, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
