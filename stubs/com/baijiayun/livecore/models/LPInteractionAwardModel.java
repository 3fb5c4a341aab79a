// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import java.util.HashMap;
import java.util.Map;

public class LPInteractionAwardModel {
    public static class Value {
        public String to;
        public Map<String, Integer> recordAward = new HashMap<>();

        public Map<String, Integer> getRecordAward() {
            return recordAward;
        }
    }

    public Value value = new Value();
}
