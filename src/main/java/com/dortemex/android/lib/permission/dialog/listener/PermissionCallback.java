/*
 * Notifies callers that a permission is held or that the user declined some.
 */
package com.dortemex.android.lib.permission.dialog.listener;

public interface PermissionCallback {

    void onHasPermission();

    void onUserCancelPermission(String... permission);

}
