/*
 * Read-only data of one order row in the order picker, one for each entry of DynamicOrderBean's
 * data region.
 */
package com.android.tuhukefu.bean;

import java.util.List;

/**
 * One order in the order picker.
 */
public class DynamicOrderDataRegionBean {

    private String orderId;
    private String orderTitle;
    private String orderStatus;
    private String orderTime;
    private String hotUrl;
    /**
     * Several image URLs can go with one order.
     */
    private List<String> imgUrls;
    /**
     * The button for choosing this order; its sendMsg or jumpUrl says what choosing it does.
     */
    private DynamicOrderBtnBean chooseBtn;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getHotUrl() {
        return hotUrl;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public DynamicOrderBtnBean getChooseBtn() {
        return chooseBtn;
    }
}
