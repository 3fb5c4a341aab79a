/*
 * Holds four figures of the year as Number: the target, the amount finished and two percentages,
 * all null until set.
 */
package cn.dortemex.easygo.model;

/**
 * The year's target, what is finished, and both as percentages (time passed, target reached).
 */
public class ReachTheGoalModel {
    private Number currentYearSumTarget;
    private Number currentYearSumFinish;
    /**
     * Neither percentage is computed here. With target 1000 and finish 250 the share finished is
     * 250 / 1000 = 0.25, but the object returns whatever was set, so check for null before reading
     * it as a number.
     */
    private Number currentYearProgressPercent;
    private Number finishPercent;

    public Number getCurrentYearSumTarget() {
        return currentYearSumTarget;
    }

    public void setCurrentYearSumTarget(Number currentYearSumTarget) {
        this.currentYearSumTarget = currentYearSumTarget;
    }

    public Number getCurrentYearSumFinish() {
        return currentYearSumFinish;
    }

    public void setCurrentYearSumFinish(Number currentYearSumFinish) {
        this.currentYearSumFinish = currentYearSumFinish;
    }

    public Number getCurrentYearProgressPercent() {
        return currentYearProgressPercent;
    }

    public void setCurrentYearProgressPercent(Number currentYearProgressPercent) {
        this.currentYearProgressPercent = currentYearProgressPercent;
    }

    public Number getFinishPercent() {
        return finishPercent;
    }

    public void setFinishPercent(Number finishPercent) {
        this.finishPercent = finishPercent;
    }
}
