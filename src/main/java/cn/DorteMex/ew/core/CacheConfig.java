/*
 * Carries the SDK's directory paths. Callers chain Builder setters and then call builder(), which
 * copies each of the eight collected paths into a new CacheConfig through its setters. Paths never
 * set stay null, and neither class checks or creates any directory.
 */
package cn.DorteMex.ew.core;

/**
 * Holds the directory paths the SDK uses. The fields are package-private, so classes in
 * cn.DorteMex.ew.core read them directly without getters.
 */
public class CacheConfig {
    /**
     * Every path defaults to null and can still be replaced through the public setters, so a built
     * config is not fixed.
     */
    String cacheDir;
    String ewDir;
    String downLoadDir;
    String assetsWebDir;
    String downLoadWebDir;
    String webDir;
    String popupGameWebDir;
    String rnDir;

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setEwDir(String ewDir) {
        this.ewDir = ewDir;
    }

    public void setDownLoadDir(String downLoadDir) {
        this.downLoadDir = downLoadDir;
    }

    public void setAssetsWebDir(String assetsWebDir) {
        this.assetsWebDir = assetsWebDir;
    }

    public void setDownLoadWebDir(String downLoadWebDir) {
        this.downLoadWebDir = downLoadWebDir;
    }

    public void setWebDir(String webDir) {
        this.webDir = webDir;
    }

    public void setPopupGameWebDir(String popupGameWebDir) {
        this.popupGameWebDir = popupGameWebDir;
    }

    public void setRnDir(String rnDir) {
        this.rnDir = rnDir;
    }

    /**
     * Collects paths in its own fields, so nothing reaches a CacheConfig until builder() runs.
     */
    public static final class Builder {
        private String cacheDir;
        private String ewDir;
        private String downLoadDir;
        private String assetsWebDir;
        private String downLoadWebDir;
        private String webDir;
        private String popupGameWebDir;
        private String rnDir;

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setEwDir(String ewDir) {
            this.ewDir = ewDir;
            return this;
        }

        public Builder setDownLoadDir(String downLoadDir) {
            this.downLoadDir = downLoadDir;
            return this;
        }

        public Builder setAssetsWebDir(String assetsWebDir) {
            this.assetsWebDir = assetsWebDir;
            return this;
        }

        public Builder setDownLoadWebDir(String downLoadWebDir) {
            this.downLoadWebDir = downLoadWebDir;
            return this;
        }

        public Builder setWebDir(String webDir) {
            this.webDir = webDir;
            return this;
        }

        public Builder setPopupGameWebDir(String popupGameWebDir) {
            this.popupGameWebDir = popupGameWebDir;
            return this;
        }

        public Builder setRnDir(String rnDir) {
            this.rnDir = rnDir;
            return this;
        }

        /**
         * Each call makes a fresh CacheConfig from the current builder values, so one builder can
         * produce several configs and a path set afterwards affects only later builds; setter
         * order does not matter because each writes a separate field.
         */
        public CacheConfig builder() {
            CacheConfig cacheConfig = new CacheConfig();
            cacheConfig.setCacheDir(cacheDir);
            cacheConfig.setEwDir(ewDir);
            cacheConfig.setDownLoadDir(downLoadDir);
            cacheConfig.setDownLoadWebDir(downLoadWebDir);
            cacheConfig.setAssetsWebDir(assetsWebDir);
            cacheConfig.setPopupGameWebDir(popupGameWebDir);
            cacheConfig.setRnDir(rnDir);
            cacheConfig.setWebDir(webDir);
            return cacheConfig;
        }
    }
}
