/*
 * Carries five shop figures of the month as strings, with plain getters and setters and no checks,
 * so each value is read back exactly as it was set.
 */
package cn.dortemex.easygo.model;

/**
 * Shop figures of the month: orders, valid, open and selling shops, conversion rate.
 */
public class DataAnalysisModel {
    private String monthOrderCount;
    private String totalShopCount;
    private String businessShopCount;
    /**
     * Like the other counts, dongXiaoShopCount is text, so a caller that sums or compares counts
     * must parse it first and handle null or non-numeric text.
     */
    private String dongXiaoShopCount;
    /**
     * rate is not derived from the counts here, so it can disagree with them.
     */
    private String rate;

    public String getMonthOrderCount() {
        return monthOrderCount;
    }

    public void setMonthOrderCount(String monthOrderCount) {
        this.monthOrderCount = monthOrderCount;
    }

    public String getTotalShopCount() {
        return totalShopCount;
    }

    public void setTotalShopCount(String totalShopCount) {
        this.totalShopCount = totalShopCount;
    }

    public String getBusinessShopCount() {
        return businessShopCount;
    }

    public void setBusinessShopCount(String businessShopCount) {
        this.businessShopCount = businessShopCount;
    }

    public String getDongXiaoShopCount() {
        return dongXiaoShopCount;
    }

    public void setDongXiaoShopCount(String dongXiaoShopCount) {
        this.dongXiaoShopCount = dongXiaoShopCount;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
