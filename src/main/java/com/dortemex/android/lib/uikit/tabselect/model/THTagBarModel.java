/*
 * Holds one tag bar item: a name fixed at construction and a chosen flag that starts false and can
 * be changed.
 */
package com.dortemex.android.lib.uikit.tabselect.model;

/**
 * 标签栏的一项.
 */
public class THTagBarModel {
    private final String itemName;
    private boolean chosen;

    public THTagBarModel(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
