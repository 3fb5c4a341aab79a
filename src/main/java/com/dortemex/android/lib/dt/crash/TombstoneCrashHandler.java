/*
 * Serves as the xcrash crash callback. It parses the crash log, lets an optional DtCallback append
 * extra JSON to the log file, and starts the asynchronous CrashReporter upload. It then passes the
 * parsed fields to the listener and, for non-Flutter crashes, blocks for three seconds before
 * returning.
 */
package com.dortemex.android.lib.dt.crash;

import java.util.Map;

import org.json.JSONObject;

import xcrash.TombstoneParser;

import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.util.FileUtils2;
import com.dortemex.android.lib.dt.core.model.DtCallback;

/**
 * 处理xCrash拦截到的崩溃日志，追加额外信息后上报
 */
public class TombstoneCrashHandler implements CrashCallback{
    /** The crash listener. */
    private DtCallback listener;

    public TombstoneCrashHandler(DtCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCrash(String logPath, String emergency) throws Exception {
        Logger.i("logPath = " + logPath);
        // The map is parsed before any extra message is appended, so it reflects the file as
        // xcrash wrote it.
        Map<String, String> map = TombstoneParser.parse(logPath, emergency);
        if (listener != null) {
            JSONObject extraMessage = listener.onExtraMessageInfo();
            if (extraMessage != null) {
                try {
                    // This append must happen before reportException, because the upload later
                    // parses and zips this same file.
                    FileUtils2.appendText(logPath, "\nextraMessageInfo:\n" + extraMessage.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        CrashReporter.getInstance().reportException(logPath, emergency);
        if (listener != null) {
            listener.onCrash(map);
        }
        if (!CrashTypeEnum.FLUTTER.getValue().equals(map.get("Crash type"))) {
            // Blocks the crashing thread for 3000 ms, giving the executor task started by
            // reportException time to run; Flutter crash types return at once.
            Thread.sleep(3000);
        }
    }
}
