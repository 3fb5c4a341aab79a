package com.dortemex.android.lib.util.device.statusbar;

/**
 * The same status bar helpers as util.ui.statusbar.StatusBarUtils, under the name its callers import.
 */
public class StatusBarUtils extends com.dortemex.android.lib.util.ui.statusbar.StatusBarUtils {
}
