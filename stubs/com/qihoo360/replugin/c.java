// Stand-in for RePlugin's plugin class loader (PluginDexClassLoader, named c where the callers use it).
package com.qihoo360.replugin;

public class c extends ClassLoader {

    public c(ClassLoader parent) {
        super(parent);
    }
}
