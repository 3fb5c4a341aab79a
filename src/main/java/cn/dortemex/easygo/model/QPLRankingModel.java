/*
 * Holds one ranking row: a name, two changes against last month in separate fields, a completion
 * rate as text, and the target and actual as numbers.
 */
package cn.dortemex.easygo.model;

/**
 * One row of the QPL ranking: name, change against last month, completion rate, target and actual.
 */
public class QPLRankingModel {
    private String name;
    /**
     * Increase and decline are separate nullable Doubles, and nothing limits them to one being
     * set, so check both for null before choosing which one to show.
     */
    private Double comparedWithLastMonthIncrease;
    private Double comparedWithLastMonthDecline;
    /**
     * Not computed from target and actual. For target 200.0 and actual 150.0, a caller wanting the
     * number works out 150.0 / 200.0 = 0.75 itself and must guard against a target of 0.
     */
    private String completionRate;
    private Double target;
    private Double actual;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getComparedWithLastMonthIncrease() {
        return comparedWithLastMonthIncrease;
    }

    public void setComparedWithLastMonthIncrease(Double comparedWithLastMonthIncrease) {
        this.comparedWithLastMonthIncrease = comparedWithLastMonthIncrease;
    }

    public Double getComparedWithLastMonthDecline() {
        return comparedWithLastMonthDecline;
    }

    public void setComparedWithLastMonthDecline(Double comparedWithLastMonthDecline) {
        this.comparedWithLastMonthDecline = comparedWithLastMonthDecline;
    }

    public String getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(String completionRate) {
        this.completionRate = completionRate;
    }

    public Double getTarget() {
        return target;
    }

    public void setTarget(Double target) {
        this.target = target;
    }

    public Double getActual() {
        return actual;
    }

    public void setActual(Double actual) {
        this.actual = actual;
    }
}
