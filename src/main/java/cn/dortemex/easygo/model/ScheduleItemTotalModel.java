/*
 * Serializable holder for two counts, a total and an unfinished total, set and read through plain
 * accessors that check nothing between them.
 */
package cn.dortemex.easygo.model;

import java.io.Serializable;

public class ScheduleItemTotalModel implements Serializable {
    private int total;
    private int unfinishedTotal;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUnfinishedTotal() {
        return unfinishedTotal;
    }

    public void setUnfinishedTotal(int unfinishedTotal) {
        this.unfinishedTotal = unfinishedTotal;
    }
}
