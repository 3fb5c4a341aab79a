/*
 * Holds three totals for today as text, set and read without checks.
 */
package cn.dortemex.easygo.model;

/**
 * Today's earnings of the shops: total, customers and earnings per customer.
 */
public class TodayBusinessDataModel {
    private String totalEarnings;
    private String totalCustomerCount;
    /**
     * Stored, not derived. For earnings 300 and 4 customers it would be 300 / 4 = 75, but the
     * getter returns whatever string was set, and any arithmetic on these fields needs parsing
     * first.
     */
    private String totalCustomerEarningsAvg;

    public String getTotalEarnings() {
        return totalEarnings;
    }

    public void setTotalEarnings(String totalEarnings) {
        this.totalEarnings = totalEarnings;
    }

    public String getTotalCustomerCount() {
        return totalCustomerCount;
    }

    public void setTotalCustomerCount(String totalCustomerCount) {
        this.totalCustomerCount = totalCustomerCount;
    }

    public String getTotalCustomerEarningsAvg() {
        return totalCustomerEarningsAvg;
    }

    public void setTotalCustomerEarningsAvg(String totalCustomerEarningsAvg) {
        this.totalCustomerEarningsAvg = totalCustomerEarningsAvg;
    }
}
