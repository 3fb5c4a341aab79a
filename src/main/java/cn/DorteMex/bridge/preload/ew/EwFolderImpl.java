/*
 * Builds folder paths by joining root, version and the platform separator, creates the folder on
 * disk on demand, and logs each path it resolves.
 */
package cn.DorteMex.bridge.preload.ew;

import cn.DorteMex.ew.util.Logger;

import java.io.File;

public class EwFolderImpl implements EwFolder {
    private String rootPath;

    /**
     * @param rootPath 根目录
     */
    EwFolderImpl(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public String path(String version) {
        // No separator goes between root and version, so rootPath must already end in one; e.g.
        // "/data/ew/" + "2" gives "/data/ew/2/".
        String folderPath = rootPath + version + File.separator;
        Logger.info("JsBridgeDebug EwFolder path " + folderPath);
        return folderPath;
    }

    @Override
    public void creatPath(String version) {
        String newPath = rootPath + version + File.separator;
        File f = new File(newPath);
        if (!f.exists()) {
            f.mkdirs();
            Logger.info("JsBridgeDebug EwFolder creatPath " + newPath);
        }
    }

    @Override
    public String root() {
        return rootPath;
    }
}
