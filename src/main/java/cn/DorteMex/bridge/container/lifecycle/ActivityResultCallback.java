package cn.DorteMex.bridge.container.lifecycle;

/**
 * Base for module classes that handle an Activity result.
 */
public abstract class ActivityResultCallback implements ActivityResultListener {
}
