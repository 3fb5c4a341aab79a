// Stand-in for the RePlugin plugin framework (com.qihoo360.replugin, not served): a host with the plugins that were
// installed through install(); it loads none from APKs. Called members only.
package com.qihoo360.replugin;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RePlugin {

    private static final Map<String, PluginInfo> PLUGINS = new LinkedHashMap<>();
    private static final Map<String, ClassLoader> LOADERS = new LinkedHashMap<>();

    /** Registers a plugin (package name, name, version) with the loader that holds its classes. */
    public static synchronized void install(PluginInfo info, ClassLoader classLoader) {
        PLUGINS.put(info.getPackageName(), info);
        LOADERS.put(info.getPackageName(), classLoader);
    }

    public static synchronized List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>(PLUGINS.values());
    }

    public static synchronized ClassLoader fetchClassLoader(String pluginName) {
        return LOADERS.get(pluginName);
    }

    public static Class<?> fetchClass(String pluginName, String className) {
        ClassLoader loader = fetchClassLoader(pluginName);
        if (loader == null) {
            return null;
        }
        try {
            return loader.loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
