// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import android.util.Log;

/** Engine log: to logcat above a severity, and to an injected Loggable. */
public class Logging {
    public enum Severity {
        LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE
    }

    private static Severity debugOutput = Severity.LS_NONE;
    private static Loggable loggable;
    private static Severity loggableSeverity = Severity.LS_NONE;

    public static void enableLogThreads() {
    }

    public static void enableLogTimeStamps() {
    }

    public static synchronized void enableLogToDebugOutput(Severity severity) {
        debugOutput = severity;
    }

    public static synchronized void injectLoggable(Loggable injected, Severity severity) {
        loggable = injected;
        loggableSeverity = severity;
    }

    public static synchronized void deleteInjectedLoggable() {
        loggable = null;
    }

    public static void report(Severity severity, String tag, String message) {
        Loggable target;
        synchronized (Logging.class) {
            if (severity.ordinal() >= debugOutput.ordinal() && debugOutput != Severity.LS_NONE) {
                Log.println(severity == Severity.LS_ERROR ? Log.ERROR : severity == Severity.LS_WARNING ? Log.WARN : Log.INFO, tag, message);
            }
            target = loggable != null && severity.ordinal() >= loggableSeverity.ordinal() ? loggable : null;
        }
        if (target != null) {
            target.onLogMessage(message, severity, tag);
        }
    }
}
