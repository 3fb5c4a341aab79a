/*
 * Carries the state of one selectable number: its value, its index in the list, and two separate
 * flags, enable and checked. The setters store values without checking how the flags relate.
 */
package com.dortemex.android.business.monitor.setting.model;

/**
 * One number of a place in the choice list (no counts from 0).
 */
public class LocationNoModel {

    private int no;
    /**
     * Index of the entry in its list, kept beside no, so the list position and the number need not
     * be equal.
     */
    private int position;
    private boolean enable;
    private boolean checked;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
