package com.dortemex.plugin.model;

import java.util.List;

/**
 * The server's answer to the plugin query: the plugins to install or update.
 */
public class AppUpdatePluginInfo {
    private List<ServerPluginInfo> pluginList;

    public List<ServerPluginInfo> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<ServerPluginInfo> pluginList) {
        this.pluginList = pluginList;
    }
}
