package com.dortemex.android.lib.monitor.screenshot;

import android.content.Context;

/**
 * ScreenshotMonitor under the name some callers use.
 */
public class ScreenshotManager extends ScreenshotMonitor {

    protected ScreenshotManager(Context context) {
        super(context);
    }
}
