// Stand-in for the AMap location SDK (not served): a fix, or an error code when none could be had. Address fields
// stay empty: the stand-in has no geocoder.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0, ERROR_CODE_FAILURE_LOCATION = 12;
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
        setExtras(new Bundle());
    }

    public AMapLocation(Location fix) {
        super(fix);
        if (getExtras() == null) setExtras(new Bundle());
    }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getProvince() { return ""; }

    public String getCity() { return ""; }

    public String getDistrict() { return ""; }

    public String getAdCode() { return ""; }
}
