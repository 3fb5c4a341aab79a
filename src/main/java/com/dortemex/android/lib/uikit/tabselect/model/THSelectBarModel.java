/*
 * Holds one select bar item's state: its text, an icon kind fixed at construction, chosen and
 * highlight flags, and a sort status. Only the icon kind has no setter, so it stays as given while
 * the other fields can be reset after construction.
 */
package com.dortemex.android.lib.uikit.tabselect.model;

import com.dortemex.android.lib.uikit.tabselect.THSelectBar;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THSelectIconType;

/**
 * 选择条的一项.
 */
public class THSelectBarModel {
    private String selectText;
    private THSelectIconType selectIconType;
    /**
     * chosen and needHighLight both start false; nothing here ties them together, so callers set
     * each one on its own.
     */
    private boolean chosen;
    private boolean needHighLight;
    /**
     * Starts at DEFAULT, so getSortStatus returns a non-null status unless setSortStatus is handed
     * null.
     */
    private THSelectBar.THSortStatus sortStatus = THSelectBar.THSortStatus.DEFAULT;

    public THSelectBarModel(String selectText, THSelectIconType selectIconType) {
        this.selectText = selectText;
        this.selectIconType = selectIconType;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public THSelectIconType getSelectIconType() {
        return selectIconType;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isNeedHighLight() {
        return needHighLight;
    }

    public void setNeedHighLight(boolean needHighLight) {
        this.needHighLight = needHighLight;
    }

    public THSelectBar.THSortStatus getSortStatus() {
        return sortStatus;
    }

    public void setSortStatus(THSelectBar.THSortStatus sortStatus) {
        this.sortStatus = sortStatus;
    }
}
