package com.dortemex.android.lib.monitor.screenshot.listener;

import com.dortemex.android.lib.monitor.screenshot.manager.ScreenshotCallback;

/**
 * Told the path of each screenshot the user takes (ScreenshotMonitor).
 */
public interface ScreenshotListener extends ScreenshotCallback {
}
