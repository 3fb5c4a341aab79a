// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

/** The gift of a reward message. */
public class LPMessageDataModel {
    public String giftName = "";
    public String price = "";
    public String giftImg;

    public String getGiftName() {
        return giftName;
    }

    public String getPrice() {
        return price;
    }

    public String getGiftImg() {
        return giftImg;
    }
}
