/*
 * Bean for one entry of the feedback popup. The constructor fixes code, name and icon resource id,
 * while hasRed starts false and becomes true only after setHasRed(true). Every field also has a
 * setter, so an entry can be changed after creation.
 */
package com.dortemex.android.business.base.toolkit.feedview.model;

/**
 * One operation of the feedback popup.
 */
public class OperationModel {

    private String code;
    private String name;
    private int iconRes;
    private boolean hasRed;

    public OperationModel(String code, String name, int iconRes) {
        this.code = code;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isHasRed() {
        return hasRed;
    }

    public void setHasRed(boolean hasRed) {
        this.hasRed = hasRed;
    }
}
