/*
 * Plain bean of a channel type, its enable flag and a list of CreateOrderDisableReasonsModel
 * entries. enable defaults to false, so an object with no value set reads as closed. The list is
 * stored and returned as passed and stays null until set.
 */
package com.dortemex.android.business.base.model.adaptation;

import java.util.List;

/**
 * An order channel and whether it is open.
 */
public class OrderChannelTypeListModel {

    private String channelType;
    private boolean enable;
    private List<CreateOrderDisableReasonsModel> disableReasons;

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<CreateOrderDisableReasonsModel> getDisableReasons() {
        return disableReasons;
    }

    public void setDisableReasons(List<CreateOrderDisableReasonsModel> disableReasons) {
        this.disableReasons = disableReasons;
    }
}
