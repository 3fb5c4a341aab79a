package cn.dortemex.easygo.model;

import java.io.Serializable;

/**
 * One shop's (or the total's) diagnosis figures of the month: earnings of the day, complaints, negative feedback
 * and the A/B standard ratio with the date it was measured.
 */
public class DiagnoseMonthModel implements Serializable {
    private String shopId;
    private String shopName;
    private String shopDayEarnings;
    private String shopMonthComplain;
    private String shopMonthFeedback;
    private ShopRatioModel shopRatio;

    /** The share of shops up to standard and the date it was taken. */
    public static class ShopRatioModel implements Serializable {
        private String shopRatio;
        private String date;

        public String getShopRatio() {
            return shopRatio;
        }

        public void setShopRatio(String shopRatio) {
            this.shopRatio = shopRatio;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDayEarnings() {
        return shopDayEarnings;
    }

    public void setShopDayEarnings(String shopDayEarnings) {
        this.shopDayEarnings = shopDayEarnings;
    }

    public String getShopMonthComplain() {
        return shopMonthComplain;
    }

    public void setShopMonthComplain(String shopMonthComplain) {
        this.shopMonthComplain = shopMonthComplain;
    }

    public String getShopMonthFeedback() {
        return shopMonthFeedback;
    }

    public void setShopMonthFeedback(String shopMonthFeedback) {
        this.shopMonthFeedback = shopMonthFeedback;
    }

    public ShopRatioModel getShopRatio() {
        return shopRatio;
    }

    public void setShopRatio(ShopRatioModel shopRatio) {
        this.shopRatio = shopRatio;
    }
}
