package cn.DorteMex.bridge.container.lifecycle;

/**
 * Base for module classes that handle a permission result.
 */
public abstract class PermissionResultCallback implements PermissionResultListener {
}
