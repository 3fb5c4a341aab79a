/*
 * Receives permission outcomes, reporting allowed or denied permissions with their request code.
 */
package com.dortemex.android.lib.permission.dialog.listener;

public interface RequestResultListener {

    void permissionsAllowed(int requestCode, String[] permission);

    void permissionsDenied(int requestCode, String[] permission);

}
