/*
 * Passes each runnable straight to the ThreadPoolManager singleton, which decides how and where it
 * runs.
 */
package com.dortemex.android.lib.dt.core.network;

import com.dortemex.android.lib.util.thread.ThreadPoolManager;

import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorHelper {
  private static volatile ThreadPoolExecutor executor;

  public static void execute(Runnable runnable) {
      ThreadPoolManager.getInstance().execute(runnable);
  }
}
