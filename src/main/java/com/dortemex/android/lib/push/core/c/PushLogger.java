package com.dortemex.android.lib.push.core.c;

/**
 * The push log under the package name the vendor adapters import.
 */
public class PushLogger extends com.dortemex.android.lib.push.core.log.PushLogger {
}
