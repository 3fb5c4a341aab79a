/*
 * JSON form of a mode-3 entry. Each stored integer except fifth is written under a computed key
 * unless it holds its sentinel, and one fixed computed pair is always added.
 */
package cn.zenbedex.android.core.tuhu.device3;

import org.json.JSONException;
import org.json.JSONObject;

class EntryTypeThree extends EntryBase {

    final EntryCollector owner;

    private int first, second, third, fourth, fifth, sixth;

    public EntryTypeThree(EntryCollector owner, int first, int second, int third,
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

            // -1 marks an absent first value, as set by the three- and two-argument collect forms.
            if (first != -1) {
                jsonObject.put(EntryCollector.unscramble("", 10), first);
            }
            // Integer.MAX_VALUE marks absent second and third values here, a test that the mode-0
            // and mode-2 entries do not make.
            if (second != Integer.MAX_VALUE) {
                jsonObject.put(EntryCollector.unscramble("", 58), second);
            }
            if (third != Integer.MAX_VALUE) {
                jsonObject.put(EntryCollector.unscramble("", 69), third);
            }
            // fifth is stored but never written. fourth is left out when it is 0, the default that
            // the short collect forms pass.
            if (fourth != 0) {
                jsonObject.put(EntryCollector.unscramble("", 22), fourth);
            }
            if (sixth != Integer.MIN_VALUE) {
                jsonObject.put(EntryCollector.unscramble("", 38), sixth);
            }
            jsonObject.put(EntryCollector.unscramble("", 19), EntryCollector.unscramble("", 82));

            return jsonObject;
        } catch (JSONException e) {
            // On JSONException the entry yields null instead of a partial object.
            return null;
        }
    }

}
