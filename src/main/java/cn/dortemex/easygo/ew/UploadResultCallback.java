package cn.dortemex.easygo.ew;

/**
 * The outcome of an upload of the app's web module: the result object for the page, or an empty one on failure.
 */
public interface UploadResultCallback {
    void uploadResult(Boolean uploadResult, Object backObject);
}
