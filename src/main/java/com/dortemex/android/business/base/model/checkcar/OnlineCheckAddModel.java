/*
 * Plain bean with a code and two lists typed only as Object, so callers must cast each element
 * themselves. The lists are stored and handed back by reference, and every field is null until its
 * setter runs.
 */
package com.dortemex.android.business.base.model.checkcar;

import java.util.List;

/**
 * The packages suggested for an online check.
 */
public class OnlineCheckAddModel {

    private String code;
    private List<Object> suggestItems;
    private List<Object> otherItems;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Object> getSuggestItems() {
        return suggestItems;
    }

    public void setSuggestItems(List<Object> suggestItems) {
        this.suggestItems = suggestItems;
    }

    public List<Object> getOtherItems() {
        return otherItems;
    }

    public void setOtherItems(List<Object> otherItems) {
        this.otherItems = otherItems;
    }
}
