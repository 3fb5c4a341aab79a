/*
 * Describes one date cell. Year, month and day are fixed in the constructor and have no setters,
 * while three mutable flags say whether the cell can be selected, whether it is nowTime and
 * whether it is selected. The three-argument constructor leaves all flags false, Java's default
 * for booleans.
 */
package com.dortemex.android.business.monitor.widget.model;

/**
 * One day cell of the replay calendar (month 1 to 12).
 */
public class THTimePickerModel {

    private int year;
    private int month;
    private int day;
    private boolean canSelect;
    private boolean nowTime;
    private boolean selected;

    public THTimePickerModel(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Chains to the three-argument constructor so the date is set in one place, then sets the
     * three flags.
     */
    public THTimePickerModel(int year, int month, int day, boolean canSelect, boolean nowTime, boolean selected) {
        this(year, month, day);
        this.canSelect = canSelect;
        this.nowTime = nowTime;
        this.selected = selected;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public boolean isNowTime() {
        return nowTime;
    }

    public void setNowTime(boolean nowTime) {
        this.nowTime = nowTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
