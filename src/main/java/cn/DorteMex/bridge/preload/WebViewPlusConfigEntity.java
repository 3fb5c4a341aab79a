/*
 * Describes one package source: where its entry page lives locally and remotely, the zip it comes
 * from with its checksum and timestamp, and the products keyed by name. Being Serializable, it can
 * be serialized only if every product in the map is serializable too.
 */
package cn.DorteMex.bridge.preload;

import cn.DorteMex.bridge.preload.ew.EwProduct;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry configuration of one package source: where its local "public" entry page lies and the
 * products that are usable, keyed by product name.
 */
public class WebViewPlusConfigEntity implements Serializable {
    /**
     * Starts empty; setConfigureMap replaces it outright, and addProduct then writes into the map
     * that was set.
     */
    private Map<String, EwProduct> configureMap = new HashMap<>();
    private String h5Url;
    private String localPath;
    private String localPathUrl;
    private String zipDownloadUrl;
    private String zipMd5;
    /**
     * Stays 0 until it is set.
     */
    private long zipLastModified;

    public Map<String, EwProduct> getConfigureMap() {
        return configureMap;
    }

    public void setConfigureMap(Map<String, EwProduct> configureMap) {
        this.configureMap = configureMap;
    }

    public void addProduct(String name, EwProduct product) {
        // A null product is skipped; a name already present has its product replaced.
        if (product != null) {
            configureMap.put(name, product);
        }
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPathUrl() {
        return localPathUrl;
    }

    public void setLocalPathUrl(String localPathUrl) {
        this.localPathUrl = localPathUrl;
    }

    public String getZipDownloadUrl() {
        return zipDownloadUrl;
    }

    public void setZipDownloadUrl(String zipDownloadUrl) {
        this.zipDownloadUrl = zipDownloadUrl;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

    public long getZipLastModified() {
        return zipLastModified;
    }

    public void setZipLastModified(long zipLastModified) {
        this.zipLastModified = zipLastModified;
    }
}
