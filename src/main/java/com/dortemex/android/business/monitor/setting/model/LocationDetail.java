/*
 * Holds one camera location's code, name, description and numbering data, all through plain
 * getters and setters with no checks. The list given to setAlreadyExistNumbers is stored as given,
 * not copied, so later changes to that list show through this object.
 */
package com.dortemex.android.business.monitor.setting.model;

import java.util.List;

/**
 * A place in the shop where cameras stand: its numbers up to max, those already taken.
 */
public class LocationDetail {

    private int locationCode;
    private String locationName;
    private String locationDesc;
    /**
     * Held as text, like the taken numbers in alreadyExistNumbers, so a caller has to parse it
     * before comparing it with a number.
     */
    private String max;
    private List<String> alreadyExistNumbers;
    private String areaIndex;

    public int getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(int locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public List<String> getAlreadyExistNumbers() {
        return alreadyExistNumbers;
    }

    public void setAlreadyExistNumbers(List<String> alreadyExistNumbers) {
        this.alreadyExistNumbers = alreadyExistNumbers;
    }

    public String getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }
}
