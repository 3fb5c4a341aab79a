package com.dortemex.android.business.web.sprayshop.model;

import java.util.List;

/**
 * What the spray-workshop page sends with photographInPhoto: the categories (data), the photo it points at
 * (picPosition: [category index, photo index]) and whether it only wants to look at the photos (onlyPreview).
 */
public class BanpenData {
    private List<BanpenModel> data;
    private List<Integer> picPosition;
    private boolean onlyPreview;

    public List<BanpenModel> getData() {
        return data;
    }

    public void setData(List<BanpenModel> data) {
        this.data = data;
    }

    public List<Integer> getPicPosition() {
        return picPosition;
    }

    public void setPicPosition(List<Integer> picPosition) {
        this.picPosition = picPosition;
    }

    public boolean isOnlyPreview() {
        return onlyPreview;
    }

    public void setOnlyPreview(boolean onlyPreview) {
        this.onlyPreview = onlyPreview;
    }
}
