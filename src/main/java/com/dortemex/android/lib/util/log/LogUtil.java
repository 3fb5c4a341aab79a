package com.dortemex.android.lib.util.log;

/**
 * Older name of LogUtil2 that some callers still use.
 */
public class LogUtil extends LogUtil2 {
}
