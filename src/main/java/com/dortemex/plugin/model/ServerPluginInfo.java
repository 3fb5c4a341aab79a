package com.dortemex.plugin.model;

/**
 * A plugin the server offers: its code, build and where its package is downloaded from.
 */
public class ServerPluginInfo {
    public String pluginCode;
    public int pluginBuildCode;
    public String pluginUrl;
}
