/*
 * Static entry point that sets up the xCrash library once from a DtConfig and passes crash
 * reports, custom exceptions and RN exceptions to the xcrash package. init stores the app id,
 * channel, build code and callback in static fields. It then installs XCrash with one shared
 * handler for Java, native and ANR crashes, reports an app start, and queues a report for each
 * existing tombstone file. The initialized flag is set only at the end of a successful init. It
 * gates the filter setters and every report method, which otherwise log and return. Reports are
 * checked on the calling thread, and the xcrash call is handed to ExecutorHelper.
 */
package com.dortemex.android.lib.dt.crash;

import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.DtConfig;
import com.dortemex.android.lib.dt.core.log.AndroidLogPrinter;
import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.model.DtCallback;
import com.dortemex.android.lib.dt.core.network.ExecutorHelper;
import com.dortemex.android.lib.dt.core.util.AppInfoUtils;
import com.dortemex.android.lib.dt.core.util.GlobalState;

import java.io.File;
import java.util.List;

import xcrash.TombstoneManager;
import xcrash.XCrash;

public class CrashReporter2 {

    private static DtCallback handleCallBack;

    public static String appId;

    private static String channel;

    private static String buildCode;

    private static TombstoneCrashHandler crashCallback;

    /**
     * Becomes true only after every init step has run; if a step throws, it stays false and init
     * can be called again.
     */
    private static boolean initialized = false;

    public static void init(Context context, DtConfig dtConfig) {
        // A second init is refused, so any config passed later is ignored.
        if (initialized) {
            Logger.error("ThCrash", " app is has initialized");
            return;
        }
        if (dtConfig == null || TextUtils.isEmpty(dtConfig.getAppId())) {
            Logger.error("ThCrash", " app is null");
            return;
        }
        // These fields must be set before configureXcrash runs, because it reads buildCode and
        // crashCallback.
        appId = dtConfig.getAppId();
        channel = dtConfig.getChannel();
        buildCode = dtConfig.getBuildCode();
        handleCallBack = dtConfig.getdTHandleCallBack();
        // One handler built from the same callback is reused for the Java, native and ANR
        // callbacks in configureXcrash.
        crashCallback = new TombstoneCrashHandler(dtConfig.getdTHandleCallBack());
        configureXcrash(context);
        reportAppStart2(context);
        reportTombstones();
        initialized = true;
    }

