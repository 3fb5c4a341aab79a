// Stand-in for the xCrash fork's init parameters (class `h`, not in the served xCrash 3.0.0): XCrash.InitParameters plus
// the build code. Crash callbacks are wrapped so that each tombstone first gets the fork's extra header lines
// (App build code, memory, disk, network, ExceptionId), which the fork's parser reads; they are registered with the
// served TombstoneParser's header keys here.
package xcrash;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;

public class h extends XCrash.InitParameters {
    static final String[] FORK_KEYS = {"App build code", "Max memory", "Free memory", "Total Disk",
            "Available Disk Size", "Network type", "ExceptionId", "ExceptionName", "ExceptionDes",
            "customExceptionDes", "customExceptionTypes", "rnMapList"};

    static String buildCode;
    static String appVersion;
    /** The Java crash callback as given (custom reports of `d` carry the fork header already). */
    static ICrashCallback javaCallback;

    static {
        try {
            Field field = TombstoneParser.class.getDeclaredField("keyHeadItems");
            field.setAccessible(true);
            @SuppressWarnings("unchecked") Set<String> keys = (Set<String>) field.get(null);
            for (String key : FORK_KEYS) keys.add(key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("xCrash TombstoneParser without keyHeadItems", e);
        }
    }

    public h setBuildCode(String code) {
        buildCode = code;
        return this;
    }

    /** The fork's header lines, "Key: 'value'", each on its own line. */
    static String forkHeader(String exceptionId) {
        Context context = k.context();
        StringBuilder b = new StringBuilder();
        line(b, "App build code", buildCode);
        long max = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        long free = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / (1024 * 1024);
        line(b, "Max memory", max + "MB");
        line(b, "Free memory", free + "MB");
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        line(b, "Total Disk", stat.getTotalBytes() / (1024 * 1024) + "MB");
        line(b, "Available Disk Size", stat.getAvailableBytes() / (1024 * 1024) + "MB");
        String network = "none";
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) network = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        line(b, "Network type", network);
        line(b, "ExceptionId", exceptionId);
        return b.toString();
    }

    static void line(StringBuilder b, String key, String value) {
        b.append(key).append(": '").append(value == null ? "" : value.replace("\n", " ")).append("'\n");
    }

    /** Puts the fork's header lines after the served header (which ends at the first blank line). */
    static void addForkHeader(String logPath) throws java.io.IOException {
        File file = new File(logPath);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        int end = text.indexOf("\n\n");
        if (end < 0) end = text.length();
        String patched = text.substring(0, end + 1) + forkHeader(UUID.randomUUID().toString()) + text.substring(end + 1);
        Files.write(file.toPath(), patched.getBytes(StandardCharsets.UTF_8));
    }

    private static ICrashCallback withForkHeader(final ICrashCallback callback) {
        return callback == null ? null : (logPath, emergency) -> {
            if (logPath != null) addForkHeader(logPath);
            callback.onCrash(logPath, emergency);
        };
    }

    @Override public h setAppVersion(String v) { appVersion = v; super.setAppVersion(v); return this; }
    @Override public h setJavaRethrow(boolean v) { super.setJavaRethrow(v); return this; }
    @Override public h setJavaLogCountMax(int v) { super.setJavaLogCountMax(v); return this; }
    @Override public h setJavaDumpAllThreadsWhiteList(String[] v) { super.setJavaDumpAllThreadsWhiteList(v); return this; }
    @Override public h setJavaDumpAllThreadsCountMax(int v) { super.setJavaDumpAllThreadsCountMax(v); return this; }
    @Override public h setJavaCallback(ICrashCallback v) { javaCallback = v; super.setJavaCallback(withForkHeader(v)); return this; }
    @Override public h setJavaDumpAllThreads(boolean v) { super.setJavaDumpAllThreads(v); return this; }
    @Override public h setJavaDumpFds(boolean v) { super.setJavaDumpFds(v); return this; }
    @Override public h setNativeRethrow(boolean v) { super.setNativeRethrow(v); return this; }
    @Override public h setNativeLogCountMax(int v) { super.setNativeLogCountMax(v); return this; }
    @Override public h setNativeDumpAllThreadsWhiteList(String[] v) { super.setNativeDumpAllThreadsWhiteList(v); return this; }
    @Override public h setNativeDumpAllThreadsCountMax(int v) { super.setNativeDumpAllThreadsCountMax(v); return this; }
    @Override public h setNativeCallback(ICrashCallback v) { super.setNativeCallback(withForkHeader(v)); return this; }
    @Override public h setAnrRethrow(boolean v) { super.setAnrRethrow(v); return this; }
    @Override public h setAnrLogCountMax(int v) { super.setAnrLogCountMax(v); return this; }
    @Override public h setAnrCallback(ICrashCallback v) { super.setAnrCallback(withForkHeader(v)); return this; }
    @Override public h setPlaceholderCountMax(int v) { super.setPlaceholderCountMax(v); return this; }
    @Override public h setPlaceholderSizeKb(int v) { super.setPlaceholderSizeKb(v); return this; }
    @Override public h setLogFileMaintainDelayMs(int v) { super.setLogFileMaintainDelayMs(v); return this; }
    @Override public h setLogger(ILogger v) { super.setLogger(v); return this; }
}
