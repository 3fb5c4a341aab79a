// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPLiveProductModel {
    public String id = "";
    public String name;
    public int order;
    public boolean isOnShelf;
    public double discountPrice;
    public double price;
    public String imgUrl;
    public String buyUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public boolean isOnShelf() {
        return isOnShelf;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }
}
