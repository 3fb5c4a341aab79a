/*
 * Holds three measures of the month, each in two forms: a String to show and a Number to compute
 * with. The pairs are percentage/timePercentage, totalSalesPercentage/totalSalesPer and
 * activeShopNumPercentage/activeShopPer. Nothing ties the two forms of a pair together, so a
 * caller that writes one must write the other itself.
 */
package cn.dortemex.easygo.model;

/**
 * Performance of the month: time passed, sales and active shops against target, as display text and as percent numbers.
 */
public class AchievementPerformanceModel {
    private String percentage;
    /**
     * Number accepts any boxed numeric type, and every Number field is null until set, so check
     * for null before calling intValue or doubleValue.
     */
    private Number timePercentage;
    private String totalSalesPercentage;
    private Number totalSalesPer;
    private String activeShopNumPercentage;
    private Number activeShopPer;

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public Number getTimePercentage() {
        return timePercentage;
    }

    public void setTimePercentage(Number timePercentage) {
        this.timePercentage = timePercentage;
    }

    public String getTotalSalesPercentage() {
        return totalSalesPercentage;
    }

    public void setTotalSalesPercentage(String totalSalesPercentage) {
        this.totalSalesPercentage = totalSalesPercentage;
    }

    public Number getTotalSalesPer() {
        return totalSalesPer;
    }

    public void setTotalSalesPer(Number totalSalesPer) {
        this.totalSalesPer = totalSalesPer;
    }

    public String getActiveShopNumPercentage() {
        return activeShopNumPercentage;
    }

    public void setActiveShopNumPercentage(String activeShopNumPercentage) {
        this.activeShopNumPercentage = activeShopNumPercentage;
    }

    public Number getActiveShopPer() {
        return activeShopPer;
    }

    public void setActiveShopPer(Number activeShopPer) {
        this.activeShopPer = activeShopPer;
    }
}
