package com.dortemex.android.lib.logbest;

import com.dortemex.android.lib.logbest.b.LogConfig;

/**
 * Log levels 0 verbose, 1 debug, 2 info, 3 warn, 4 error, 5 assert.
 */
public class LogLevels {
    private static final String[] NAMES = {"verbose", "debug", "info", "warn", "error", "assert"};

    /** A level goes to file when it is at least the configured file level. */
    public static boolean isCanPrintFile(int level) {
        return level >= LogConfig.getInstance().fileLevel;
    }

    /** "info" (any case) gives 2; an unknown name gives 2 as well. */
    public static int valueOfLogLevel(String level) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(level)) return i;
        }
        return 2;
    }

    static String nameOf(int level) {
        return level >= 0 && level < NAMES.length ? NAMES[level] : String.valueOf(level);
    }
}
