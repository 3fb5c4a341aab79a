/*
 * Wraps the result entries in a single list field, data, of VinSearchItemModel; it stays null
 * until setData is called.
 */
package com.dortemex.android.business.web.common.model;

import java.util.List;

/**
 * The cars a VIN gives.
 */
public class VinSearchResultModel {

    private List<VinSearchItemModel> data;

    public List<VinSearchItemModel> getData() {
        return data;
    }

    public void setData(List<VinSearchItemModel> data) {
        this.data = data;
    }
}
