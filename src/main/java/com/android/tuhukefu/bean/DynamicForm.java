/*
 * Carries one form card's content, parsed from a message's dynamicForm attribute and read through
 * getters. Only title has a setter, so it is the one field code can change after parsing. The item
 * region and split line are nested objects, and the card's buttons are a list of FormBtn.
 */
package com.android.tuhukefu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A form card in the chat (message attribute "dynamicForm"): title, an item region, other info and buttons.
 */
public class DynamicForm implements Serializable {

    private String title;
    private String titleFontColor;
    private ActiveRegion activeRegion;
    private SplitLine splitLine;
    private String otherInfo;
    /**
     * Each FormBtn is one of the card's buttons.
     */
    private List<FormBtn> btnList;
    private String btnFloat;
    private String btnStyle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public ActiveRegion getActiveRegion() {
        return activeRegion;
    }

    public SplitLine getSplitLine() {
        return splitLine;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public List<FormBtn> getBtnList() {
        return btnList;
    }

    public String getBtnFloat() {
        return btnFloat;
    }

    public String getBtnStyle() {
        return btnStyle;
    }
}
