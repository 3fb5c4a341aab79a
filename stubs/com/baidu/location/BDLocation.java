// Stand-in for Baidu LBS's BDLocation: one fix (coordinates in the type asked for) with its address.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are package-private and only this package's LocationClient fills them; the SDK's
 * BDLocation also has public setters such as setLatitude and setLocType.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    float radius;
    String province;
    String city;
    String district;
    String addrStr;
    String locationDescribe;
    List<Poi> poiList = new ArrayList<>();

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + locType + ", " + latitude + "," + longitude + ", " + addrStr + "}";
    }
}
