package cn.zenbedex.android.core.tuhu.device2;

/**
 * Name, version and architecture of the running kernel.
 */
public class SystemInfoReader {

    public static String read() {
        String name = System.getProperty("os.name");
        if (name == null) {
            return null;
        }
        return name + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
    }
}
