/*
 * Wraps a list of DetectionVideoItem entries, each a start and an end time held as longs. The list
 * is stored and returned by reference and is null until set.
 */
package com.dortemex.android.business.monitor.detection.model;

import java.util.List;

/**
 * The recordings of one day.
 */
public class DetectionVideoInfoModel {

    private List<DetectionVideoItem> videoList;

    public List<DetectionVideoItem> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<DetectionVideoItem> videoList) {
        this.videoList = videoList;
    }

    /**
     * One recording of the day, times in seconds.
     */
    public static class DetectionVideoItem {

        /**
         * Nothing checks that endTime comes after startTime. A recording's length is endTime minus
         * startTime, so 3600 to 5400 gives 1800 seconds.
         */
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
