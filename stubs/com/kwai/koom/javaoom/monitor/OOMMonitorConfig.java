// Stand-in for KOOM's OOM monitor config (not served): thresholds, loop interval and the two uploaders.
package com.kwai.koom.javaoom.monitor;

public class OOMMonitorConfig {
    int threadThreshold = 450;
    float heapThreshold = 0.9f;
    long loopInterval = 15000;
    int fdThreshold = 1000;
    int vssSizeThreshold = 3650000;
    int analysisMaxTimesPerVersion = 5;
    OOMHprofUploader hprofUploader;
    OOMReportUploader reportUploader;

    public static class Builder {
        private final OOMMonitorConfig config = new OOMMonitorConfig();

        public Builder setThreadThreshold(int v) { config.threadThreshold = v; return this; }
        public Builder setHeapThreshold(float v) { config.heapThreshold = v; return this; }
        public Builder setLoopInterval(long v) { config.loopInterval = v; return this; }
        public Builder setFdThreshold(int v) { config.fdThreshold = v; return this; }
        public Builder setVssSizeThreshold(int v) { config.vssSizeThreshold = v; return this; }
        public Builder setAnalysisMaxTimesPerVersion(int v) { config.analysisMaxTimesPerVersion = v; return this; }
        public Builder setHprofUploader(OOMHprofUploader v) { config.hprofUploader = v; return this; }
        public Builder setReportUploader(OOMReportUploader v) { config.reportUploader = v; return this; }

        /**
         * build() returns the builder's single config object, so setters called after build()
         * still change it, whereas KOOM's builder makes a new config.
         */
        public OOMMonitorConfig build() {
            return config;
        }
    }
}
