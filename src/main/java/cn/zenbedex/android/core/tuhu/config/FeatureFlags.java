/*
 * Keeps the settings of one collection run in static fields, so all code in the process shares one
 * copy and a new run replaces the previous run's values. The fields have no locking and are not
 * volatile, so another thread sees a write only after some synchronizing step.
 */
package cn.zenbedex.android.core.tuhu.config;

/**
 * Settings of one collection run, set by DeviceProfiler.collectProfile and read by the probes.
 */
public class FeatureFlags {
    public static String env;
    public static String appId;
    public static String channel;
    public static String serverUrl;
    public static String fallbackUrl;
    public static String secondaryUrl;
    public static String prefix;
    public static String extra;
    public static String payloadTag;
    public static int mode;
    public static boolean debug;
    public static boolean reuseToken;
    public static boolean alwaysDemote;
    public static boolean usePrimary;
    public static boolean logEnabled;
    public static boolean traceEnabled;
    public static boolean sensorsEnabled;
    public static boolean collectSensors;
    public static boolean skipSensitiveCollection;
    public static boolean disabled;
    public static boolean killOnRisk;
}
