/*
 * Holds process-wide static settings for native logging and WebRTC field trials, which setters
 * only record until other code acts on them. applyLogging turns the collected console, file and
 * loggable settings on in the logging library and the native client. resetLogging disposes the
 * file sink, removes the injected loggable on both the Java and native sides, clears the field
 * trials and sets the enabled flag back to true. getFieldTrials joins two fixed trials with the
 * added ones into one string. One LocalAudioDataPipe is also kept here and shared by the whole
 * process.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CallSessionFileRotatingLogSink;
import com.baijiayun.JNILogging;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.jaltavia.webrtc.sdk.audio.LocalAudioDataPipe;

class LogConfig {
    private static boolean enabled = true;
    private static Logging.Severity consoleSeverity = Logging.Severity.LS_ERROR;
    /**
     * Null means file logging is off; only enableFileLogging sets it, and resetLogging leaves it
     * as it is.
     */
    private static String logDirectory = null;
    private static int logFileMaxBytes = 0;
    private static Logging.Severity fileSeverity = Logging.Severity.LS_ERROR;
    /**
     * Created by applyLogging when a directory is set, and disposed and cleared by resetLogging.
     */
    private static CallSessionFileRotatingLogSink fileSink = null;
    /**
     * While set, applyLogging skips debug-output logging and routes log lines here instead.
     */
    private static Loggable loggable = null;
    private static Logging.Severity loggableSeverity = Logging.Severity.LS_ERROR;
    /**
     * Each entry is a "Name/Value/" segment; entries pile up, duplicates included, until
     * resetLogging clears them.
     */
    private static List<String> fieldTrials = new LinkedList<>();
    private static final LocalAudioDataPipe localAudioDataPipe = new LocalAudioDataPipe();

    static void setConsoleSeverity(Logging.Severity severity) {
        consoleSeverity = severity;
    }

    /**
     * Only creates the directory if it is missing (mkdir makes just the last level) and stores the
     * settings; no file is opened before applyLogging.
     */
    static void enableFileLogging(String directory, int maxFileBytes, Logging.Severity severity) {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdir();
        }
        logDirectory = directory;
        logFileMaxBytes = maxFileBytes;
        fileSeverity = severity;
    }

    public static void setLoggable(Loggable loggable, Logging.Severity severity) {
        LogConfig.loggable = loggable;
        LogConfig.loggableSeverity = severity;
    }

    static void setEnabled(boolean enabled) {
        LogConfig.enabled = enabled;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static void addDegradationPreference(VloudClient.VideoLowQualityType type) {
        // For a type named X this adds "Vloud-DegradationPreference/X/".
        fieldTrials.add("Vloud-DegradationPreference/" + type.name() + "/");
    }

    static void addOpusEncodeRedundancy(float value) {
        // The float is formatted by string concatenation, so 0.5f adds
        // "Vloud-OpusEncodeRedundancy/0.5/".
        fieldTrials.add("Vloud-OpusEncodeRedundancy/" + value + "/");
    }

    static void addFieldTrial(String fieldTrial) {
        fieldTrials.add(fieldTrial);
    }

    /**
     * The two fixed H264 trials always come first, then the added entries in insertion order; with
     * none added, only the fixed pair is returned.
     */
    static String getFieldTrials() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WebRTC-MediaTekH264/Enabled/");
        stringBuilder.append("WebRTC-SpsPpsIdrIsH264Keyframe/Enabled/");
        for (String fieldTrial:fieldTrials
             ) {
            stringBuilder.append(fieldTrial);
        }
        return stringBuilder.toString();
    }

    /**
     * Call this after the setters, since it reads whatever they stored at that moment.
     */
    static void applyLogging() {
        if (loggable == null) {
            Logging.enableLogToDebugOutput(consoleSeverity);
        }
        if (logDirectory != null) {
            Logging.enableLogTimeStamps();
            Logging.enableLogThreads();
            fileSink = new CallSessionFileRotatingLogSink(logDirectory, logFileMaxBytes, fileSeverity);
        }
        if (loggable != null) {
            Logging.injectLoggable(loggable, loggableSeverity);
            // The same loggable also goes to the native side, with the severity passed as its enum
            // ordinal.
            VloudClient.nativeInjectLoggable(new JNILogging(loggable), loggableSeverity.ordinal());
        }
    }

    /**
     * Console severity, file directory, size and severity are kept, so a later applyLogging reuses
     * them.
     */
    static void resetLogging() {
        if (fileSink != null) {
            fileSink.dispose();
            fileSink = null;
        }
        if (loggable != null) {
            loggable = null;
            Logging.deleteInjectedLoggable();
            VloudClient.nativeDeleteLoggable();
        }
        fieldTrials.clear();
        LogConfig.enabled = true;
    }

    static LocalAudioDataPipe getLocalAudioDataPipe(){
        return localAudioDataPipe;
    }
}
