package com.dortemex.android.lib.track.exposure;

import java.util.List;

/**
 * Told the items a collector found visible enough to count as exposed.
 */
public interface ExposureCollectListener {
    void onExposureCollectEnd(List<ExposureItemEntity> itemList);
}
