/*
 * Wraps the list of LocationDetail entries in one object; the getter returns the stored list
 * itself, or null when none was set.
 */
package com.dortemex.android.business.monitor.setting.model;

import java.util.List;

/**
 * The shop's camera places.
 */
public class LocationListModel {

    private List<LocationDetail> locationList;

    public List<LocationDetail> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<LocationDetail> locationList) {
        this.locationList = locationList;
    }
}
