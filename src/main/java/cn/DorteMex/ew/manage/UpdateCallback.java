/*
 * Update outcome: onSuccess, or onFailed carrying a failure message.
 */
package cn.DorteMex.ew.manage;

public interface UpdateCallback {
    void onSuccess();

    void onFailed(String message);
}
