package com.dortemex.android.business.monitor.model;

import java.io.Serializable;

/**
 * The camera's basic data in the check list.
 */
public class DeviceBaseInfoModel implements Serializable {

    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
