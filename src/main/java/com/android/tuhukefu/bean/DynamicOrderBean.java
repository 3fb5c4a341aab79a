package com.android.tuhukefu.bean;

import java.util.List;

/**
 * The order picker's content for one scene: title, orders, tips and the cancel button.
 */
public class DynamicOrderBean {

    private String title;
    private DynamicOrderBtnBean cancelBtn;
    private List<DynamicOrderDataRegionBean> dataRegion;
    private String tipsInfo;

    public String getTitle() {
        return title;
    }

    public DynamicOrderBtnBean getCancelBtn() {
        return cancelBtn;
    }

    public List<DynamicOrderDataRegionBean> getDataRegion() {
        return dataRegion;
    }

    public String getTipsInfo() {
        return tipsInfo;
    }
}
