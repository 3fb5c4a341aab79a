/*
 * Wraps a LocationHelper one-shot client, and getLocation and stop forward straight to it. Results
 * reach the LocationFinishListener passed to getOneShotClient.
 */
package com.dortemex.android.lib.location;

import androidx.fragment.app.FragmentActivity;

/**
 * One location fix for a page that already holds the location permission (through LocationHelper).
 */
public class LocationModel {

    /**
     * Adds no methods, so any LocationHelper.LocationCallback implementation can be used here.
     */
    public interface LocationFinishListener extends LocationHelper.LocationCallback {
    }

    private final LocationHelper helper;

    private LocationModel(LocationHelper helper) {
        this.helper = helper;
    }

    public static LocationModel getOneShotClient(FragmentActivity activity, LocationFinishListener listener) {
        return new LocationModel(LocationHelper.getOneShotClient(activity, listener));
    }

    public void getLocation() {
        helper.getLocation();
    }

    public void stop() {
        helper.stop();
    }
}
