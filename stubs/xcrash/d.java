// Stand-in for the xCrash fork's custom-exception catcher (class `d`, not in the served xCrash 3.0.0): writes a
// tombstone of the given type into xCrash's log dir, with the fork's header keys, and hands it to the Java crash
// callback the way a caught crash is.
package xcrash;

import android.os.Process;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class d {
    private static final d INSTANCE = new d();
    private static final long START = System.currentTimeMillis();

    public static d getInstance() {
        return INSTANCE;
    }

    /**
     * @param type        custom type, or a crash type's value (e.g. "flutter")
     * @param content     stack or content of the exception
     * @param desc        crash description (crash reports)
     * @param name        crash name (crash reports)
     * @param bizInfos    business modules and versions (React Native)
     * @param json        extra info appended as its own section
     * @param exDesc      description of a custom exception
     */
    public void catchException(String type, String content, String desc, String name, List<?> bizInfos,
                               JSONObject json, String exDesc) {
        String dir = XCrash.getLogDir();
        if (dir == null) {
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
            long now = System.currentTimeMillis();
            StringBuilder b = new StringBuilder("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n");
            h.line(b, "Tombstone maker", "xCrash custom");
            h.line(b, "Crash type", type);
            h.line(b, "Start time", format.format(new Date(START)));
            h.line(b, "Crash time", format.format(new Date(now)));
            h.line(b, "App ID", k.getAppId());
            h.line(b, "App version", k.getAppVersion());
            h.line(b, "Brand", android.os.Build.BRAND);
            h.line(b, "Model", android.os.Build.MODEL);
            h.line(b, "OS version", android.os.Build.VERSION.RELEASE);
            h.line(b, "ABI", android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "");
            b.append(h.forkHeader(UUID.randomUUID().toString()));
            h.line(b, "ExceptionName", name);
            h.line(b, "ExceptionDes", desc);
            if (exDesc != null) h.line(b, "customExceptionDes", exDesc);
            h.line(b, "customExceptionTypes", type);
            if (bizInfos != null) h.line(b, "rnMapList", new JSONArray(new com.google.gson.Gson().toJson(bizInfos)).toString());
            b.append("pid: ").append(Process.myPid()).append(", tid: ").append(Process.myTid())
                    .append(", name: ").append(Thread.currentThread().getName()).append("  >>> ").append(k.getAppId()).append(" <<<\n\n");
            b.append("java stacktrace:\n").append(content).append("\n\n");
            if (json != null) b.append("extra info:\n").append(json).append("\n\n");
            new File(dir).mkdirs();
            File file = new File(dir, "tombstone_" + now + "000_" + k.getAppVersion() + "__" + k.getAppId() + ".java.xcrash");
            Files.write(file.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
            if (h.javaCallback != null) {
                h.javaCallback.onCrash(file.getAbsolutePath(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
