package com.dortemex.android.lib.dt.crash;

import xcrash.ICrashCallback;

/**
 * The {@code CrashCallback} for {@code xcrash}.
 */
public interface CrashCallback extends ICrashCallback {
}
