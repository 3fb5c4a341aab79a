// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import java.io.File;

/** Engine log files in a directory (the engine writes them; this keeps the directory). */
public class CallSessionFileRotatingLogSink {
    private final File directory;

    public CallSessionFileRotatingLogSink(String dirPath, int maxFileSize, Logging.Severity severity) {
        directory = new File(dirPath);
        directory.mkdirs();
    }

    public void dispose() {
    }
}
