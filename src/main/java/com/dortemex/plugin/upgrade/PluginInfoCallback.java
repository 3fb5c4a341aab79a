/*
 * Declares a single-method callback that receives the AppUpdatePluginInfo produced by a plugin
 * info query.
 */
package com.dortemex.plugin.upgrade;

import com.dortemex.plugin.model.AppUpdatePluginInfo;

public interface PluginInfoCallback {
    void onQueryPluginInfo(AppUpdatePluginInfo appUpdatePluginInfo);
}
