package com.dortemex.android.lib.push.core.executor;

/**
 * The push library's background executor under the package name some callers import.
 */
public class TaskExecutor extends com.dortemex.android.lib.push.core.util.TaskExecutor {
}
