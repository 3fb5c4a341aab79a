package cn.DorteMex.bridge.container.lifecycle;

/**
 * Receives the outcome of a permission request made from a web container.
 */
public interface PermissionResultListener {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
