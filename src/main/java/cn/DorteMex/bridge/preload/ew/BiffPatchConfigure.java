package cn.DorteMex.bridge.preload.ew;

/**
 * One entry of a delta package's patch.json: a file to patch (with "<path>.diff" beside it and the
 * MD5 of the result) or a file to delete.
 */
public class BiffPatchConfigure {
    private String path;
    private String md5;
    private boolean patch;
    private boolean deleted;

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isPatch() {
        return patch;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
