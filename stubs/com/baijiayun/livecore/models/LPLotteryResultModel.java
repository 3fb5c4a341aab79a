// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPLotteryResultModel {
    public static class LPLotteryHitModel {
        public String name;
        public String number;
    }

    public List<LPLotteryHitModel> hitList = new ArrayList<>();
    public String lotteryName;
    public long beginTime;
    public int lotteryType;
}
