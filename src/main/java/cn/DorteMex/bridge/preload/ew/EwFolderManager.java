/*
 * Caches one EwFolder per key and creates that key's directory the first time getFolder sees it.
 * getFolderPath and createPath build the same root + key + separator path directly, without
 * touching the cache.
 */
package cn.DorteMex.bridge.preload.ew;

import cn.DorteMex.ew.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EwFolderManager {

    /**
     * Filled lazily by getFolder; this class never removes entries.
     */
    private Map<String, EwFolder> folders;

    private String rootPath;

    public EwFolderManager(String rootPath) {
        folders = new HashMap<>();
        this.rootPath = rootPath;
    }

    public EwFolderManager() {
        folders = new HashMap<>();
    }

    public EwFolder getFolder(String key) {
        EwFolder folder;
        if (folders.containsKey(key)) {
            folder = folders.get(key);
        } else {
            // Every EwFolderImpl gets the same rootPath; the key only picks the subfolder when the
            // path is built.
            folder = new EwFolderImpl(rootPath);
            folder.creatPath(key);
            folders.put(key, folder);
        }
        return folder;
    }

    public String getFolderPath(String key) {
        return rootPath + key + File.separator;
    }

    /**
     * 创建目录文件
     *
     * @param key 文件名
     */
    public void createPath(String key) {
        String newPath = rootPath + key + File.separator;
        File f = new File(newPath);
        if (!f.exists()) {
            f.mkdirs();
            Logger.info("JsBridgeDebug EwFolder creatPath " + newPath);
        }
    }

    public String getRoot() {
        return rootPath;
    }
}
