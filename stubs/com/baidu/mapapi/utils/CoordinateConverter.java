// Part of the Baidu Map SDK stand-in: converts a GPS (WGS-84) or common (GCJ-02) point to Baidu's BD-09.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        double[] bd = from == CoordType.COMMON
                ? CoordinateMath.gcj02ToBd09(coord.latitude, coord.longitude)
                : CoordinateMath.fromWgs84("bd09ll", coord.latitude, coord.longitude);
        return new LatLng(bd[0], bd[1]);
    }
}
