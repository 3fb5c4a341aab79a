/*
 * JSON form of a mode-0 entry. It follows the same sentinel rules as the mode-2 entry: -1 drops
 * first, 0 drops fourth or fifth, and Integer.MIN_VALUE drops sixth. It uses its own computed keys
 * and a fixed computed pair.
 */
package cn.zenbedex.android.core.tuhu.device3;

import org.json.JSONException;
import org.json.JSONObject;

class EntryTypeZero extends EntryBase {

    final EntryCollector owner;

    private int first, second, third, fourth, fifth, sixth;

    public EntryTypeZero(EntryCollector owner, int first, int second, int third
            , int fourth, int fifth, int sixth) {

        super(owner);
        this.owner = owner;

        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Short collect forms pass -1 here, so entries built from two or three arguments carry
            // no first value.
            if (first != -1) {
                jsonObject.put(EntryCollector.unscramble("", 112), first);
            }
            jsonObject.put(EntryCollector.unscramble("", 33), second);
            jsonObject.put(EntryCollector.unscramble("", 93), third);
            if (fourth != 0) {
                jsonObject.put(EntryCollector.unscramble("", 33), fourth);
            }
            if (fifth != 0) {
                jsonObject.put(EntryCollector.unscramble("", 104), fifth);
            }
            if (sixth != Integer.MIN_VALUE) {
                jsonObject.put(EntryCollector.unscramble("", 19), sixth);
            }
            // The constant pair is added last, after every optional field.
            jsonObject.put(EntryCollector.unscramble("", 6), EntryCollector.unscramble("", 0));
            return jsonObject;
        } catch (JSONException e) {
            // On JSONException the entry yields null instead of a partial object.
            return null;
        }
    }

}
