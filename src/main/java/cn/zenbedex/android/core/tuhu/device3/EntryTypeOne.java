/*
 * JSON form of a mode-1 entry. Six integers are stored as given and written under computed keys;
 * the fourth and fifth pair and the sixth value are included only when they are not sentinels, and
 * one fixed computed key-value pair is always added.
 */
package cn.zenbedex.android.core.tuhu.device3;

import org.json.JSONException;
import org.json.JSONObject;

class EntryTypeOne extends EntryBase {

    /**
     * Same collector as the inherited collector field.
     */
    final EntryCollector owner;

    private int first, second, third, fourth, fifth, sixth;

    public EntryTypeOne(EntryCollector owner, int first, int second, int third,
                        int fourth, int fifth, int sixth) {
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

            jsonObject.put(EntryCollector.unscramble("", 108), first);
            jsonObject.put(EntryCollector.unscramble("", 109), second);
            jsonObject.put(EntryCollector.unscramble("", 82), third);
            // fourth and fifth are written together, only when neither is Integer.MAX_VALUE.
            // Unlike the other entry kinds, first is written even when it is -1.
            if (fourth != Integer.MAX_VALUE) {
                if (fifth != Integer.MAX_VALUE) {
                    jsonObject.put(EntryCollector.unscramble("", 82), fourth);
                    jsonObject.put(EntryCollector.unscramble("", 97), fifth);
                }
            }
            // Integer.MIN_VALUE is what the five-argument collect form passes for an absent sixth
            // value.
            if (sixth != Integer.MIN_VALUE) {
                jsonObject.put(EntryCollector.unscramble("", 56), sixth);
            }
            // Every object also carries one constant pair, whose key and value are both computed
            // by unscramble.
            jsonObject.put(EntryCollector.unscramble("", 29), EntryCollector.unscramble("", 118));

            return jsonObject;
        } catch (JSONException e) {
            // On JSONException the entry yields null instead of a partial object.
            return null;
        }
    }

}
