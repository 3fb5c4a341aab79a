/*
 * Single-method callback handed to IThNetworkService.getLoadingDialog along with the activity.
 */
package com.dortemex.android.platform.network.service;

public interface CancelListener {
    void onCancel();
}
