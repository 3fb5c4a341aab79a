/*
 * Reports whether all permissions were granted, along with the granted and denied lists.
 */
package com.dortemex.android.lib.permission.callback;

import java.util.List;

public interface RequestResultCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