    private static void configureXcrash(Context context) {
        // Passes a limit of 10 to each log-count and thread-count setter and rethrow true for
        // Java, native and ANR crashes. It also passes 3 placeholders of 512 KB. The thread
        // whitelists are regular expressions; for example, ^main$ matches only a thread named
        // exactly main.
        xcrash.h parameters = new xcrash.h()
                .setAppVersion(AppInfoUtils.getAppVersion(context))
                .setBuildCode(buildCode)
                .setJavaRethrow(true)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback(crashCallback)
                .setJavaDumpAllThreads(true)
                .setJavaDumpFds(true)
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(crashCallback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(crashCallback)
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogFileMaintainDelayMs(1000)
                .setLogger(new AndroidLogPrinter());
        // Runs before the app-start report and the tombstone scan in init.
        XCrash.init(context, parameters);
    }

    private static void reportAppStart2(Context context) {
        CrashReporter.getInstance().reportAppStart(context, "init");
    }

    //不做过滤处理,直接将所有 tombstone 文件上报
    private static void reportTombstones() {
        // The scan and every per-file report run inside one task, and any exception ends the loop,
        // so files after a failing one are not reported in that run.
        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File[] tombstones = TombstoneManager.getAllTombstones();
                    for (File tomb : tombstones) {
                        String nativeLeaks = tomb.getAbsolutePath();
                        // Each tombstone is passed by its absolute path, with a null second
                        // argument.
                        CrashReporter.getInstance().reportException(nativeLeaks, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes block straight to XCrash to raise a deliberate test crash.
     */
    public static void testJavaCrash(final boolean block) throws RuntimeException {
        XCrash.testJavaCrash(block);
    }

    public static void testNativeCrash(final boolean block) {
        XCrash.testNativeCrash(block);
    }

    /**
     * The one-argument form passes enabled as false. Both filter setters write the same
     * GlobalState.enabled, so whichever is called last decides it.
     */
    public static void setExceptionFilter(String primary) {
        setExceptionFilter(primary, false);
    }

    public static void setExceptionFilter(String primary, boolean enabled) {
        if (!initialized) {
            Logger.info("ThCrashLog", "Can not set exception filter because dt is not initialized");
            return;
        }
        GlobalState.primary = primary;
        GlobalState.enabled = enabled;
    }

    /**
     * The one-argument form passes enabled as false, which also overrides any earlier
     * setExceptionFilter choice.
     */
    public static void setExceptionRegularFilter(String secondary) {
        setExceptionRegularFilter(secondary, false);
    }

    public static void setExceptionRegularFilter(String secondary, boolean enabled) {
        if (!initialized) {
            Logger.info("ThCrashLog", "Can not set exception filter because dt is not initialized");
            return;
        }
        GlobalState.secondary = secondary;
        GlobalState.enabled = enabled;
    }


    public static void reportException(ExceptionInfo info) {
        if (!initialized) {
            Logger.info("ThCrashLog", "Can not reportException because dt is not initialized");
            return;
        }
        // Type and content must both be non-empty; the description is not checked and may be
        // empty.
        if (info == null || TextUtils.isEmpty(info.getExceptionType()) || TextUtils.isEmpty(info.getExceptionContent())) {
            Logger.info("ThCrashLog", "Can not reportException because customLogInfo is null");
            return;
        }
        //判断是否为有效的自定义异常上报
        if (CrashTypeEnum.isIncluded(info.getExceptionType())) {
            Logger.info("ThCrashLog", "custom exception type should not contain crash type");
            return;
        }
        // Reaching here means CrashTypeEnum.isIncluded did not accept the type. The report itself
        // is handed to ExecutorHelper rather than sent inline.
        ExecutorHelper.execute(() -> reportCustomException(info));
    }


    private static void reportCustomException(ExceptionInfo info) {
        // Custom reports pass two empty strings as the third and fourth arguments and no business
        // list; the RN variant differs only in passing that list.
        xcrash.d.getInstance().catchException(
                info.getExceptionType(),
                info.getExceptionContent(),
                "",
                "",
                null,
                info.getJsonObject(),
                info.getExceptionDes());
    }

    /**
     * Makes the same checks as reportException; bizMsg is not checked and may be null.
     */
    public static void reportRNException(ExceptionInfo info, List<BizInfo> bizMsg) {
        if (!initialized) {
            Logger.info("ThCrashLog", "Can not reportRNException because dt is not initialized");
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getExceptionType()) || TextUtils.isEmpty(info.getExceptionContent())) {
            Logger.info("ThCrashLog", "Can not reportRNException because customLogInfo is null");
            return;
        }
        //判断是否为有效的自定义异常上报
        if (CrashTypeEnum.isIncluded(info.getExceptionType())) {
            Logger.info("ThCrashLog", "custom exception type should not contain crash type");
            return;
        }
        ExecutorHelper.execute(() -> reportRnExceptionInternal(info, bizMsg));
    }

    private static void reportRnExceptionInternal(ExceptionInfo info, List<BizInfo> bizInfos) {
        xcrash.d.getInstance().catchException(
                info.getExceptionType(),
                info.getExceptionContent(),
                "",
                "",
                bizInfos,
                info.getJsonObject(),
                info.getExceptionDes());
    }


    /**
     * Crash reports require a type, a name and a description; the stack is not checked.
     */
    public static void reportCrash(CrashInfo info) {
        if (!initialized) {
            Logger.info("ThCrashLog", "Can not reportCrash because dt is not initialized");
            return;
        }
        if (info == null
                || info.getCrashType() == null
                || TextUtils.isEmpty(info.getCrashName())
                || TextUtils.isEmpty(info.getCrashDes())) {
            Logger.info("ThCrashLog", "Can not reportException because crashInfo is null");
            return;
        }
        ExecutorHelper.execute(() -> reportCrashInternal(info));
    }

    private static void reportCrashInternal(CrashInfo info) {
        // Passes the crash type's value, stack, description and name as the first four arguments,
        // where custom reports pass type, content and two empty strings; the last argument is
        // null.
        xcrash.d.getInstance().catchException(
                info.getCrashType().getValue(),
                info.getCrashStack(),
                info.getCrashDes(),
                info.getCrashName(),
                null,
                info.getJsonObject(),
                null);
    }


    /**
     * Asks the callback on each call, so a user change after init is seen; returns null before
     * init or when there is no callback.
     */
    public static String getUserId() {
        return handleCallBack != null ? handleCallBack.getUserId() : null;
    }

    public static DtCallback getDtHandleCallBack() {
        return handleCallBack;
    }

    /**
     * These getters return null until init stores a value; appId is also readable as a public
     * field.
     */
    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getBuildCode() {
        return buildCode;
    }

}
