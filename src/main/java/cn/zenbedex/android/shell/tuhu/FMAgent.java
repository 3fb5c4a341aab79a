package cn.zenbedex.android.shell.tuhu;

import android.content.Context;

import cn.zenbedex.android.core.tuhu.DeviceProfiler;
import cn.zenbedex.android.shell.tuhu.common.EnvironmentChecker;
import cn.zenbedex.android.shell.tuhu.exception.FMException;
import cn.zenbedex.android.shell.tuhu.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Entry of the fingerprint SDK: starts a collection run on its own thread and hands the blackBox to the callback.
 * Options (mOptions, or the map given to initWithOptions) are named after the settings they become in FeatureFlags:
 * appId, debug, serverUrl, fallbackUrl, secondaryUrl, reuseToken, alwaysDemote, prefix (own profile server: the
 * report goes to prefix + ProfileEndpoints.PATH), deviceId, channel, usePrimary, logEnabled, sensorsEnabled,
 * traceEnabled, extra; packageName is checked against the running process.
 */
public class FMAgent {
    public static final String ENV_PRODUCTION = "production";
    public static final String ENV_SANDBOX = "sandbox";

    public static final int STATUS_COLLECTING = 1;
    public static final int STATUS_PROFILING = 2;
    public static final int STATUS_SUCCESSFUL = 3;
    public static final int STATUS_FAILED = 4;

    /** Receives the blackBox of a collection run. */
    public interface FMCallback {
        void onEvent(String blackBox);
    }

    public static volatile int mStatus;
    /** Start of the previous collection run, for the spacing in AgentStarter. */
    public static long JTime;
    public static long mLastInitTime;
    public static long mStartInitTime;
    public static DeviceProfiler mFmInter;
    public static CountDownLatch mDownLatch;
    public static int mBlackboxMaxSize;
    public static Map<String, Object> mOptions = new HashMap<>();
    public static FMCallback mfmCallBack;

    public static void initWithCallback(Context context, String env, FMCallback callback) {
        mfmCallBack = callback;
        initWithOptions(context, env, mOptions);
    }

    public static void initWithOptions(Context context, String env, Map<String, Object> options) {
        if (options == null) {
            options = new HashMap<>();
        }
        mOptions = options;
        if (context != null && context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        String channel = text(options, "channel");
        try {
            EnvironmentChecker checker = new EnvironmentChecker(context);
            checker.checkConfig(env, text(options, "appId"), channel, text(options, "packageName"));
            if (!checker.isOwnProcess(channel)) {
                return;
            }
        } catch (FMException e) {
            LogUtil.err(e.getMessage());
            return;
        }
        JTime = mLastInitTime;
        mStartInitTime = System.currentTimeMillis();
        mDownLatch = new CountDownLatch(1);
        // in the order DeviceProfiler.collectProfile takes them
        new Thread(new AgentStarter(context, env, text(options, "appId"), flag(options, "debug"),
                text(options, "serverUrl"), text(options, "fallbackUrl"), text(options, "secondaryUrl"),
                flag(options, "reuseToken"), flag(options, "alwaysDemote"), text(options, "prefix"),
                text(options, "deviceId"), channel, flag(options, "usePrimary"), flag(options, "logEnabled"),
                flag(options, "sensorsEnabled"), flag(options, "traceEnabled"), text(options, "extra"))).start();
    }

    private static String text(Map<String, Object> options, String key) {
        Object value = options.get(key);
        return value == null ? null : value.toString();
    }

    private static boolean flag(Map<String, Object> options, String key) {
        return Boolean.TRUE.equals(options.get(key));
    }

    public static String linkxxxxx(String src, int seed) {
        try {
            byte[] bytes = new byte[src.length() / 2];
            char[] chars = src.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) (("".indexOf(chars[j * 2]) << 4) | "".indexOf(chars[j * 2 + 1]));
            }
            byte key = (byte) (seed ^ 61);
            bytes[0] = (byte) (bytes[0] ^ 17);
            byte previous = bytes[0];
            for (int j = 1; j < bytes.length; j++) {
                byte current = bytes[j];
                bytes[j] = (byte) (previous ^ bytes[j] ^ key);
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
