// Stand-in for RePlugin's PluginInfo: what the host knows of an installed plugin.
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String packageName;
    private final String name;
    private final int version;

    public PluginInfo(String packageName, String name, int version) {
        this.packageName = packageName;
        this.name = name;
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public long getVersionValue() {
        return version;
    }
}
