/*
 * Callback receiving a result: an all-success flag, a type and a message.
 */
package cn.DorteMex.ew.core;

public interface FinishCallback {
    void onFinish(boolean allSuccess, String type, String message);
}
