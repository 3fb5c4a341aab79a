// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

/** Loads the engine's native library; isLoaded tells whether it could be loaded. */
public class NativeLibrary {
    private static boolean loaded;

    public static class DefaultLoader {
        public boolean load(String name) {
            try {
                System.loadLibrary(name);
                return true;
            } catch (UnsatisfiedLinkError e) {
                Logging.report(Logging.Severity.LS_ERROR, "NativeLibrary", "Failed to load native library: " + name);
                return false;
            }
        }
    }

    public static synchronized void initialize(DefaultLoader loader, String name) {
        if (!loaded) {
            loaded = loader.load(name);
        }
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }
}
