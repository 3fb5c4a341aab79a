package com.dortemex.android.lib.track.pageview;

import android.os.Bundle;

import com.dortemex.android.lib.track.pageview.lifecycle.PageLifecycle;

/**
 * A tracked page: its screen name and properties (PageAutoTracker), where it came from (TrackPage, bundle)
 * and its lifecycle.
 */
public interface ExposureCollectListener extends PageAutoTracker {

    TrackPage getTrackPage();

    Bundle getTrackBundle();

    void setTrackPage(TrackPage trackPage);

    PageLifecycle getPageLifecycle();
}
