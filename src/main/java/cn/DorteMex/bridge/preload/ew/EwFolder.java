/*
 * Maps a version string to a subfolder path under a root.
 */
package cn.DorteMex.bridge.preload.ew;

public interface EwFolder {
    String path(String version);

    void creatPath(String version);

    String root();
}
