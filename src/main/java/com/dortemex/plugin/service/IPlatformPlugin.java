/*
 * Declares a platform service that looks up plugin information for an Activity and hands the
 * result to a PluginInfoCallback.
 */
package com.dortemex.plugin.service;

import android.app.Activity;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.plugin.upgrade.PluginInfoCallback;

@THServiceInterfaceDeclare
public interface IPlatformPlugin {
    void queryPluginInfo(Activity activity, PluginInfoCallback pluginInfoCallback);
}
