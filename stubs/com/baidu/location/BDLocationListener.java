// Stand-in for Baidu LBS (com.baidu.location, not served): told each location fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
