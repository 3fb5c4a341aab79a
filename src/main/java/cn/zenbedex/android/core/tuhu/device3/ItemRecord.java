/*
 * One name, value and count triple, rendered as a JSON object under three keys computed by
 * ItemList.unscramble. The owner reference to the list is stored but not read here.
 */
package cn.zenbedex.android.core.tuhu.device3;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemRecord {

    final ItemList owner;

    /**
     * The constructor overwrites these defaults, so a null argument is stored as null.
     */
    private String name = "", value = "";
    private int count;

    public ItemRecord(ItemList owner, String name, String value, int count) {
        this.owner = owner;

        this.name = name;
        this.value = value;
        this.count = count;
    }


    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ItemList.unscramble("", 41), name);
            jsonObject.put(ItemList.unscramble("", 122), count);
            jsonObject.put(ItemList.unscramble("", 6), value);
            return jsonObject;
        } catch (JSONException e) {
            // On JSONException the record yields null, which ItemList.toJson passes to the array
            // as it is.
            return null;
        }
    }

}
