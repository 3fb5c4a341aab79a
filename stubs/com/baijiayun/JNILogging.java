// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

/** Hands the engine's log lines to a Loggable. */
public class JNILogging {
    private final Loggable loggable;

    public JNILogging(Loggable loggable) {
        this.loggable = loggable;
    }

    public void logToInjectable(String message, Integer severity, String tag) {
        loggable.onLogMessage(message, Logging.Severity.values()[severity], tag);
    }
}
